/*
 * Callback reporting a long click on an item, with its view and position.
 */
package com.welranex.health.Interface;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
