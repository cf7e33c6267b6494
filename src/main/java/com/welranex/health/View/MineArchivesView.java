/*
 * Callbacks for first and further pages of UserArchives, plus a signal that an upload succeeded.
 */
package com.welranex.health.View;

import com.welranex.health.Model.UserArchives;

import java.util.List;

public interface MineArchivesView extends View {
    void reloadData(List<UserArchives> archives);

    void loadMoreData(List<UserArchives> archives);

    void uploadArchivesSuccess();
}
