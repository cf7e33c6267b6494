// Stand-in for the unserved library com.scwang.smartrefresh:SmartRefreshLayout 1.x
// (listener.OnLoadMoreListener): called when a pull-up past the threshold at the content's end starts loading more.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
