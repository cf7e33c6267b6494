// Stand-in for the unserved library com.yinglan.keyboard:hidekeyboard (HideUtil): a touch outside
// every EditText hides the soft keyboard and clears the focused EditText.
package com.yinglan.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.view.WindowCallbackWrapper;

public class HideUtil {

    /** Watches the activity's touches through its window callback; works before or after setContentView. */
    public static void init(final Activity activity) {
        final Window window = activity.getWindow();
        window.setCallback(new WindowCallbackWrapper(window.getCallback()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    View focus = window.getDecorView().findFocus();
                    if (focus instanceof EditText
                            && !onEditText(window.getDecorView(), (int) event.getRawX(), (int) event.getRawY())) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                        }
                        focus.clearFocus();
                    }
                }
                return super.dispatchTouchEvent(event);
            }
        });
    }

    /** Whether the screen point lies on a shown EditText inside view. */
    private static boolean onEditText(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        if (!new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight()).contains(x, y)) {
            return false;
        }
        if (view instanceof EditText) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (onEditText(group.getChildAt(i), x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
}
