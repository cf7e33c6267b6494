/*
 * Profile screen callbacks for the User after a save, the User to show, and a no-argument notice
 * that the profile changed.
 */
package com.welranex.health.View;

import com.welranex.health.Model.User;

public interface PatientProfileView extends View {
    void patientProfleSaveSuccess(User user);

    void showPatientProfle(User user);

    void profileChanged();
}
