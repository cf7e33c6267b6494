/*
 * Lists one user's UserPicConsult records in a vertical list with pull-to-refresh and load-more.
 * onCreate wires an adapter over mUserPicList and attaches a MinePicView callback to
 * MinePicPresenter. It then hooks the refresh layout so that a pull calls reloadData and a
 * load-more calls loadNextPage, both with mUserID. The presenter answers through reloadData, which
 * replaces the list, or loadMoreData, which appends to it. autoRefresh at the end of onCreate
 * starts the first load, and onDestroy hands teardown to the presenter before the base class runs
 * its own.
 */
package com.welranex.health.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welranex.health.Adapter.MinePicRecyclerViewAdapter;
import com.welranex.health.Helper.DividerItemDecoration;
import com.welranex.health.Model.UserPicConsult;
import com.welranex.health.Presenter.MinePicPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.MinePicView;

import java.util.ArrayList;
import java.util.List;

public class MinePicActivity extends SDBaseActivity {

    private Context mContext;

    private static final String TAG = "MineEcgActivity";

    private RecyclerView mRecyclerView;

    private List<UserPicConsult> mUserPicList = new ArrayList<>();

    private MinePicRecyclerViewAdapter mMinePicRecyclerViewAdapter;

    RefreshLayout mRefreshLayout;

    private int mUserID;

    private MinePicPresenter mMinePicPresenter = new MinePicPresenter(this);

    @Override
    protected void onDestroy() {
        // The presenter is shut down before super.onDestroy, while the activity it was built with
        // is still intact.
        mMinePicPresenter.onDestory();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_pic;
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("我的图文咨询");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getToolbar().setmRightTitleVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // An explicit "userID" extra wins; without it the logged-in user's id from Config is used,
        // so this screen can show another user's consultations.
        mUserID = this.getIntent().getIntExtra("userID", Config.getInstance().user().getId());

        mMinePicRecyclerViewAdapter = new MinePicRecyclerViewAdapter(mContext, mUserPicList);
        mMinePicRecyclerViewAdapter.setOnItemClickListener((view, pos) -> {
            // pos indexes the current mUserPicList field, so clicks follow whatever list the last
            // reload or load-more produced.
            UserPicConsult userPicConsult = mUserPicList.get(pos);
            Intent intent = new Intent(this.mContext, MinePicDeailActivity.class);
            intent.putExtra("ecgId",userPicConsult.getId());
            startActivity(intent);
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(16));

        mRecyclerView.setAdapter(mMinePicRecyclerViewAdapter);

        // The presenter is started and its view attached before any refresh listener exists, so
        // the first load always has a view to report to.
        mMinePicPresenter.onCreate();

        mMinePicPresenter.attachView(new MinePicView() {

            @Override
            public void reloadData(List<UserPicConsult> list) {
                // The field is reassigned to the presenter's list, so the click listener and later
                // load-more appends both work on this new list.
                mUserPicList = list;
                mMinePicRecyclerViewAdapter.updateData(mUserPicList);
            }

            @Override
            public void loadMoreData(List<UserPicConsult> list) {
                // Appends to whichever list reloadData stored last, or to the initial empty
                // ArrayList if no reload has arrived yet.
                mUserPicList.addAll(list);
                mMinePicRecyclerViewAdapter.notifyDataSetChanged();
            }
        });

        mRefreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mMinePicPresenter.reloadData(mUserID);
                // finishRefresh runs right after the request is issued, so the spinner stops
                // without waiting for the presenter's reply.
                refreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mMinePicPresenter.loadNextPage(mUserID);
                refreshLayout.finishLoadMore();
            }
        });
        // autoRefresh fires onRefresh above, which makes the first reloadData call for mUserID.
        mRefreshLayout.autoRefresh();
    }
}
