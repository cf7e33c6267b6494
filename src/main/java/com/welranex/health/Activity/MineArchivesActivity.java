/*
 * Shows a user's health archive entries in a paged, pull-to-refresh list filtered by category, and
 * lets the signed-in user view, add and delete entries. MineArchivesPresenter fills
 * mUserArchivesList through the reloadData and loadMoreData callbacks of the attached
 * MineArchivesView, and every request reuses the shared mUserID and mCategoryID. UploadPresenter
 * runs a token request, then a file upload, and passes the uploaded picture to
 * MineArchivesPresenter.userPicsCreate. When the presenter reports uploadArchivesSuccess, the list
 * refreshes. When the archives belong to another user, the upload controls are hidden and
 * long-press deletes are ignored.
 */
package com.welranex.health.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.welranex.health.Adapter.MineArchivesRecyclerViewAdapter;
import com.welranex.health.Helper.DividerItemDecoration;
import com.welranex.health.Interface.OnItemLongClickListener;
import com.welranex.health.Model.UploadToken;
import com.welranex.health.Model.UserArchives;
import com.welranex.health.Presenter.MineArchivesPresenter;
import com.welranex.health.Presenter.UploadPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.MineArchivesView;
import com.welranex.health.View.UploadView;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.List;

public class MineArchivesActivity extends SDBaseActivity {
    private static final String TAG = "MineArchivesActivity";
    /**
     * Whose archives are listed. It comes from the "userID" extra and defaults to the signed-in
     * user; comparing it with that user's id decides whether the upload controls and deletes are
     * enabled.
     */
    private int mUserID;
    private Context mContext;
    /**
     * The adapter holds this same list object, so the callbacks only clear and append to it, never
     * replace it, and then notify the adapter.
     */
    private List<UserArchives> mUserArchivesList = new ArrayList<>();
    private MineArchivesRecyclerViewAdapter mMineArchivesRecyclerViewAdapter;
    private RecyclerView mRecyclerView;
    private Button mUploadButton;

    private RefreshLayout mRefreshLayout;

    /**
     * Both presenters are built with this activity at field initialisation, then started with
     * onCreate and attachView in onCreate and released in onDestroy.
     */
    private MineArchivesPresenter mMineArchivesPresenter = new MineArchivesPresenter(this);
    private UploadPresenter mUploadPresenter = new UploadPresenter(this);
    private SingleSelectToggleGroup mCategoryGroup;

