/*
 * Callbacks that replace the UserAbpm list with a first page or append a further page.
 */
package com.welranex.health.View;

import com.welranex.health.Model.UserAbpm;

import java.util.List;

public interface MineAbpmView extends View {
    void reloadData(List<UserAbpm> abpms);

    void loadMore(List<UserAbpm> abpms);
}
