/*
 * Callback receiving the UserAbpm record that an upload returned.
 */
package com.welranex.health.View;

import com.welranex.health.Model.UserAbpm;

public interface PatientUploadAbpmView extends View {
    void uploadAbpmSuccess(UserAbpm abpm);
}
