/*
 * Shows the current user's bills in a pull-to-refresh list fed by a presenter. initView builds an
 * empty adapter, then creates and attaches the presenter. It wires refresh to reloadData and
 * load-more to loadNextPage, then asks for the first page. The presenter answers through
 * showUserBills.
 */
package com.welranex.health.Activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welranex.health.Adapter.UserBillsRecycleAdapter;
import com.welranex.health.Model.UserBills;
import com.welranex.health.Presenter.UserBillsPresenter;
import com.welranex.health.R;
import com.welranex.health.View.UserBillsView;

import java.util.ArrayList;
import java.util.List;

/**
 * The patient's bills: payments and recharges.
 */
public class BillingActivity extends SDBaseActivity implements UserBillsView {
    private UserBillsPresenter mUserBillsPresenter;
    private UserBillsRecycleAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_billing;
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("我的账单");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list so the RecyclerView has an adapter before any data
        // arrives; showUserBills later replaces its data with the presenter's results.
        mAdapter = new UserBillsRecycleAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(mAdapter);
        mUserBillsPresenter = new UserBillsPresenter(this);
        mUserBillsPresenter.onCreate();
        // The view is attached before the first reloadData call below, so the first response has a
        // view to reach.
        mUserBillsPresenter.attachView(this);
        refreshLayout.setOnRefreshListener(layout -> {
            mUserBillsPresenter.reloadData();
            refreshLayout.finishRefresh();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            mUserBillsPresenter.loadNextPage();
            refreshLayout.finishLoadMore();
        });
        // The first page is requested only after both listeners are set, so a pull during loading
        // already goes to the presenter.
        mUserBillsPresenter.reloadData();
    }

    @Override
    public void showUserBills(List<UserBills> bills) {
        mAdapter.updateData(bills);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter end its work when the screen is destroyed.
        mUserBillsPresenter.onDestory();
    }
}
