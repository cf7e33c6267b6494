/*
 * Callbacks for first and further pages of two separate history lists, DoctorMission and
 * UserPicConsult.
 */
package com.welranex.health.View;

import com.welranex.health.Model.DoctorMission;
import com.welranex.health.Model.UserPicConsult;

import java.util.List;

public interface MissionHistoryView extends View {
    void reloadData(List<DoctorMission> missions);

    void loadMoreData(List<DoctorMission> missions);

    void reloadPicData(List<UserPicConsult> consults);

    void loadMorePicData(List<UserPicConsult> consults);
}
