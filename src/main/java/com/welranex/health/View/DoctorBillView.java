/*
 * Screen callback that receives one DoctorBillDetail to display.
 */
package com.welranex.health.View;

import com.welranex.health.Model.DoctorBillDetail;

public interface DoctorBillView extends View {
    void showBill(DoctorBillDetail billDetail);
}
