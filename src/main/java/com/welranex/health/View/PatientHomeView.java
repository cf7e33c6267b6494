/*
 * Callback receiving the User record that PatientHomePresenter loads.
 */
package com.welranex.health.View;

import com.welranex.health.Model.User;

public interface PatientHomeView extends View {
    void showUser(User user);
}
