/*
 * Callback reporting a click on an item, with its view and position.
 */
package com.welranex.health.Interface;

import android.view.View;

public interface OnItemClickListener {
	  void onItemClick(View view, int position);
}
