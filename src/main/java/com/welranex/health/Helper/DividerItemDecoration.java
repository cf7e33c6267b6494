/*
 * Insets every RecyclerView item equally on all sides, but clears the top inset for every item
 * except the first, so items stacked vertically are separated by one bottom inset rather than two.
 */
package com.welranex.health.Helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;

    public DividerItemDecoration(int space) {
        // The constructor argument is in dp and is converted to pixels once.
        mSpace = ConvertUtils.dp2px(space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(mSpace, mSpace, mSpace, mSpace);


        if (parent.getChildAdapterPosition(view) != 0)
            outRect.top = 0;
    }
}
