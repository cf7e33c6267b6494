/*
 * Collects a patient's symptoms, pacemaker status and a free-text note, then starts an ECG
 * recording either for remote diagnosis by a chosen team or for local keeping. The team list is
 * fetched at startup. Choosing a team in the ActionSheet builds mPhysSign and mPacemaker, and
 * createEcg then asks the server for a session, configures ECGGlobalSettings and launches
 * EcgCollectingActivity with request 1001. The broadcast receiver stores the upload result, which
 * onActivityResult reads when 1001 returns. The local button launches the collector with request
 * 1002 and, on return, opens playback and saves a UserEcgLocal row. The two paths encode pacemaker
 * status differently.
 */
package com.welranex.health.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.baoyz.actionsheet.ActionSheet;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectingActivity;
import com.symetia.ecg.axd.lib.playback.userInterface.EcgPlaybackActivity;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.nex3z.togglebuttongroup.MultiSelectToggleGroup;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;
import com.nex3z.togglebuttongroup.button.LabelToggle;
import com.welranex.health.Dbflow.UserEcgLocal;
import com.welranex.health.Helper.SDLabelToggle;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.APIError;
import com.welranex.health.Model.Department;
import com.welranex.health.Model.UserEcgsCreate;
import com.welranex.health.Model.UserTeam;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.Utils.ContantUtils;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.yinglan.keyboard.HideUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.HttpException;

public class PreviewDiagnosisActivity extends SDBaseActivity implements ActionSheet.ActionSheetListener {

    public static final String TAG = "PreviewDiagnosisActivity";

    private Context mContext;

    private Button mSelfDiagnosisButton;

    private Button mDiagnosisButton;

    private EditText mOtherEditText;

    private SingleSelectToggleGroup mPemarkerStatusToggleGroup;

    private MultiSelectToggleGroup mHealthStatusToggleGroup;

    private UserEcgsCreate mUserEcgsCreate;

    /**
     * Null until the team request delivers, and left null if it fails. Its order must match the
     * ActionSheet titles built from it.
     */
    private List<UserTeam> userUploadTeams;

    private String mPhysSign;

    /**
     * Pacemaker code sent with the recording. The local path stores unknown, yes and no as 0, 1
     * and 2, while the team path sends -1, 1 and 0.
     */
    private int mPacemaker = -1;

    /**
     * Kept so that the recharge dialog raised in createEcg's error handler can pass on the team
     * the failed request was for.
     */
    private int currentTeamId;

    private DataManager mDataManager;

