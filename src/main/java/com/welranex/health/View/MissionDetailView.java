/*
 * Callbacks receiving an EcgsDetail to show or one returned after a doctor approval, and the
 * string map from a phone lookup.
 */
package com.welranex.health.View;

import com.welranex.health.Model.EcgsDetail;

import java.util.Map;

public interface MissionDetailView extends View {
    void showMissonDetail(EcgsDetail detail);

    void doctorApprovalMission(EcgsDetail detail);

    void doctorTelUser(Map<String, String> tel);
}
