/*
 * The UserPicConsultDetail counterpart of MissionDetailView: a detail to show, a detail after
 * approval, and a phone lookup map.
 */
package com.welranex.health.View;

import com.welranex.health.Model.UserPicConsultDetail;

import java.util.Map;

public interface MissionPicDetailView extends View {
    void showMissonDetail(UserPicConsultDetail detail);

    void doctorApprovalMission(UserPicConsultDetail detail);

    void doctorTelUser(Map<String, String> tel);
}
