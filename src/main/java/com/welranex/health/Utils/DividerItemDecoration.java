/*
 * A same-named subclass of androidx's DividerItemDecoration that adds nothing, so code in this
 * package gets the library divider unchanged.
 */
package com.welranex.health.Utils;

import android.content.Context;

/**
 * The list divider of the team screen: androidx's divider in the given orientation.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
