/*
 * A Toolbar that inflates its own layout with left, middle and right text views and exposes
 * setters for their text, color, icon, visibility and click listener. Setting the main title
 * blanks the Toolbar's built-in title so the middle view carries the visible heading. The left and
 * right text setters clear any existing compound icon before showing the text, so an icon must be
 * set after the text to remain.
 */
package com.welranex.health.Helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welranex.health.R;

public class SDToolBar extends Toolbar {
    private TextView mTxtLeftTitle;
    public TextView mTxtMiddleTitle;
    private TextView mTxtRightTitle;

    public SDToolBar(Context context) {
        // The one- and two-argument constructors chain to the three-argument one, so init runs
        // exactly once on every creation path.
        this(context, null);
    }

    public SDToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates with this toolbar as parent, so the three views must exist in toolbar_layout
        // for the findViewById calls below to find them.
        LayoutInflater.from(context).inflate(R.layout.toolbar_layout, this);

        mTxtLeftTitle = (TextView) findViewById(R.id.txt_left_title);
        mTxtMiddleTitle = (TextView) findViewById(R.id.txt_main_title);
        mTxtRightTitle = (TextView) findViewById(R.id.txt_right_title);
    }

    /**
     * 设置主标题内容
     */
    public void setMainTitle(String text) {
        setTitle(" ");
        mTxtMiddleTitle.setVisibility(VISIBLE);
        mTxtMiddleTitle.setText(text);
    }


    /**
     * 设置主标题内容
     */
    public void setTeamTitle(String text) {
        // Same as setMainTitle, plus a fixed arrow icon after the text.
        setTitle(" ");
        mTxtMiddleTitle.setVisibility(VISIBLE);
        mTxtMiddleTitle.setText(text);

        Drawable img_off = getResources().getDrawable(
                R.mipmap.team_arrow);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size first; with empty bounds the icon would draw nothing.
        img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                img_off.getMinimumHeight());
        mTxtMiddleTitle.setCompoundDrawables(null, null, img_off, null);
    }

    /**
     * 设置主标题颜色
     */
    public void setMainTitleColor(int color) {
        mTxtMiddleTitle.setTextColor(color);
    }

    /**
     * 设置左边标题内容
     */
    public void setLeftTitleText(String text) {
        mTxtLeftTitle.setCompoundDrawables(null, null, null, null);
        mTxtLeftTitle.setVisibility(VISIBLE);
        mTxtLeftTitle.setText(text);
    }

    public void setLeftTitleText(String text, int idRes) {
        mTxtLeftTitle.setCompoundDrawables(null, null, null, null);
        mTxtLeftTitle.setVisibility(VISIBLE);
        mTxtLeftTitle.setText(text);
        // idRes must name an existing drawable resource.
        Drawable img_off = ContextCompat.getDrawable(getContext(), idRes);
        img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                img_off.getMinimumHeight());
        mTxtLeftTitle.setCompoundDrawables(null, null, img_off, null);
        // The icon sits to the right of the text, separated by 5 raw pixels.
        mTxtLeftTitle.setCompoundDrawablePadding(5);
    }

    /**
     * 设置左边标题颜色
     */
    public void setLeftTitleColor(int color) {
        mTxtLeftTitle.setTextColor(color);
    }

    /**
     * 设置左边标题图标
     */
    public void setLeftTitleDrawable(int idRes) {
        Drawable img_off = ContextCompat.getDrawable(getContext(), idRes);
        img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                img_off.getMinimumHeight());
        // Replaces all four compound drawables with this single left icon and leaves the text and
        // visibility unchanged.
        mTxtLeftTitle.setCompoundDrawables(img_off, null, null, null);
    }

    /**
     * 设置左边点击事件
     */
    public void setLeftTitleClickListener(View.OnClickListener listener) {
        mTxtLeftTitle.setOnClickListener(listener);
    }

    /**
     * 设置右边标题内容
     */
    public void setRightTitleText(String text) {
        mTxtRightTitle.setCompoundDrawables(null, null, null, null);
        mTxtRightTitle.setVisibility(VISIBLE);
        mTxtRightTitle.setText(text);
    }

    /**
     * 设置右边标题颜色
     */
    public void setRightTitleColor(int color) {
        mTxtRightTitle.setTextColor(color);
    }

    /**
     * 设置右边标题图标
     */
    public void setRightTitleDrawable(int idRes) {
        Drawable img_off = ContextCompat.getDrawable(getContext(), idRes);
        img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                img_off.getMinimumHeight());
        // Unlike the left icon, this one goes on the right side; it also does not make the view
        // visible.
        mTxtRightTitle.setCompoundDrawables(null, null, img_off, null);
    }

    /**
     * 设置右边点击事件
     */
    public void setRightTitleClickListener(View.OnClickListener listener) {
        mTxtRightTitle.setOnClickListener(listener);
    }

    public void setRightTitleClickListener() {
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setLeftTitleVisibility(int visibility) {
        mTxtLeftTitle.setVisibility(visibility);
    }

    public void setmRightTitleVisibility(int visibility) {
        mTxtRightTitle.setVisibility(visibility);
    }
}