    /**
     * Bound streams are disposed at the lifecycle event opposite to the one they were subscribed
     * in, so requests started in onCreate end by onDestroy.
     */
    private final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);

    /**
     * Written only by the receiver and read when request 1001 returns; it stays null if no result
     * broadcast has arrived.
     */
    private UploadEcgResponse uploadEcgResponse;

    /**
     * Filled by the local-recording button and completed with the ECG number when request 1002
     * returns.
     */
    UserEcgLocal mUserEcgLocal;

    private BroadcastReceiver mEcgUploadResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction may return null, and equalsIgnoreCase then returns false, so such intents
            // are ignored.
            if("com.ecg.collect_upload.result".equalsIgnoreCase(intent.getAction())){
                uploadEcgResponse = intent.getParcelableExtra("ecg_upload_one_finish_notice");
                LogUtils.d(uploadEcgResponse);

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerIntentFilter in onCreate; without this call the receiver would
        // outlive the activity.
        unregisterReceiver(mEcgUploadResultReceiver);
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("心电图采集咨询");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mDiagnosisButton = (Button)findViewById(R.id.diagnosis_upload);
        mSelfDiagnosisButton = (Button)findViewById(R.id.diagnosis_local);
        mOtherEditText = (EditText)findViewById(R.id.phys_other);
        mPemarkerStatusToggleGroup = (SingleSelectToggleGroup)findViewById(R.id.pemarker_status);
        mHealthStatusToggleGroup = (MultiSelectToggleGroup)findViewById(R.id.health_status);
        mDataManager = new DataManager(this);
        HideUtil.init(this);
        registerIntentFilter();
        mOtherEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The diagnosis button is enabled only from two characters up. One typed character
                // keeps it disabled, a second enables it, and deleting back to one disables it
                // again.
                if(editable.length() > 1){
                    mDiagnosisButton.setEnabled(true);
                }else{
                    mDiagnosisButton.setEnabled(false);
                }
            }
        });
        mHealthStatusToggleGroup.setOnCheckedChangeListener(new MultiSelectToggleGroup.OnCheckedStateChangeListener() {
            @Override
            public void onCheckedStateChanged(MultiSelectToggleGroup group, int checkedId, boolean isChecked) {
                LogUtils.d(checkedId);
                Integer normalId = R.id.health_status_nomal;

                // The normal label and the symptom labels exclude each other. Checking normal
                // unchecks every other checked label, and checking any other label unchecks
                // normal.
                if(checkedId == R.id.health_status_nomal && isChecked) {
                    for (int id : mHealthStatusToggleGroup.getCheckedIds()) {
                        if (id != R.id.health_status_nomal) {
                            SDLabelToggle toggle = PreviewDiagnosisActivity.this.findViewById(id);
                            // Callbacks with isChecked false match neither branch, so unchecking
                            // here cannot cascade into further changes.
                            toggle.setChecked(false, true);
                        }
                    }
                }else if(isChecked){
                    LogUtils.d(group.getCheckedIds());
                    LogUtils.d(group.getCheckedIds().contains(normalId));
                    if(group.getCheckedIds().contains(normalId)){
                        SDLabelToggle toggle = PreviewDiagnosisActivity.this.findViewById(R.id.health_status_nomal);
                        toggle.setChecked(false, true);
                    }
                }
            }
        });
        mDiagnosisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notes over 100 characters are refused before any team is offered, the same limit
                // the local button applies.
                if(mOtherEditText.getText().toString().length() > 100){
                    Toast.makeText(mContext, "字数超限，请修改", Toast.LENGTH_LONG).show();
                    return;
                }

                // Null covers both a team request that has not delivered yet and one that failed,
                // because getUploadTeam ignores errors.
                if(userUploadTeams == null || userUploadTeams.size() <= 0){
                    Toast.makeText(mContext, "没有可用科室，请联系客服", Toast.LENGTH_LONG).show();
                }else{
                    // Titles are listed in list order, so the index passed to onOtherButtonClick
                    // selects the same UserTeam.
                    String[] userUploadTeamStringList = new String[userUploadTeams.size()];
                    for(int i = 0; i < userUploadTeams.size(); i++){
                        userUploadTeamStringList[i] = userUploadTeams.get(i).getTitle();
                    }
                    ActionSheet.createBuilder(PreviewDiagnosisActivity.this, getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles(userUploadTeamStringList)
                            .setCancelableOnTouchOutside(true)
                            .setListener(PreviewDiagnosisActivity.this).show();
                }
            }
        });

        mSelfDiagnosisButton.setOnClickListener(v->{
            if(mOtherEditText.getText().toString().length() > 100){
                Toast.makeText(mContext, "字数超限，请修改", Toast.LENGTH_LONG).show();
                return;
            }

            List<String> syms = new ArrayList<>();
            for(int id : mHealthStatusToggleGroup.getCheckedIds()){
                LabelToggle labelToggle = PreviewDiagnosisActivity.this.findViewById(id);
                syms.add(labelToggle.getText().toString());
            }

            // Labels are joined with a full-width comma and closed with a full-width stop. For
            // example, two checked labels A and B give "A，B。", and with none checked the result is
            // just the stop.
            mPhysSign = TextUtils.join("，", syms)+"。";
            // The text of the checked pacemaker label picks the code; a text matching none of the
            // three leaves mPacemaker at its previous value.
            String pemarkerStatus = ((LabelToggle)findViewById(mPemarkerStatusToggleGroup.getCheckedId())).getText().toString();
            if(pemarkerStatus.equals("未知")){
                mPacemaker = 0;
            }else if(pemarkerStatus.equals("是")){
                mPacemaker = 1;
            }else if(pemarkerStatus.equals("否")){
                mPacemaker = 2;
            }

            // Only the fields known now are set here; the ECG number and creation time are added
            // in onActivityResult when request 1002 returns.
            mUserEcgLocal = new UserEcgLocal();
            mUserEcgLocal.pacemaker = mPacemaker;
            mUserEcgLocal.physSign = mPhysSign;
            mUserEcgLocal.healthStatus = TextUtils.join("，", syms)+"。";
            mUserEcgLocal.other = mOtherEditText.getText().toString();

            ContantUtils.regiestEcgDevice();
            // An empty device list and mode "0" are passed, and request code 1002 routes the
            // result to the local branch of onActivityResult.
            Intent intent = new Intent(PreviewDiagnosisActivity.this, EcgCollectingActivity.class);
            intent.putStringArrayListExtra("device_sn_list", new ArrayList<>());
            intent.putExtra("ecg_mode", "0");
            startActivityForResult(intent, 1002);
        });
        getUploadTeam();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_diagnosis;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    private void getUploadTeam(){
        // The department id is read from Config's singleton, so a department must already be
        // stored there before this screen opens.
        Department department = Config.getInstance().department();
        mDataManager.userUploadTeams(0, department.getId())
                .compose(provider.bindToLifecycle())
                .subscribe(new Observer<List<UserTeam>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<UserTeam> userUploadTeamArrayList) {
                        // Replaces the list as a whole. onError does nothing, so after a failure
                        // the list stays null and the diagnosis button shows the no-team toast.
                        userUploadTeams = userUploadTeamArrayList;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void createEcg(int teamId){
        // Stored before the request so that the error handler's recharge dialog knows which team
        // to top up.
        currentTeamId = teamId;
        Department department = Config.getInstance().department();
        mDataManager.userEcgsCreate(teamId, department.getId()).compose(provider.bindToLifecycle())
                .subscribe(new Observer<UserEcgsCreate>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(UserEcgsCreate response) {
                mUserEcgsCreate = response;
                // The SDK mode arrives as a string and is parsed to an int. The app id, secret,
                // card number and key are set globally before the collector starts, with observer
                // mode fixed at "0".
                ECGGlobalSettings.setSDKMode(Integer.parseInt(response.getSdk_mode()));
                ECGGlobalSettings.setAppId(response.getApp_id());
                ECGGlobalSettings.setAppSecret(response.getApp_secret());

                ECGGlobalSettings.setEcgCardNo(response.getEcgCardNo());
                ECGGlobalSettings.setEcgCardKey(response.getEcgCardKey());
                ECGGlobalSettings.setObserverMode("0");
                EcgUserInfo ecgUserInfo = new EcgUserInfo();
                ecgUserInfo.setName(response.getUser_name());
                ecgUserInfo.setSex(response.getSex());
                ecgUserInfo.setPhoneNumber(response.getPhone_number());
                ecgUserInfo.setUserId(response.getUser_id());
                ecgUserInfo.setBirthday(response.getBirthday());
                ecgUserInfo.setAppEcgId(response.getApp_ecg_id());
                ecgUserInfo.setUrgen_phone(response.getUrgen_phone());
                // mPhysSign and mPacemaker come from onOtherButtonClick, which sets them just
                // before calling createEcg.
                ecgUserInfo.setPhysSign(mPhysSign);
                ecgUserInfo.setPacemakerInd(mPacemaker);
                LogUtils.d("=============================");
                LogUtils.d(mPacemaker);
                LogUtils.d("=============================");

                Intent intent = new Intent(PreviewDiagnosisActivity.this, EcgCollectingActivity.class);
                intent.putExtra("ecg_user_info", ecgUserInfo);
                intent.putExtra("ecg_mode", response.getEcg_mode());
                intent.putExtra("max_upload_num", response.getMax_upload_num());
                intent.putStringArrayListExtra("device_sn_list", new ArrayList<>());
                LogUtils.d(intent);
                // Request code 1001 sends the return to the upload branch of onActivityResult,
                // which reads the broadcast result rather than this intent's data.
                PreviewDiagnosisActivity.this.startActivityForResult(intent, 1001);
            }

            @Override
            public void onError(Throwable e) {
                // Only a throwable whose class is exactly the imported adapter HttpException has
                // its error body read; any other, including a subclass, gets the generic network
                // toast. The cast to retrofit2.HttpException holds because the adapter class
                // extends it.
                if(e.getClass() != HttpException.class)
                    ToastUtils.showShort("网络错误，请稍后再试");
                else{
                    LogUtils.d(e);
                    retrofit2.HttpException httpError= (retrofit2.HttpException)e;
                    Response<?> response = httpError.response();
                    try {
                        APIError apiError = GsonUtils.fromJson(response.errorBody().string(), APIError.class);
                        // Code 120001 opens a recharge prompt. Confirming starts RechargeActivity
                        // with currentTeamId, and cancelling just closes the dialog. Any other
                        // code shows the server's message.
                        if(apiError.getCode() == 120001){
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("充值提示");
                            builder.setMessage("当前余额已不足，是否进行充值");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(mContext, RechargeActivity.class);
                                    intent.putExtra("team_id", currentTeamId);
                                    startActivity(intent);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }else{
                            ToastUtils.showShort(apiError.getMessage());
                        }
                    } catch (IOException | RuntimeException ioException) {
                        // An empty or non-JSON error body (a gateway's page) has no APIError.
                        ioException.printStackTrace();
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
    public void back(View view) {
        // finish is called first, and the pending transition then replaces the exit animation with
        // a slide out to the bottom.
        finish();
        overridePendingTransition(R.anim.slide_anim_none, R.anim.pickerview_slide_out_bottom);
    }

    /**
     * Nothing happens on dismiss or cancel; only a team choice in onOtherButtonClick continues the
     * flow.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    private void registerIntentFilter(){
        // The filter holds only the action that onReceive checks.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ecg.collect_upload.result");
        // Android 14 refuses a receiver registered without saying whether it is exported.
        ContextCompat.registerReceiver(this, mEcgUploadResultReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 1001 the result code and data are ignored, and success is judged from the broadcast
        // result. If no broadcast arrived, nothing happens and the screen stays open.
        if(requestCode == 1001){
            LogUtils.d(requestCode);
            LogUtils.d(resultCode);
            LogUtils.d(data);
            LogUtils.d(uploadEcgResponse);
            LogUtils.d(mUserEcgsCreate);
            if(uploadEcgResponse != null){
                // A null error message counts as success: the detail screen opens with the app ECG
                // id from the create response, and this screen closes.
                if(uploadEcgResponse.getErr_msg() == null){
                    Intent intent = new Intent(this, EcgDetailActivity.class);
                    intent.putExtra("appEcgID", mUserEcgsCreate.getApp_ecg_id());
                    startActivity(intent);
                    finish();
                }else{
                    ToastUtils.showShort(uploadEcgResponse.getErr_msg());
                }

            }
        }else if(requestCode == 1002){
            // Requires a non-empty ecg_no_list. Only its first entry is used, for the toast, the
            // playback screen and the saved row.
            if(data != null && data.getStringArrayListExtra("ecg_no_list") != null && data.getStringArrayListExtra("ecg_no_list").size() > 0){
                Toast.makeText(this, data.getStringArrayListExtra("ecg_no_list").get(0), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, EcgPlaybackActivity.class);
                intent.putExtra("ecg_id", data.getStringArrayListExtra("ecg_no_list").get(0));
                intent.putExtra("source", "1");
                this.startActivityForResult(intent, 1003);
                // finish only schedules the close, so the save below still runs within this call.
                finish();

                mUserEcgLocal.ecg_id = data.getStringArrayListExtra("ecg_no_list").get(0);
                // The new row takes the note, health status, ECG number and pacemaker code from
                // mUserEcgLocal, plus the current local time in yyyy-MM-dd HH:mm:ss form.
                UserEcgLocal userEcgLocal = new UserEcgLocal();
                userEcgLocal.other = mUserEcgLocal.other;
                userEcgLocal.healthStatus = mUserEcgLocal.healthStatus;
                userEcgLocal.ecg_id = mUserEcgLocal.ecg_id;
                userEcgLocal.pacemaker = mUserEcgLocal.pacemaker;
                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
                userEcgLocal.createTime = sdf.format(new Date());
                userEcgLocal.save();
            }
        }
    }


    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The index is the position in the titles array, which was built in list order.
        UserTeam userUploadTeam = userUploadTeams.get(index);

        List<String> syms = new ArrayList<>();
        for(int id : mHealthStatusToggleGroup.getCheckedIds()){
            LabelToggle labelToggle = PreviewDiagnosisActivity.this.findViewById(id);
            syms.add(labelToggle.getText().toString());
        }

        mPhysSign = TextUtils.join("，", syms)+"。";
        // A non-empty note is appended on a new line after a remarks prefix. For example, labels A
        // and B with note x give "A，B。" followed by a line holding the prefix and x.
        if(mOtherEditText.getText().toString().length() > 0){
            mPhysSign = mPhysSign + "\n备注："+mOtherEditText.getText().toString();
        }
        String pemarkerStatus = ((LabelToggle)findViewById(mPemarkerStatusToggleGroup.getCheckedId())).getText().toString();
        // Here unknown, yes and no map to -1, 1 and 0, unlike the local path's 0, 1 and 2.
        if(pemarkerStatus.equals("未知")){
            mPacemaker = -1;
        }else if(pemarkerStatus.equals("是")){
            mPacemaker = 1;
        }else if(pemarkerStatus.equals("否")){
            mPacemaker = 0;
        }

        // createEcg reads mPhysSign and mPacemaker in its success handler, so both must be set
        // before this call.
        createEcg(userUploadTeam.getId());
    }
}
