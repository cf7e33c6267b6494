// Stand-in for the unserved library com.bigkoo:convenientbanner 2.1.x (holder.Holder): one banner page,
// its views looked up once in initView and filled by updateUI.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Unlike the library's Holder, not a RecyclerView.ViewHolder.
 */
public abstract class Holder<T> {
    public final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
