/*
 * Subclass of the library's ExpandableLayout that adds no behavior; each constructor forwards its
 * arguments unchanged to the matching superclass constructor, so the view can be created in code
 * or inflated from XML with optional style attributes.
 */
package com.welranex.health.Helper;

import android.content.Context;
import android.util.AttributeSet;

import iammert.com.expandablelib.ExpandableLayout;

public class SDExpandableLayout  extends ExpandableLayout{
    public SDExpandableLayout(Context context) {
        super(context);
    }

    public SDExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SDExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    public SDExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
