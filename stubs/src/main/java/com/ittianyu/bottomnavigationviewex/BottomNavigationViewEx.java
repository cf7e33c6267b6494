// Stand-in for the unserved library com.ittianyu:bottomnavigationviewex (BottomNavigationViewEx):
// material's BottomNavigationView plus getBottomNavigationItemView, the one call the app adds.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The menu view holding one BottomNavigationItemView per menu item, in menu order. */
    private BottomNavigationMenuView getBottomNavigationMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomNavigationMenuView) {
                return (BottomNavigationMenuView) child;
            }
        }
        throw new IllegalStateException("no BottomNavigationMenuView");
    }

    /** The item view of the menu item at position (hidden items count). */
    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        return (BottomNavigationItemView) getBottomNavigationMenuView().getChildAt(position);
    }
}
