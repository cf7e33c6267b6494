/*
 * Subclass of the library's MultiSelectToggleGroup that adds nothing; both constructors pass
 * straight through to the superclass, for use from code or XML.
 */
package com.welranex.health.Helper;

import android.content.Context;
import android.util.AttributeSet;

import com.nex3z.togglebuttongroup.MultiSelectToggleGroup;

public class SDMultiSelectToggleGroup extends MultiSelectToggleGroup {
    public SDMultiSelectToggleGroup(Context context) {
        super(context);
    }

    public SDMultiSelectToggleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
