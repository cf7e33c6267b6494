/*
 * Team screen callbacks for first and further pages of DoctorTeamUser rows, the UserTeam list, and
 * the string map a delete returns.
 */
package com.welranex.health.View;

import com.welranex.health.Model.DoctorTeamUser;
import com.welranex.health.Model.UserTeam;

import java.util.List;
import java.util.Map;

public interface DoctorTeamView extends View {
    void reloadData(List<DoctorTeamUser> teamUsers);

    void loadMoreData(List<DoctorTeamUser> teamUsers);

    void loadTeamsData(List<UserTeam> teams);

    void deleteSuccess(Map<String, String> result);
}
