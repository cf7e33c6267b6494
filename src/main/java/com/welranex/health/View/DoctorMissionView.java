/*
 * Mission screen callbacks. They carry lists of DoctorMission and UserPicConsult items to grab,
 * the item a successful grab returns for each kind, and one grabFail shared by both kinds. A
 * further callback delivers a list of DoctorMissionEvent records.
 */
package com.welranex.health.View;

import com.welranex.health.Model.DoctorMission;
import com.welranex.health.Model.DoctorMissionEvent;
import com.welranex.health.Model.UserPicConsult;

import java.util.List;

public interface DoctorMissionView extends View {
    void showGrabList(List<DoctorMission> list);

    void grabSuccess(DoctorMission mission);

    void showGrabPicList(List<UserPicConsult> list);

    void grabPicSuccess(UserPicConsult consult);

    void grabFail();

    void showMissionList(List<DoctorMissionEvent> list);
}
