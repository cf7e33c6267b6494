// Stand-in for the unserved library com.bigkoo:convenientbanner 2.1.x (holder.CBViewHolderCreator):
// gives the layout of a banner page and the Holder over a page inflated from it.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
