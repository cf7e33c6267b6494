// Stand-in for the unserved library com.bigkoo:convenientbanner 2.1.x (listener.OnItemClickListener):
// a tap on a banner page, with the page's index in the data list.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
