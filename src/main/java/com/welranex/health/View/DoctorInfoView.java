/*
 * Screen callback that receives one DoctorInfo record to display.
 */
package com.welranex.health.View;

import com.welranex.health.Model.DoctorInfo;

public interface DoctorInfoView extends View {
    void showDoctorInfo(DoctorInfo doctorInfo);
}