    /**
     * The category filter sent with every reload; -1 means all categories, and 1 to 6 come from
     * the toggle buttons.
     */
    private int mCategoryID = -1;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both presenters after the activity is torn down, matching the onCreate calls
        // made before attachView.
        mMineArchivesPresenter.onDestory();
        mUploadPresenter.onDestory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_archives;
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("我的健康档案");

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Shows the toolbar's right title, which onCreate labels as the add-reminder action.
        getToolbar().setmRightTitleVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setRightTitleText("添加提醒");
        // Opens the system calendar's insert-event screen with nothing prefilled, so the reminder
        // lives in the calendar app and nothing is stored here.
        getToolbar().setRightTitleClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
            startActivity(intent);
        });

        mUserID = getIntent().getIntExtra("userID", Config.getInstance().user().getId());
        mContext = this;

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mUploadButton = (Button) findViewById(R.id.upload_pic_button);
        mCategoryGroup = (SingleSelectToggleGroup) findViewById(R.id.category_group);


        mMineArchivesRecyclerViewAdapter = new MineArchivesRecyclerViewAdapter(mContext, mUserArchivesList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(16));
        mRecyclerView.setAdapter(mMineArchivesRecyclerViewAdapter);


        mMineArchivesPresenter.onCreate();
        mMineArchivesPresenter.attachView(new MineArchivesView() {
            @Override
            public void reloadData(List<UserArchives> data) {
                mUserArchivesList.clear();
                mUserArchivesList.addAll(data);
                mMineArchivesRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void loadMoreData(List<UserArchives> data) {
                mUserArchivesList.addAll(data);
                mMineArchivesRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void uploadArchivesSuccess() {
                // autoRefresh fires the refresh listener below, which reloads the first page with
                // the current filter. mRefreshLayout is looked up just after this view is
                // attached, before any result can arrive.
                mRefreshLayout.autoRefresh();
            }
        });

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // finishRefresh runs as soon as the request is issued, so the spinner stops before data
        // arrives; the list changes later, when reloadData is called back.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mMineArchivesPresenter.reloadData(mUserID, mCategoryID);
            refreshLayout.finishRefresh();

        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The presenter is asked for the following page with the same user and filter;
            // loadMoreData then appends the rows.
            mMineArchivesPresenter.loadNextPage(mUserID, mCategoryID);
            refreshLayout.finishLoadMore();
        });

        mUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creating an archive happens in MineArchiveCreate; the refresh in onResume shows
                // the new entry on return.
                Intent intent = new Intent(MineArchivesActivity.this, MineArchiveCreate.class);
                startActivity(intent);
            }
        });

        mUploadPresenter.onCreate();
        mUploadPresenter.attachView(new UploadView() {
            @Override
            public void uploadToken(UploadToken token) {
                // mImagePath is set in onActivityResult before the token is requested, so the
                // token is used to upload that picked file.
                mUploadPresenter.uploadFile(token, mImagePath);

            }

            @Override
            public void uploadFileSuccess(String pic) {
                // The uploaded picture's returned string is passed on so that an archive record is
                // created for it.
                mMineArchivesPresenter.userPicsCreate(pic);
                LogUtils.d(pic);

            }

            @Override
            public void uploadFileFailed() {
                ToastUtils.showShort("上传失败,请重试");
            }
        });


        mMineArchivesRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            // Collects every picture of the tapped archive in order and opens the viewer at the
            // index held in the tapped view's tag. For example, an archive with three pictures
            // opens on the second picture when that view's tag is 1.
            UserArchives userArchives = mUserArchivesList.get(position);
            List<String> imageList = new ArrayList<>();
            for (int i = 0; i < userArchives.getPics().size(); i++) {
                imageList.add(userArchives.getPics().get(i).getPic());
            }
            new ImageViewer.Builder<>(MineArchivesActivity.this, imageList)
                    .setStartPosition((Integer) view.getTag())
                    .show();
        });

        mMineArchivesRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Another user's archives are only read here, as the hidden delete hint says.
                if (mUserID != Config.getInstance().user().getId()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("确认删除?");
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setPositiveButton("确定", (dialogInterface, i) -> {
                    // The row is removed locally at the position captured at long-press time, then
                    // deleted on the server by its id, and the list is redrawn without waiting for
                    // the server.
                    UserArchives userArchives = mUserArchivesList.remove(position);
                    LogUtils.d(userArchives.getId());
                    mMineArchivesPresenter.userPicsDelete(userArchives.getId());
                    mMineArchivesRecyclerViewAdapter.notifyDataSetChanged();
                });
                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                builder.create().show();
            }
        });

        // Another user's archives get no upload button and no tips text.
        if (mUserID != Config.getInstance().user().getId()) {
            mUploadButton.setVisibility(View.GONE);
            findViewById(R.id.text_tips).setVisibility(View.GONE);
        }

        // Maps the checked button to a category id and reloads at once. For example, choice_3
        // gives 3, while choice_all and any unmatched id give -1.
        mCategoryGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.choice_1:
                    mCategoryID = 1;
                    break;
                case R.id.choice_2:
                    mCategoryID = 2;
                    break;
                case R.id.choice_3:
                    mCategoryID = 3;
                    break;
                case R.id.choice_4:
                    mCategoryID = 4;
                    break;
                case R.id.choice_5:
                    mCategoryID = 5;
                    break;
                case R.id.choice_6:
                    mCategoryID = 6;
                    break;
                case R.id.choice_all:
                    mCategoryID = -1;
                    break;
                default:
                    mCategoryID = -1;
                    break;
            }
            LogUtils.d(mCategoryID);
            mMineArchivesPresenter.reloadData(mUserID, mCategoryID);
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the front, so an archive created in
        // MineArchiveCreate shows on return.
        mRefreshLayout.autoRefresh();
    }

    private String mImagePath;

    /**
     * Only a successful result with data continues. It reads the picked image's file path from the
     * first row of the MediaStore DATA column and then starts the upload chain by requesting a
     * token.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Cursor cursor = managedQuery(data.getData(), new String[]{MediaStore.Images.Media.DATA}, // 要查询的字段名
                        null, // 查询条件
                        null, // ?占位符数组
                        null); // 排序
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);//按照字段值来获取下标
                cursor.moveToFirst(); // 移到第一条
                mImagePath = cursor.getString(columnIndex);// 从游标获取指定列值

                mUploadPresenter.uploadToken(1, "png");
            }
        }
    }
}
