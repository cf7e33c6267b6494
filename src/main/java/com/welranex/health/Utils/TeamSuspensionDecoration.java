/*
 * Draws letter headers for a RecyclerView of DoctorTeamUser rows from each row's getSuspensionTag.
 * getItemOffsets reserves a strip above every row whose tag differs from the previous row's.
 * onDraw paints a header into each strip beneath the rows, and onDrawOver paints the top row's tag
 * over everything at the list's top padding. mDatas must match the adapter item for item, since
 * adapter positions index it. setmDatas swaps the list, and it takes effect on the next layout and
 * draw.
 */
package com.welranex.health.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welranex.health.Model.DoctorTeamUser;

import java.util.List;

/**
 * Section titles of the team list: the pinyin letter above the first member of each letter, and
 * the current letter pinned at the top while scrolling.
 */
public class TeamSuspensionDecoration extends RecyclerView.ItemDecoration {
    /**
     * Rows must be grouped by tag, or a letter gets a header at each of its runs. Tags must be
     * non-null, because startsSection calls equals on them.
     */
    private List<DoctorTeamUser> mDatas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Header height in pixels, 30 dp (90 px at density 3). It is used both for the reserved offset
     * and for the drawn rectangle, so the two always match.
     */
    private final int mTitleHeight;
    /**
     * Left inset of the header text, 10 dp converted to pixels.
     */
    private final int mPadding;
    private int mColorTitleBg = Color.LTGRAY;

    public TeamSuspensionDecoration(Context context, List<DoctorTeamUser> datas) {
        mDatas = datas;
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        // The text size is given in sp, so it follows the user's font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
    }

    /**
     * Takes effect at the next draw; nothing here invalidates the list.
     */
    public void setColorTitleBg(int colorTitleBg) {
        mColorTitleBg = colorTitleBg;
    }

    public void setmDatas(List<DoctorTeamUser> datas) {
        mDatas = datas;
    }

    /**
     * Position 0 always starts a section. For example, tags A, A, B give headers at positions 0
     * and 2.
     */
    private boolean startsSection(int position) {
        return position == 0 || !mDatas.get(position).getSuspensionTag().equals(mDatas.get(position - 1).getSuspensionTag());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The range check skips views with no adapter position (-1) and positions past a list
        // shorter than the adapter. Other rows keep the zero rectangle RecyclerView passes in.
        if (position >= 0 && position < mDatas.size() && startsSection(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position >= 0 && position < mDatas.size() && startsSection(position)) {
                // Places the header in the strip getItemOffsets reserved directly above this
                // child.
                int top = child.getTop() - mTitleHeight;
                drawTitle(c, parent, top, mDatas.get(position).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With no children there is no row whose tag could be pinned.
        if (parent.getChildCount() == 0) {
            return;
        }
        // Child 0 is taken as the top row, even when it is partly scrolled off. The pinned tag
        // therefore switches only when the next section's first row becomes child 0.
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (position >= 0 && position < mDatas.size()) {
            // Drawn at the top padding over the section headers, so it covers a section header
            // that has scrolled up to the top.
            drawTitle(c, parent, parent.getPaddingTop(), mDatas.get(position).getSuspensionTag());
        }
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag) {
        // The colour is set on every call because one Paint serves for both the background fill
        // and the text.
        mPaint.setColor(mColorTitleBg);
        // The background spans the width between the left and right padding.
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mTitleHeight, mPaint);
        mPaint.setColor(Color.DKGRAY);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Baseline that centres the text vertically, where ascent is negative. With height 90,
        // ascent -40 and descent 10 the baseline is top + (90 + 40 - 10) / 2 = top + 60.
        c.drawText(tag, parent.getPaddingLeft() + mPadding, top + (mTitleHeight - metrics.ascent - metrics.descent) / 2, mPaint);
    }
}
