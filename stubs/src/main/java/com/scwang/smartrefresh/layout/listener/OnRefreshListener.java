// Stand-in for the unserved library com.scwang.smartrefresh:SmartRefreshLayout 1.x
// (listener.OnRefreshListener): called when a pull-down past the threshold, or autoRefresh(), starts a refresh.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
