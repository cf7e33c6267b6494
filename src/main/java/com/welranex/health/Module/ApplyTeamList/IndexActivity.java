/*
 * Shows the signed-in user's team-join applications in a pull-to-refresh list and lets the user
 * accept or reject each one. The activity owns the list that IndexAdapter renders and forwards row
 * button taps to IndexPresenter. It also implements IndexView, so presenter results replace or
 * extend that list. Accepting or rejecting reloads the first page, pulling down reloads it too,
 * and pulling up asks for the next page. The presenter must be created and its onCreate called
 * before any request, which is why the initial load runs last.
 */
package com.welranex.health.Module.ApplyTeamList;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welranex.health.Activity.SDBaseActivity;
import com.welranex.health.Model.DoctorApplyMember;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends SDBaseActivity {
    private Context mContext;
    private ListView mListView;
    private SmartRefreshLayout mRefreshLayout;

    private IndexAdapter mIndexAdapter;
    /**
     * Shared with the adapter, so clearing or appending here and then calling notifyDataSetChanged
     * is what redraws the rows.
     */
    private List<DoctorApplyMember> mListItem = new ArrayList<DoctorApplyMember>();

    private IndexPresenter mIndexPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mListView = (ListView) this.findViewById(R.id.list_view);
        mRefreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        mIndexAdapter = new IndexAdapter(mContext, R.layout.apply_team_list_item, mListItem);
        //设置医生同意申请加入团队监听
        mIndexAdapter.setOnItemYesClickListener((view, position) -> {
            DoctorApplyMember member = mListItem.get(position);
            mIndexPresenter.acceptTeamApply("" + member.getId());
        });
        //设置医生拒绝申请加入团队监听
        mIndexAdapter.setOnItemNoClickListener((view, position) -> {
            DoctorApplyMember member = mListItem.get(position);
            mIndexPresenter.rejectTeamApply("" + member.getId());
        });
        mListView.setAdapter(mIndexAdapter);
        mIndexPresenter = new IndexPresenter(mContext);
        mIndexPresenter.onCreate();
        mIndexPresenter.attachView(new IndexView() {
            @Override
            public void rejectTeamApply(String id) {
                mIndexPresenter.reloadData(Config.getInstance().user().getId());
            }

            @Override
            public void acceptTeamApply(String id) {
                mIndexPresenter.reloadData(Config.getInstance().user().getId());
            }

            @Override
            public void reloadData(List<DoctorApplyMember> items) {
                // Clearing first keeps a reload from stacking on top of pages loaded earlier.
                mListItem.clear();
                mListItem.addAll(items);
                mIndexAdapter.notifyDataSetChanged();
            }

            @Override
            public void loadMoreData(List<DoctorApplyMember> items) {
                mListItem.addAll(items);
                mIndexAdapter.notifyDataSetChanged();
            }
        });
        mRefreshLayout.setOnRefreshListener((refreshLayout) -> {
            mIndexPresenter.reloadData(Config.getInstance().user().getId());
            // The indicator is closed as soon as the request is issued, not when its result
            // arrives.
            mRefreshLayout.finishRefresh();
        });
        mRefreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            mIndexPresenter.loadNextPage(Config.getInstance().user().getId());
            mRefreshLayout.finishLoadMore();
        });
        //加载申请列表
        mIndexPresenter.reloadData(Config.getInstance().user().getId());
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("申请列表");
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
