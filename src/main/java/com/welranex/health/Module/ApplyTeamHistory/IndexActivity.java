/*
 * Shows the current user's team applications in a list with pull-to-refresh and load-more. The
 * activity owns mListItem, which the adapter also holds. It hands the presenter a small IndexView
 * that clears or appends to that list and then notifies the adapter. The first display and both
 * swipe gestures ask the presenter for data using the id of Config's current user.
 */
package com.welranex.health.Module.ApplyTeamHistory;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welranex.health.Activity.SDBaseActivity;
import com.welranex.health.Model.ApplyTeamHistory;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends SDBaseActivity {
    private Context mContext;
    private IndexPresenter mIndexPresenter;
    private IndexAdapter mIndexAdapter;
    /**
     * Shared with the adapter, so it must be changed in place rather than replaced; assigning a
     * new list would leave the adapter showing the old one.
     */
    private List<ApplyTeamHistory> mListItem = new ArrayList<>();
    private ListView mListView;
    private SmartRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        mListView = (ListView) findViewById(R.id.list_view);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mIndexAdapter = new IndexAdapter(mContext, R.layout.apply_team_history_item,mListItem);
        mListView.setAdapter(mIndexAdapter);
        mIndexPresenter = new IndexPresenter(mContext);
        // Must run before reloadData below, since the presenter creates its data manager and
        // disposable set in onCreate.
        mIndexPresenter.onCreate();
        mIndexPresenter.attachView(new IndexView() {
            @Override
            public void reloadData(List<ApplyTeamHistory> applies) {
                mListItem.clear();
                mListItem.addAll(applies);
                mIndexAdapter.notifyDataSetChanged();
            }

            @Override
            public void loadMoreData(List<ApplyTeamHistory> applies) {
                mListItem.addAll(applies);
                mIndexAdapter.notifyDataSetChanged();
            }
        });
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mIndexPresenter.reloadData(Config.getInstance().user().getId());
            // The indicator is closed right after the presenter call returns; nothing here ties it
            // to the request's result.
            mRefreshLayout.finishRefresh();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mIndexPresenter.loadNextPage(Config.getInstance().user().getId());
            mRefreshLayout.finishLoadMore();
        });
        mIndexPresenter.reloadData(Config.getInstance().user().getId());

    }


    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("我的申请记录");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getToolbar().setmRightTitleVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_team_hisoty;
    }
}
