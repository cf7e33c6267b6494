/*
 * Callbacks for first and further pages of UserEcg records and a list of UserTeam choices.
 */
package com.welranex.health.View;

import com.welranex.health.Model.UserEcg;
import com.welranex.health.Model.UserTeam;

import java.util.List;

public interface MineEcgView extends View {
    void reloadData(List<UserEcg> ecgs);

    void loadMoreData(List<UserEcg> ecgs);

    void uploadTeams(List<UserTeam> teams);
}
