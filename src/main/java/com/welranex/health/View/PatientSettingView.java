/*
 * Callback signalling that logout has finished.
 */
package com.welranex.health.View;

public interface PatientSettingView extends View {
    void logoutSuccess();
}
