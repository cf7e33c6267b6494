/*
 * Callbacks that replace or extend a list of UserPicConsult records.
 */
package com.welranex.health.View;

import com.welranex.health.Model.UserPicConsult;

import java.util.List;

public interface MinePicView extends View {
    void reloadData(List<UserPicConsult> consults);

    void loadMoreData(List<UserPicConsult> consults);
}
