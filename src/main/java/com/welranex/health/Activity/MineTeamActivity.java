/*
 * Lists the logged-in user's teams page by page, handing pull-to-refresh and load-more to a
 * presenter. The adapter wraps mListItem itself, so reloadData replaces its contents and
 * loadMoreData appends to it; each then only notifies the adapter. A long press asks for
 * confirmation, sends the team's id to deleteTeam and drops the row locally.
 */
package com.welranex.health.Activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welranex.health.Adapter.MineTeamListAdapter;
import com.welranex.health.Model.UserTeam;
import com.welranex.health.Presenter.MineTeamPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.MineTeamView;

import java.util.ArrayList;
import java.util.List;

/**
 * The patient's teams, paged; a long press leaves a team.
 */
public class MineTeamActivity extends SDBaseActivity implements MineTeamView {
    private MineTeamPresenter mMineTeamPresenter;
    private MineTeamListAdapter mAdapter;
    /**
     * The adapter holds this list by reference, so it must be changed in place, never reassigned,
     * or the screen would stop reflecting it.
     */
    private List<UserTeam> mListItem = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_team_hisoty;
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("我的团队");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ListView listView = findViewById(R.id.list_view);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        mAdapter = new MineTeamListAdapter(this, R.layout.mine_team_item, mListItem);
        listView.setAdapter(mAdapter);
        mMineTeamPresenter = new MineTeamPresenter(this);
        mMineTeamPresenter.onCreate();
        mMineTeamPresenter.attachView(this);
        // The user id is read once here and captured by the listeners, so every page request is
        // for the same user.
        int uid = Config.getInstance().user().getId();
        refreshLayout.setOnRefreshListener(layout -> {
            mMineTeamPresenter.reloadData(uid);
            refreshLayout.finishRefresh();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            mMineTeamPresenter.loadNextPage(uid);
            refreshLayout.finishLoadMore();
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            new AlertDialog.Builder(this).setTitle("注意").setMessage("确认要退出此团队?")
                    .setPositiveButton("确定", (dialog, which) -> {
                        mMineTeamPresenter.deleteTeam(mListItem.get(position).getId());
                        // Removing the row by position right after deleteTeam updates the screen
                        // without waiting for a reload.
                        mListItem.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }).setNegativeButton("取消", null).show();
            // Returning true marks the long press as handled.
            return true;
        });
        mMineTeamPresenter.reloadData(uid);
    }

    @Override
    public void reloadData(List<UserTeam> teams) {
        mListItem.clear();
        mListItem.addAll(teams);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadMoreData(List<UserTeam> teams) {
        mListItem.addAll(teams);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMineTeamPresenter.onDestory();
    }
}
