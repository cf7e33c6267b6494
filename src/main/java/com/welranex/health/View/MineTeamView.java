/*
 * Callbacks that replace or extend a list of UserTeam records.
 */
package com.welranex.health.View;

import com.welranex.health.Model.UserTeam;

import java.util.List;

public interface MineTeamView extends View {
    void reloadData(List<UserTeam> teams);

    void loadMoreData(List<UserTeam> teams);
}
