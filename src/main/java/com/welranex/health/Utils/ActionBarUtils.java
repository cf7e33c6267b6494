/*
 * Replaces the support action bar's title with a custom bold, centered TextView, in one style when
 * given an activity and a larger full-height style when given a fragment's host activity. Passing
 * only DISPLAY_SHOW_CUSTOM to setDisplayOptions clears the other display flags, so the standard
 * title and home/up stop showing.
 */
package com.welranex.health.Utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class ActionBarUtils {

    public static void setTitle(AppCompatActivity activity, String title){

        TextView tx = new TextView(activity);
        tx.setText(title);
        tx.setBackgroundColor(Color.parseColor("#cccccc"));
        tx.setTextSize(16f);
        tx.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tx.setLayoutParams(linearParams);
        tx.setGravity(Gravity.CENTER);
        tx.setTextColor(Color.parseColor("#111111"));
        // getSupportActionBar returns null when the theme has no action bar, so this call would
        // throw NullPointerException there.
        activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        activity.getSupportActionBar().setCustomView(tx);
    }

    public static void setTitle(Fragment fragment, String title){
        // The fragment must be attached to an AppCompatActivity: a detached fragment yields null,
        // and any other host fails the cast.
        AppCompatActivity a = (AppCompatActivity)fragment.getActivity();

        TextView tx = new TextView(a);
        tx.setText(title);

        // The fragment variant uses 20sp text and a layout height of MATCH_PARENT, versus 16sp and
        // WRAP_CONTENT for the activity variant.
        tx.setTextSize(20f);
        tx.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tx.setLayoutParams(linearParams);
        tx.setGravity(Gravity.CENTER);
        tx.setTextColor(Color.parseColor("#111111"));
        tx.setBackgroundColor(Color.parseColor("#110000"));
        a.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        a.getSupportActionBar().setCustomView(tx);
    }
}
