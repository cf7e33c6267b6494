/*
 * Callbacks the presenter drives: reloadData replaces the shown list with page zero, and
 * loadMoreData appends later pages.
 */
package com.welranex.health.Module.ApplyTeamHistory;

import com.welranex.health.Model.ApplyTeamHistory;
import com.welranex.health.View.View;

import java.util.List;

public interface IndexView extends View {
    void reloadData(List<ApplyTeamHistory> applies);

    void loadMoreData(List<ApplyTeamHistory> applies);
}
