/*
 * A LabelToggle subclass with two additions: a private routine that builds rounded backgrounds for
 * the base class's image and text views, and a setChecked overload that changes state while a
 * private flag of CompoundToggleButton is raised through reflection.
 */
package com.welranex.health.Helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.nex3z.togglebuttongroup.button.CompoundToggleButton;
import com.nex3z.togglebuttongroup.button.LabelToggle;

import java.lang.reflect.Field;

public class SDLabelToggle extends LabelToggle {
    public SDLabelToggle(Context context) {
        super(context);
    }

    public SDLabelToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private static final String LOG_TAG = "LabelToggle";


    private void initBackground() {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#ff007af3"));

        gradientDrawable.setCornerRadius(dpToPx(25));
        // This stroke width is one raw pixel, while the text border below is converted from 1 dp.
        gradientDrawable.setStroke(1, mMarkerColor);
        mIvBg.setImageDrawable(gradientDrawable);

        GradientDrawable displayDrawable = new GradientDrawable();

        displayDrawable.setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        float radius =dpToPx(25);
        displayDrawable.setCornerRadius(radius);


        int strokeWidth = (int)dpToPx(1);
        int strokeColor= Color.parseColor("#ffe3e5e9");


        displayDrawable.setStroke(strokeWidth, strokeColor);//描边

        mTvText.setBackgroundDrawable(displayDrawable);

    }

    // Sets the state while the base class's mBroadcasting flag is raised, so no change callback fires
    public void setChecked(boolean checked, boolean broadcast) {

        try {
            // If the field cannot be found, the exception is only printed and setChecked(checked)
            // is never reached, so the toggle keeps its previous state.
            Field field = CompoundToggleButton.class.getDeclaredField("mBroadcasting");
            field.setAccessible(true);
            field.set(this, true);
            setChecked(checked);
            // Lowering the flag again after the call restores the base class's normal handling for
            // later state changes.
            field.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
