/*
 * Callback receiving the UserArchives record that a create returned.
 */
package com.welranex.health.View;

import com.welranex.health.Model.UserArchives;

public interface MineArchiveCreateView extends View {
    void create(UserArchives userArchives);
}
