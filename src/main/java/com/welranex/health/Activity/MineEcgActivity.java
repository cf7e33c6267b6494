/*
 * Lists a user's electrocardiograms from two sources that a toggle group switches between: server
 * records loaded page by page through MineEcgPresenter, and records saved locally in the DBFlow
 * table UserEcgLocal. Tapping a local record asks the presenter for upload teams and shows them in
 * an ActionSheet. The chosen team goes to uploadModelToTeam, which fetches SDK settings and user
 * details from the server, configures ECGGlobalSettings and starts UploadEcgTools. The result
 * returns as a broadcast to mEcgUploadResultReceiver, which removes the local row, opens the
 * record's detail and closes this screen. The current* fields carry the state between these
 * asynchronous steps.
 */
package com.welranex.health.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.actionsheet.ActionSheet;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.playback.userInterface.EcgPlaybackActivity;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.symetia.ecg.axd.lib.upload.tools.UploadEcgTools;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.welranex.health.Adapter.MineEcgLocalRecyclerViewAdapter;
import com.welranex.health.Adapter.MineEcgRecyclerViewAdapter;
import com.welranex.health.Dbflow.UserEcgLocal;
import com.welranex.health.Dbflow.UserEcgLocal_Table;
import com.welranex.health.Helper.DividerItemDecoration;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.APIError;
import com.welranex.health.Model.Department;
import com.welranex.health.Model.UserEcg;
import com.welranex.health.Model.UserEcgsCreate;
import com.welranex.health.Model.UserTeam;
import com.welranex.health.Presenter.MineEcgPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.MineEcgView;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class MineEcgActivity extends SDBaseActivity implements ActionSheet.ActionSheetListener {
    private static final String TAG = "MineEcgActivity";
    /**
     * Binds the DataManager request in uploadModelToTeam to this activity's lifecycle, so the
     * subscription ends with the activity.
     */
    private final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(MineEcgActivity.this);
    private Context mContext;

    private int mUserID;
    /**
     * Holds whatever list the last reload delivered, because reloadData replaces the reference;
     * loadMoreData appends to that same object.
     */
    private List<UserEcg> mUserEcgList = new ArrayList<>();
    /**
     * At start this holds at most the newest local record; after a successful upload it holds
     * every remaining local row.
     */
    private List<UserEcgLocal> mUserEcgLocalList = new ArrayList<>();
    private MineEcgRecyclerViewAdapter mMineEcgRecyclerViewAdapter;
    private RecyclerView mRecyclerView;
    private SingleSelectToggleGroup mCateGroryGoup;
    private MineEcgLocalRecyclerViewAdapter mMineEcgLocalRecyclerViewAdapter;
    private MineEcgPresenter mMineEcgPresenter = new MineEcgPresenter(this);
    /**
     * The teams offered in the ActionSheet, kept in the same order as the button titles so that a
     * clicked index maps back to a team.
     */
    private List<UserTeam> userUploadTeams;
    /**
     * The local record tapped last; it is uploaded once a team is picked.
     */
    private UserEcgLocal currentEcgLocal;
    /**
     * Saved by uploadModelToTeam so that the recharge dialog can pass the team on.
     */
    private int currentTeamId;
    /**
     * Both ids are set once the upload starts and are read by the upload receiver to open the
     * detail screen and delete the local row.
     */
    private String currentAppEcgId;
    private String currentEcgId;
    RefreshLayout mRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_ecg;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate registered, before the activity itself is torn
        // down.
        mMineEcgPresenter.onDestory();
        unregisterReceiver(mEcgUploadResultReceiver);
        super.onDestroy();
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("我的心电图");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        getToolbar().setmRightTitleVisibility(View.GONE);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        IntentFilter uploadResultFilter = new IntentFilter();
        uploadResultFilter.addAction("com.ecg.collect_upload.result");
        //注册接收
        ContextCompat.registerReceiver(this, mEcgUploadResultReceiver, uploadResultFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mCateGroryGoup = (SingleSelectToggleGroup) findViewById(R.id.category_group);

        mUserID = getIntent().getIntExtra("userID", Config.getInstance().user().getId());

        mMineEcgLocalRecyclerViewAdapter = new MineEcgLocalRecyclerViewAdapter(mContext, mUserEcgLocalList);
        mMineEcgRecyclerViewAdapter = new MineEcgRecyclerViewAdapter(mContext, mUserEcgList);
        // Server records open their detail by server id.
        mMineEcgRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            UserEcg userEcg = mUserEcgList.get(position);
            Intent intent = new Intent(mContext, EcgDetailActivity.class);
            intent.putExtra("ecgId", userEcg.getId());
            startActivity(intent);

        });

        mMineEcgLocalRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            // Remembers the tapped record; choosing a team in onOtherButtonClick uploads it.
            currentEcgLocal = mUserEcgLocalList.get(position);
            getUploadTeam();
        });

        // The grab action plays the local recording back in the SDK's playback screen, identified
        // by its ecg_id.
        mMineEcgLocalRecyclerViewAdapter.setOnGrabClickListener((view, position) -> {
            UserEcgLocal ecgLocal = mUserEcgLocalList.get(position);
            Intent intent = new Intent(mContext, EcgPlaybackActivity.class);
            intent.putExtra("ecg_id", ecgLocal.ecg_id);
            intent.putExtra("source", "1");
            startActivityForResult(intent, 1003);
        });

        // No adapter is set here; the category toggle listener below attaches one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(16));

        mMineEcgPresenter.onCreate();
        mMineEcgPresenter.attachView(new MineEcgView() {
            @Override
            public void reloadData(List<UserEcg> data) {
                // The list reference itself is replaced and handed to the adapter, rather than
                // copied into the existing list.
                mUserEcgList = data;
                mMineEcgRecyclerViewAdapter.updateData(mUserEcgList);
            }

            @Override
            public void loadMoreData(List<UserEcg> data) {
                mUserEcgList.addAll(data);
                mMineEcgRecyclerViewAdapter.notifyDataSetChanged();
            }

            // Builds one ActionSheet button per team in list order. For example, teams [A, B] give
            // the titles [A, B], and clicking index 1 selects B. An empty list only shows a toast
            // asking the user to contact support.
            @Override
            public void uploadTeams(List<UserTeam> data) {
                userUploadTeams = data;
                if (userUploadTeams.size() > 0) {
                    String[] teamTitles = new String[userUploadTeams.size()];
                    for (int i = 0; i < userUploadTeams.size(); i++) {
                        teamTitles[i] = userUploadTeams.get(i).getTitle();
                    }

                    ActionSheet.createBuilder(MineEcgActivity.this, getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles(teamTitles)
                            .setCancelableOnTouchOutside(true)
                            .setListener(MineEcgActivity.this).show();
                } else {
                    Toast.makeText(MineEcgActivity.this, "没有可用科室，请联系客服", Toast.LENGTH_LONG).show();
                }
            }
        });

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        // The spinner is stopped as soon as the request is sent; the data arrives later through
        // reloadData.
        mRefreshLayout.setOnRefreshListener(refreshLayout ->
        {
            mMineEcgPresenter.reloadData(mUserID);
            refreshLayout.finishRefresh();

        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout ->
        {
            mMineEcgPresenter.loadNextPage(mUserID);
            refreshLayout.finishLoadMore();
        });

        // Triggers the refresh listener above, which loads the first page of server records on
        // open.
        mRefreshLayout.autoRefresh();


        // Switches the list between the two adapters; the tips text is shown only for local
        // records.
        mCateGroryGoup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.choice_all) {
                mRecyclerView.setAdapter(mMineEcgRecyclerViewAdapter);
                mMineEcgRecyclerViewAdapter.notifyDataSetChanged();
                findViewById(R.id.ecg_tips).setVisibility(View.GONE);
            } else if (checkedId == R.id.choice_0) {
                mRecyclerView.setAdapter(mMineEcgLocalRecyclerViewAdapter);
                mMineEcgLocalRecyclerViewAdapter.notifyDataSetChanged();
                findViewById(R.id.ecg_tips).setVisibility(View.VISIBLE);
            }
        });

        // Reads the local rows with an ecg_id, newest createTime first (false means descending),
        // and keeps only the first. For example, with three local recordings only the most recent
        // one is listed.
        List<UserEcgLocal> ecgLocalList = SQLite.select().from(UserEcgLocal.class).where(UserEcgLocal_Table.ecg_id.isNotNull()).orderBy(UserEcgLocal_Table.createTime, false).queryList();
        if (ecgLocalList.size() > 0)
            mUserEcgLocalList.add(ecgLocalList.get(0));
        mMineEcgLocalRecyclerViewAdapter.updateData(mUserEcgLocalList);
    }

    private void getUploadTeam() {
        // Asks the presenter for the teams of the configured department; the answer arrives in
        // uploadTeams.
        Department department = Config.getInstance().department();
        mMineEcgPresenter.userUploadTeam(0, department.getId());
    }

    private BroadcastReceiver mEcgUploadResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ecg.collect_upload.result".equalsIgnoreCase(intent.getAction())) {
                // Only a finish notice without err_msg is a finished upload; a failed one only
                // shows its message and keeps the local record.
                UploadEcgResponse uploadEcgResponse = intent.getParcelableExtra("ecg_upload_one_finish_notice");
                // A notice that carries an error message is only shown as a toast; the local row,
                // the list and the screen stay as they are.
                if (uploadEcgResponse != null && uploadEcgResponse.getErr_msg() != null) {
                    ToastUtils.showShort(uploadEcgResponse.getErr_msg());
                } else if (uploadEcgResponse != null) {
                    // Deletes the uploaded record's row by the ecg_id saved when the upload
                    // started.
                    SQLite.delete()
                            .from(UserEcgLocal.class)
                            .where(UserEcgLocal_Table.ecg_id.eq(currentEcgId))
                            .query();

                    // Reloads every remaining local row, unlike onCreate, which keeps only the
                    // newest one; the row order here is not set.
                    List<UserEcgLocal> ecgLocalList = SQLite.select().from(UserEcgLocal.class).where(UserEcgLocal_Table.ecg_id.isNotNull()).queryList();


                    mUserEcgLocalList.clear();
                    mUserEcgLocalList.addAll(ecgLocalList);
                    mMineEcgLocalRecyclerViewAdapter.updateData(mUserEcgLocalList);

                    // Opens the detail by the app ECG id that the server returned for this upload,
                    // then closes this screen.
                    Intent detailIntent = new Intent(MineEcgActivity.this, EcgDetailActivity.class);
                    detailIntent.putExtra("appEcgID", currentAppEcgId);
                    startActivity(detailIntent);
                    finish();
                }
            }
        }
    };

    private void uploadModelToTeam(UserEcgLocal userEcgLocal, int teamId) {
        currentTeamId = teamId;
        // Asks the server to create an ECG record for the team and department. The response
        // carries the SDK mode, credentials, card details and user profile that the SDK upload
        // needs.
        new DataManager(mContext).userEcgsCreate(teamId, Config.getInstance().department().getId())
                .compose(provider.bindToLifecycle())
                .subscribe(new Observer<UserEcgsCreate>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserEcgsCreate data) {

                        // Configures the SDK globally before the upload is started below; the SDK
                        // mode arrives as a string and is parsed to an int.
                        ECGGlobalSettings.setSDKMode(Integer.parseInt(data.getSdk_mode()));
                        ECGGlobalSettings.setAppId(data.getApp_id());
                        ECGGlobalSettings.setAppSecret(data.getApp_secret());
                        ECGGlobalSettings.setEcgCardNo(data.getEcgCardNo());
                        ECGGlobalSettings.setEcgCardKey(data.getEcgCardKey());
                        ECGGlobalSettings.setObserverMode("0");


                        EcgUserInfo userInfo = new EcgUserInfo();
                        userInfo.setName(data.getUser_name());
                        userInfo.setSex((data.getSex()));
                        userInfo.setPhoneNumber(data.getPhone_number());
                        userInfo.setUserId((data.getUser_id()));
                        userInfo.setBirthday(data.getBirthday());
                        userInfo.setAppEcgId(data.getApp_ecg_id());
                        userInfo.setUrgen_phone(data.getUrgen_phone());


                        // Appends the remark to the health status when one exists. For example,
                        // status "palpitations" with remark "after exercise" becomes
                        // "palpitations\n备注：after exercise". The remark's length is read, so the
                        // remark is expected to be non-null.
                        String healthStatus = userEcgLocal.healthStatus;
                        if (userEcgLocal.other.length() > 0) {
                            healthStatus += "\n备注：" + userEcgLocal.other;
                        }

                        // setPhysSign is called again below with healthStatus, so that later value
                        // is the one the upload carries.
                        userInfo.setPhysSign(userEcgLocal.physSign);

                        // Maps the stored pacemaker value to the SDK indicator: 0 becomes -1, 1
                        // stays 1, -1 becomes 0, and any other value keeps the starting 0.
                        int pacemakerInd = 0;
                        if (userEcgLocal.pacemaker == 0) {
                            pacemakerInd = -1;
                        } else if (userEcgLocal.pacemaker == 1) {
                            pacemakerInd = 1;
                        } else if (userEcgLocal.pacemaker == -1) {
                            pacemakerInd = 0;
                        }
                        userInfo.setPacemakerInd(pacemakerInd);

                        userInfo.setPhysSign(healthStatus);
                        UploadEcgTools ecgTools = new UploadEcgTools();
                        ecgTools.uploadEcg(MineEcgActivity.this, userEcgLocal.ecg_id, userInfo);
                        // Saved for the broadcast receiver, which uses them once the SDK reports
                        // the result.
                        currentAppEcgId = userInfo.getAppEcgId();
                        currentEcgId = userEcgLocal.ecg_id;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error other than an HTTP error gets a generic network toast; an HTTP
                        // error has its body parsed as an APIError.
                        if (e.getClass() != retrofit2.adapter.rxjava2.HttpException.class) {
                            ToastUtils.showShort("网络错误，请稍后再试");
                        } else {
                            LogUtils.d(e);
                            retrofit2.adapter.rxjava2.HttpException httpException = (retrofit2.adapter.rxjava2.HttpException) e;
                            Response<?> response = httpException.response();
                            try {
                                APIError error = GsonUtils.fromJson(response.errorBody().string(), APIError.class);
                                // Code 120001 offers a recharge dialog that opens RechargeActivity
                                // for the saved team; any other code shows the server's message.
                                if (error.getCode() == 120001) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setTitle("充值提示")
                                            .setMessage("当前余额已不足，是否进行充值")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(mContext, RechargeActivity.class);
                                                    intent.putExtra("team_id", currentTeamId);
                                                    startActivity(intent);
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                    builder.create().show();

                                } else {
                                    ToastUtils.showShort(error.getMessage());
                                }

                            } catch (IOException | RuntimeException e1) {
                                // An empty or non-JSON error body (a gateway's page) has no APIError.
                                e1.printStackTrace();
                                ToastUtils.showShort("网络错误，请稍后再试");
                            }

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The index follows the title order built in uploadTeams, so it selects the matching team
        // for the record remembered in currentEcgLocal.
        UserTeam userTeam = userUploadTeams.get(index);
        uploadModelToTeam(currentEcgLocal, userTeam.getId());
    }

}
