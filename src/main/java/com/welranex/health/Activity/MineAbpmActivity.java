/*
 * Shows a user's UserAbpm records in a pull-to-refresh list that a presenter fills. The activity
 * gives the presenter a MineAbpmView. Its reloadData replaces the contents of the shared
 * mAbpmList, and its loadMore appends to it. Both then notify the adapter that renders that same
 * list. Pull-down and onResume reload the data for mUserID, pull-up asks for the next page, and a
 * long press deletes a row. When mUserID is not the logged-in user, the upload button and deletion
 * are turned off.
 */
package com.welranex.health.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welranex.health.Adapter.MineAbpmListViewAdapter;
import com.welranex.health.Model.UserAbpm;
import com.welranex.health.Presenter.MineAbpmPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.MineAbpmView;

import java.util.ArrayList;
import java.util.List;

public class MineAbpmActivity extends SDBaseActivity {

    private static final String TAG = "MineAbpmActivity";

    private Button mUploadAbpmButton;

    private ListView mListView;
    /**
     * The adapter holds this same list object. It is only changed in place (clear, addAll, remove)
     * and never reassigned, so the adapter always sees the current rows.
     */
    private List<UserAbpm> mAbpmList = new ArrayList<UserAbpm>();
    private MineAbpmListViewAdapter mAbpmListViewAdapter;
    /**
     * Built with the activity as soon as the activity is constructed. It is started and given its
     * view in onCreate and torn down in onDestroy.
     */
    private MineAbpmPresenter mMineAbpmPresenter = new MineAbpmPresenter(this);
    private RefreshLayout mRefreshLayout;

    /**
     * Whose records are listed. The comparison of this id with the logged-in user's id decides
     * read-only mode, both at the end of onCreate and in the long-click handler.
     */
    private int mUserID;

    @Override
    protected void onDestroy() {
        // The presenter is shut down before the activity's own teardown runs.
        mMineAbpmPresenter.onDestory();
        super.onDestroy();
    }

    private Context mContext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_abpm;
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("我的血压");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // 隐藏掉自定义标题的
        getToolbar().setmRightTitleVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // When the intent carries no "userID" extra, the logged-in user's own id is used, so the
        // screen opens in editable mode.
        mUserID = getIntent().getIntExtra("userID", Config.getInstance().user().getId());

        // 初始化 listview
        mListView = (ListView) findViewById(R.id.listview);
        // 上传ABPM
        mUploadAbpmButton = (Button) findViewById(R.id.user_upload_abpm);
        mUploadAbpmButton.setOnClickListener(v -> {
            startActivity(new Intent(mContext, PatientUploadABPMActivity.class));
        });

        mAbpmListViewAdapter = new MineAbpmListViewAdapter(this, R.layout.mine_abpm_item, mAbpmList);
        mListView.setAdapter(mAbpmListViewAdapter);

        mListView.setOnItemLongClickListener((parent, view, position, id) -> {
            // Another user's records are only read here, as the hidden delete hint says.
            if (mUserID != Config.getInstance().user().getId()) {
                return false;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage("确认删除?");
            builder.setIcon(R.mipmap.ic_launcher);
            //添加AlertDialog.Builder对象的setPositiveButton()方法
            builder.setPositiveButton("确定", (dialog, which) -> {
                // The row is removed locally and the adapter is refreshed at once, before and
                // apart from the delete request sent to the presenter.
                UserAbpm abpm = mAbpmList.remove(position);
                mMineAbpmPresenter.userBpsDelete(abpm.getId());
                mAbpmListViewAdapter.notifyDataSetChanged();

            });
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.create().show();
            return true;
        });

        mMineAbpmPresenter.onCreate();
        // The view must be attached before any refresh fires. onResume's autoRefresh runs only
        // after onCreate returns.
        mMineAbpmPresenter.attachView(new MineAbpmView() {
            @Override
            public void reloadData(List<UserAbpm> abpms) {
                mAbpmList.clear();
                mAbpmList.addAll(abpms);
                mAbpmListViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void loadMore(List<UserAbpm> abpms) {
                mAbpmList.addAll(abpms);
                mAbpmListViewAdapter.notifyDataSetChanged();
            }
        });

        // 加载
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mMineAbpmPresenter.reloadData(mUserID);
                // The spinner is closed as soon as the request is handed over, not when the view
                // callback delivers rows.
                refreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mMineAbpmPresenter.loadNextPage(mUserID);
                refreshLayout.finishLoadMore();
            }
        });

        if (mUserID != Config.getInstance().user().getId()) {
            mUploadAbpmButton.setVisibility(View.GONE);

            View tipsLabel = findViewById(R.id.text_tips);
            tipsLabel.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoRefresh fires the onRefresh listener, so the list reloads each time the screen comes
        // back, including on return from PatientUploadABPMActivity.
        mRefreshLayout.autoRefresh();
    }
}
