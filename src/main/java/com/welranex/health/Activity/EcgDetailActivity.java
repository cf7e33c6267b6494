package com.welranex.health.Activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baoyz.actionsheet.ActionSheet;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.symetia.ecg.axd.lib.playback.userInterface.EcgPlaybackActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welranex.health.Fragment.EcgCheckDialogFragment;
import com.welranex.health.Model.APIError;
import com.welranex.health.Model.EcgsDetail;
import com.welranex.health.Model.UserAction;
import com.welranex.health.Model.UserActionDo;
import com.welranex.health.Model.UserPicConsultDetail;
import com.welranex.health.Presenter.MineEcgDetailPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.BirthdayToAgeUtil;
import com.welranex.health.Utils.Config;
import com.welranex.health.Utils.ContantUtils;
import com.welranex.health.View.MineEcgDetailView;
import com.stfalcon.frescoimageviewer.ImageViewer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.HttpException;

public class EcgDetailActivity extends SDBaseActivity implements ActionSheet.ActionSheetListener {


    private static final String TAG = "EcgDetailActivity";

    private Integer mEcgID;
    private String mAppEcgID;
    private Context mContext;

    private TextView mPatientAgeTextView;
    private TextView mPatientGenderTextView;
    private TextView mPatientNameTextView;
    private SimpleDraweeView mPatientEcgImageView;


    private TextView mAppraiseCategoryTextView;
    private TextView mAppraiseDescriptionTextView;
    private TextView mAppraiseDoctorTextView;
    private TextView mAppraiseTimeTextView;

    private TextView mAiCategoryTextView;
    private TextView mAiDescriptionTextView;
    private TextView mAiTimeTextView;

    private TextView mPhysOtherTextView;
    private TextView mPhysNormalTextView;

    private TextView mCreatTimeTextView;

    private TextView mCountDownTextView;
    private TextView mCountDownTitleTextView;
    private LinearLayout mCountDownLayout;
    private LinearLayout mCountDownOverLayout;

    private LinearLayout mApprovalInfoLayout;

    private TextView mContacttTelTextView;

    private LinearLayout mPatientEcgLayout;

    private LinearLayout mContactLayout;
    private TextView mContactTitleTextView;
    private ImageView mContactPatientImageView;
    private LinearLayout mEcgResultTips;
    private ImageView mContactTextImageButton;
    private ImageView mContactMobileImageButton;
    private ImageView mContactVideoImageButton;
    private ImageView mContactPhoneImageButton;

    private Button mDoctorApprovalSubmit;

    private LinearLayout mPatientInfoLayout;



    private RefreshLayout mRefreshLayout;

    private EcgsDetail mEcgsDetail;

    private Map<String, String> mDepartment = null;

    private TextView mPemarkerTextView;


    private MineEcgDetailPresenter mMineEcgDetailPresenter = new MineEcgDetailPresenter(this);

    private KProgressHUD mKProgressHUD;

    private Timer mTimer;
    private int mTimerCount;

    private void startAutoRefresh() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0; // 每秒向Handler发送一次刷新消息
                mHandler.sendMessage(message);

            }
        }, 0, 1000);
    }

    /**
     * Runs on the main thread, which creates this activity's fields, so the timer thread only
     * posts messages and all view work happens here. Each message is one tick, about one second
     * apart.
     */
    private Handler mHandler = new Handler() {
        private void updateUnread() {
            EcgDetailActivity.this.updateUnread();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The tick count drives every periodic job below. The first tick arrives at once,
                // so a job on every fifth tick first runs about four seconds after start.
                mTimerCount++;
                LogUtils.d(msg);


                // mEcgID is 0 only while the record is looked up by appEcgID; showDetail replaces
                // it with the server id. The spinner from onCreate therefore closes on the first
                // tick after the first detail arrives.
                if (mEcgID != 0 && mKProgressHUD != null) {
                    mKProgressHUD.dismiss();
                    mKProgressHUD = null;
                }


                // The countdown is shown only to client type 0, the side that waits for a doctor.
                if (mEcgsDetail != null && Config.getInstance().clientType() == 0) {

                    // 评估未完成时显示倒计时
                    if (mEcgsDetail.getStatus() < 2) {

                        long nowMill = TimeUtils.getNowMills();
                        long startMill = TimeUtils.string2Millis(mEcgsDetail.getCreated_time());

                        long diff = nowMill - startMill;
                        // getExpiration() is in seconds and the times here are in milliseconds, so
                        // it is scaled by 1000 before comparing.
                        long expirationMill = (long) (mEcgsDetail.getExpiration() * 1000);
                        if (diff >= expirationMill) {
                            mCountDownLayout.setVisibility(View.GONE);
                            mCountDownOverLayout.setVisibility(View.VISIBLE);
                        } else {
                            mCountDownLayout.setVisibility(View.VISIBLE);
                            // This holds remaining milliseconds, not seconds. Example: 3,725,000
                            // ms left gives 5 s, 62 whole minutes (shown as 2) and 1 hour, so the
                            // text is "01:02:05". Hours are not wrapped at 24 and can take more
                            // than two digits.
                            long countSeconds = (expirationMill - diff);
                            long second = countSeconds % (60 * 1000) / 1000;
                            double minute = (Math.floor(countSeconds / (60 * 1000))) % 60;
                            double hour = Math.floor(countSeconds / (60 * 60 * 1000));

                            String countDownText = String.format("%02d:%02d:%02d", (int) (hour), (int) (minute), (int) second);
                            mCountDownTextView.setText(countDownText);
                        }
                    } else if (mEcgsDetail.getStatus() >= 2) {
                        mCountDownLayout.setVisibility(View.GONE);
                        mCountDownOverLayout.setVisibility(View.GONE);
                    }


                }

                // 未加载到详情时每5秒刷新一次，评估未完成时每15秒刷新一次
                if (mEcgsDetail == null) {
                    if (mTimerCount % 5 == 0) {
                        fetach();
                    }
                } else {
                    if (mEcgsDetail.getStatus() < 2) {
                        if (mTimerCount % 15 == 0) {
                            fetach();
                        }
                    } else {
                        // Doing nothing
                    }
                }

                // The unread badge is checked every 5 ticks once a detail exists, except at status
                // 3.
                if (mTimerCount % 5 == 0 && mEcgsDetail != null) {
                    if (mEcgsDetail.getStatus() == 3) {

                    } else {
                        updateUnread();
                    }

                }
            }

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so the handler no longer fetches or touches views of a destroyed
        // activity.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mMineEcgDetailPresenter.onDestory();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ecg_detail;
    }

    @Override
    protected void initTitle() {
        if (Config.getInstance().clientType() == 0) {
            getToolbar().setMainTitle("心电图咨询详情");
        } else {
            getToolbar().setMainTitle("心电图咨询详情");
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        // 0 means no numeric id was passed, and fetach falls back to the appEcgID lookup.
        mEcgID = intent.getIntExtra("ecgId", 0);
        mAppEcgID = intent.getStringExtra("appEcgID");

        bindViewProperty();
        initRefreshLayout();
        bindViewListener();
        bindViewPresenter();

        mCountDownLayout.setVisibility(View.GONE);
        mCountDownOverLayout.setVisibility(View.GONE);


        // Without a numeric id there is no pull-to-refresh load. The first fetch comes from the
        // timer on its fifth tick, and the cancellable spinner covers the wait.
        if (mEcgID == 0) {
            mKProgressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在加载数据，请不要离开")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        } else {
            // Triggers the refresh listener, which calls fetach right away.
            mRefreshLayout.autoRefresh();
        }


        if (Config.getInstance().clientType() == 0) {
            mContactMobileImageButton.setVisibility(View.INVISIBLE);
            mContactVideoImageButton.setVisibility(View.INVISIBLE);
            mContactPhoneImageButton.setVisibility(View.INVISIBLE);
        }

        // Must start after the views are bound, because every tick reads the countdown layouts.
        startAutoRefresh();


    }


    private void bindViewProperty() {
        mPatientAgeTextView = (TextView) findViewById(R.id.patient_age);
        mPatientGenderTextView = (TextView) findViewById(R.id.patient_gender);
        mPatientNameTextView = (TextView) findViewById(R.id.patient_name);
        mPatientEcgImageView = (SimpleDraweeView) findViewById(R.id.patient_ecg);

        mAppraiseCategoryTextView = (TextView) findViewById(R.id.appraise_category);
        mAppraiseDescriptionTextView = (TextView) findViewById(R.id.appraise_description);
        mAppraiseDoctorTextView = (TextView) findViewById(R.id.appraise_doctor);
        mAppraiseTimeTextView = (TextView) findViewById(R.id.appraise_time);

        mAiCategoryTextView = (TextView) findViewById(R.id.ai_category);
        mAiDescriptionTextView = (TextView) findViewById(R.id.ai_description);
        mAiTimeTextView = (TextView) findViewById(R.id.ai_time);


        mPhysOtherTextView = (TextView) findViewById(R.id.phys_other);
        mPhysNormalTextView = (TextView) findViewById(R.id.phys_normal);

        mCreatTimeTextView = (TextView) findViewById(R.id.created_time);

        mPatientEcgLayout = (LinearLayout) findViewById(R.id.patient_ecg_layout);


        mCountDownLayout = (LinearLayout) findViewById(R.id.count_down_layout);
        mCountDownTextView = (TextView) findViewById(R.id.count_down_textview);
        mCountDownTitleTextView = (TextView) findViewById(R.id.count_down_title_textview);

        if (Config.getInstance().clientType() == 0) {
            mCountDownTitleTextView.setText("请静候医生接单：");
        }

        mCountDownOverLayout = (LinearLayout) findViewById(R.id.count_down_over_layout);
        mApprovalInfoLayout = (LinearLayout) findViewById(R.id.approval_info_layout);

        mContacttTelTextView = (TextView) findViewById(R.id.ecg_contact_tel);

        mContactLayout = (LinearLayout) findViewById(R.id.contact_layout);
        mContactTitleTextView = (TextView) findViewById(R.id.contact_title);

        // Client type 1 contacts the patient; any other type contacts the doctor.
        if (Config.getInstance().clientType() == 1) {
            mContactTitleTextView.setText("联系患者");
        } else {
            mContactTitleTextView.setText("联系医生");
        }

        mContactPatientImageView = (ImageView) findViewById(R.id.concat_patient);
        mEcgResultTips = (LinearLayout) findViewById(R.id.result_layout);

        mContactTextImageButton = (ImageView) findViewById(R.id.contact_text);
        mContactMobileImageButton = (ImageView) findViewById(R.id.contact_mobile);
        mContactVideoImageButton = (ImageView) findViewById(R.id.contact_video);
        mContactPhoneImageButton = (ImageView) findViewById(R.id.contact_phone);

        mDoctorApprovalSubmit = (Button) findViewById(R.id.doctor_approval_submit);
        mPemarkerTextView = (TextView) findViewById(R.id.pemarker);

        mPatientInfoLayout = (LinearLayout) findViewById(R.id.patient_info_layout);
        mPatientInfoLayout.setClickable(true);

        mPatientInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEcgsDetail != null) {
                    Intent intent = new Intent(mContext, PatientHomeActivity.class);
                    intent.putExtra("userID", mEcgsDetail.getUser().getId());
                    startActivity(intent);
                }

            }
        });
    }


    private void initRefreshLayout() {


        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                fetach();
                // Ends the pull animation at once; it does not wait for the fetch response.
                refreshlayout.finishRefresh();
            }
        });


        mRefreshLayout.setEnableLoadMore(false);
    }

    private void bindViewListener() {
        mContactTextImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to open until the detail has loaded.
                if (mEcgsDetail == null) {
                    return;
                }
                // Resets the icon to the no-unread image before opening the chat. updateUnread
                // sets it again on a later tick.
                mContactTextImageButton.setImageResource(R.mipmap.ecg_detail_contact_text);

                if (Config.getInstance().clientType() == 1) {
                    RongIM.getInstance().startConversation(EcgDetailActivity.this,
                            Conversation.ConversationType.PRIVATE,
                            mEcgsDetail.getUser().getIm_id(),
                            "在线咨询");
                } else {
                    if (mEcgsDetail.getDoctor() != null && mEcgsDetail.getDoctor().getIm_id() != null) {
                        RongIM.getInstance().startConversation(EcgDetailActivity.this,
                                Conversation.ConversationType.PRIVATE,
                                mEcgsDetail.getDoctor().getIm_id(),
                                "在线咨询");
                    }
                }
            }
        });

        mContacttTelTextView.setOnClickListener(view -> {
            // The action list is only requested while status is below 1, once the detail has loaded.
            if (mEcgsDetail == null || mEcgsDetail.getStatus() >= 1) {
                return;
            }
            mMineEcgDetailPresenter.userAction(mEcgsDetail.getId());
        });

        mContactMobileImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mContactVideoImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        mContactPhoneImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEcgsDetail == null) {
                    return;
                }
                mMineEcgDetailPresenter.getUserTel(mEcgsDetail.getId(), 0);
            }
        });
    }


    private void bindViewPresenter() {
        mMineEcgDetailPresenter.onCreate();
        this.mMineEcgDetailPresenter.attachView(new MineEcgDetailView() {
            @Override
            public void showDetail(UserPicConsultDetail userPicConsultDetail) {

            }

            @Override
            public void checkImLimit(Boolean limited) {
                // When limited, the chat is not opened, and a toast says whether the assessment is
                // still pending or the order has ended. For an ended order, the doctor
                // conversation's unread state is cleared so the badge no longer shows.
                mUserImLimited = limited;
                if (mUserImLimited) {

                    if (mEcgsDetail.getStatus() < 2) {
                        ToastUtils.showShort("请等待医生评估完成");
                    } else if (mEcgsDetail.getStatus() >= 2) {
                        ToastUtils.showShort("本单已结束，不可联系医生");

                        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, mEcgsDetail.getDoctor().getIm_id(), null);

                    }
                } else {
                    if (mEcgsDetail.getDoctor() != null && mEcgsDetail.getDoctor().getIm_id() != null) {
                        RongIM.getInstance().startConversation(EcgDetailActivity.this,
                                Conversation.ConversationType.PRIVATE,
                                mEcgsDetail.getDoctor().getIm_id(),
                                "在线咨询");

                    }

                }

            }

            @Override
            public void departmentDetail(Map<String, String> department) {
                mDepartment = department;

                LogUtils.d("department");
                LogUtils.d(department);
            }

            @Override
            public void doctorTelUser(Map<String, String> doctorTelUser, Throwable e) {
                LogUtils.d(doctorTelUser, e);
                if (doctorTelUser != null) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] callPermissions = {
                                Manifest.permission.CALL_PHONE,
                        };
                        for (String permission : callPermissions) {
                            if (EcgDetailActivity.this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                                EcgDetailActivity.this.requestPermissions(callPermissions, 101);
                                return;
                            }
                        }
                    }

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Only a granted permission, or a device below API 23, reaches this line.
                    // Otherwise the permission is requested and the method returns without
                    // dialing.
                    intent.setData(Uri.parse("tel:" + doctorTelUser.get("secret_no").toString()));
                    startActivity(intent);
                } else {
                    // This compares exact classes, so only an HttpException itself reaches the
                    // error-body parsing below. Any other failure, including a subclass, shows the
                    // generic network toast.
                    if (e.getClass() != HttpException.class) {
                        ToastUtils.showShort("网络错误，请稍后再试");
                        return;
                    }

                    LogUtils.d(e);
                    Response<?> response = ((retrofit2.HttpException) e).response();
                    try {
                        APIError apiError = GsonUtils.fromJson(response.errorBody().string(), APIError.class);
                        ToastUtils.showShort(apiError.getMessage());
                    } catch (IOException | RuntimeException ex) {
                        // An empty or non-JSON error body (a gateway's page) has no APIError.
                        ex.printStackTrace();
                        ToastUtils.showShort("网络错误，请稍后再试");
                    }
                }
            }

            @Override
            public void showDetail(EcgsDetail ecgsDetail) {

                if (Config.getInstance().clientType() == 0) {
                    // This must run before mEcgsDetail is replaced below. It compares the previous
                    // detail with the new one, and the dialog shows only when the description
                    // turns from empty to filled and a doctor with a non-zero id is set. On the
                    // first load mEcgsDetail is null, so the dialog never shows.
                    if (mEcgsDetail != null && (mEcgsDetail.getAppraise_description() == null || mEcgsDetail.getAppraise_description().isEmpty()) && ecgsDetail.getAppraise_description() != null && !ecgsDetail.getAppraise_description().isEmpty() && ecgsDetail.getDoctor() != null && ecgsDetail.getDoctor().getId() != 0) {
                        EcgCheckDialogFragment dialogFragment = new EcgCheckDialogFragment();
                        // Added allowing state loss: a poll may deliver while the screen is away,
                        // and the notice then shows on return.
                        getSupportFragmentManager().beginTransaction().add(dialogFragment, "EcgCheck").commitAllowingStateLoss();
                    }
                }

                // From here on fetach uses the numeric id, even when the screen was opened by
                // appEcgID.
                mEcgID = ecgsDetail.getId();
                mEcgsDetail = ecgsDetail;

                if (Config.getInstance().clientType() == 1) {
                    // Only the doctor assigned to this record gets the button. Status 2 offers
                    // closing the assessment; status 3 shows it closed and disables the button.
                    if (ecgsDetail.getDoctor() != null && ecgsDetail.getDoctor().getId() == Config.getInstance().user().getId()) {
                        mDoctorApprovalSubmit.setVisibility(View.VISIBLE);
                        if (ecgsDetail.getStatus() == 2) {
                            mDoctorApprovalSubmit.setText("结束审核");
                            mDoctorApprovalSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setTitle("注意")
                                            .setMessage("医生您好，关闭审核后您与患者之间的联系将切断，患者将无法再看到您之前发送的留言信息，请您确认患者已经看到您的留言信息后再结束审核，确认结束审核吗？")
                                            .setPositiveButton("确认结束", new DialogInterface.OnClickListener() { //设置确定按钮
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mMineEcgDetailPresenter.doctorEcgsClose(mEcgID);
                                                }

                                            }).setNegativeButton("保持联系", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    //使用builder创建出对话框对象
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            });
                        } else if (ecgsDetail.getStatus() == 3) {
                            mDoctorApprovalSubmit.setText("审核已结束");
                            mDoctorApprovalSubmit.setEnabled(false);

                        }
                    }
                }
                // The pacemaker, gender and category values from the server are used directly as
                // array indexes, so each must be within its ContantUtils array.
                mPemarkerTextView.setText(ContantUtils.pacemaker[ecgsDetail.getPacemaker()]);
                LogUtils.d(ecgsDetail.getStatus());

                // Status 0 or 1 hides the contact and assessment sections. Later checks can hide
                // them again, so the order of the visibility steps matters.
                if (ecgsDetail.getStatus() <= 1) {
                    mContactLayout.setVisibility(View.GONE);
                    mApprovalInfoLayout.setVisibility(View.GONE);
                } else {
                    mContactLayout.setVisibility(View.VISIBLE);
                    mApprovalInfoLayout.setVisibility(View.VISIBLE);
                }


                mPatientAgeTextView.setText(BirthdayToAgeUtil.BirthdayToAge(ecgsDetail.getUser().getBirthday()));
                mPatientGenderTextView.setText(ContantUtils.gender[ecgsDetail.getUser().getGender()]);
                mPatientNameTextView.setText(ecgsDetail.getUser().getRealname());
                mPhysNormalTextView.setText(ecgsDetail.getPhys_normal());
                mPhysOtherTextView.setText(ecgsDetail.getPhys_other().isEmpty() ? "-" : ecgsDetail.getPhys_other());
                mCreatTimeTextView.setText(ecgsDetail.getCreated_time());

                // Assessment fields are filled only after assessment (status above 1), so text
                // from an earlier load stays until then.
                if (ecgsDetail.getStatus() > 1) {
                    mAppraiseCategoryTextView.setText(ContantUtils.APPRAISE_CATEGORY[ecgsDetail.getAppraise_category()]);
                    mAppraiseDescriptionTextView.setText(ecgsDetail.getAppraise_description());
                    mAppraiseTimeTextView.setText(ecgsDetail.getAppraise_time());
                    if (ecgsDetail.getDoctor() != null) {
                        mAppraiseDoctorTextView.setText(ecgsDetail.getDoctor().getRealname());
                    }
                }


                mAiCategoryTextView.setText(ContantUtils.AI_APPRAISE_CATEGORY[ecgsDetail.getAi_category()]);
                mAiDescriptionTextView.setText(ecgsDetail.getAi_description());
                mAiTimeTextView.setText(ecgsDetail.getAi_time());

                // Without an assigned doctor (null or id 0), both sections stay hidden whatever
                // the status. Client type 0 then gets a result tip once status reaches 2.
                if (ecgsDetail.getDoctor() == null || ecgsDetail.getDoctor().getId() == 0) {
                    mApprovalInfoLayout.setVisibility(View.GONE);
                    mContactLayout.setVisibility(View.GONE);
                    if (ecgsDetail.getStatus() >= 2) {
                        if (Config.getInstance().clientType() == 0) {
                            mEcgResultTips.setVisibility(View.VISIBLE);
                        }
                    }
                }


                // The thumbnail is preferred, with the backup image used when it is null or empty.
                // The full-size viewer uses ecg_pic with the same fallback.
                String pic = ecgsDetail.getEcg_pic_thumb();
                if (pic == null || pic.isEmpty()) {
                    pic = ecgsDetail.getEcg_pic_backup();
                }

                Uri uri = Uri.parse(pic);
                mPatientEcgImageView.setImageURI(uri);


                mPatientEcgImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is kept in a field so onOtherButtonClick can tell it apart
                        // from the action sheet, since both use this activity as listener.
                        mEcgPicActionSheet = ActionSheet.createBuilder(EcgDetailActivity.this, getSupportFragmentManager())
                                .setCancelButtonTitle("取消")
                                .setOtherButtonTitles("心电图", "心电波形回放")
                                .setCancelableOnTouchOutside(true)
                                .setListener(EcgDetailActivity.this).show();
                    }
                });

                if (ecgsDetail.getDoctor() == null || ecgsDetail.getDoctor().getId() == 0) {
                }


                if (Config.getInstance().clientType() == 1) {
                    if (mEcgsDetail.getDoctor() != null && mEcgsDetail.getDoctor().getId() == Config.getInstance().user().getId()) {
                        ecgsDetail.getUser().getContact();
                    }
                }

                // A doctor who is not the assigned one cannot contact the patient.
                if (Config.getInstance().clientType() == 1) {
                    if (mEcgsDetail.getDoctor() != null && mEcgsDetail.getDoctor().getId() != Config.getInstance().user().getId()) {
                        mContactLayout.setVisibility(View.GONE);
                    }
                }

                // For client type 0, an order with appraise category 2 at status 3 has no contact
                // section.
                if (Config.getInstance().clientType() == 0 && mEcgsDetail.getAppraise_category() == 2 && mEcgsDetail.getStatus() == 3) {
                    mContactLayout.setVisibility(View.GONE);
                }

                updateUnread();

            }

            @Override
            public void showAction(List<UserAction> userActions) {
                EcgDetailActivity.this.userActions = userActions;
                // An empty list still opens a sheet that has only the back button, after the
                // toast.
                if (userActions.size() == 0) {
                    ToastUtils.showShort("暂时无法进行更多操作，请稍后再试");
                }

                String[] showActions = new String[userActions.size()];
                for (int i = 0; i < userActions.size(); i++) {
                    showActions[i] = userActions.get(i).getTitle();
                }
                ActionSheet.createBuilder(EcgDetailActivity.this, getSupportFragmentManager())
                        .setCancelButtonTitle("返回")
                        .setOtherButtonTitles(showActions)
                        .setCancelableOnTouchOutside(true)
                        .setListener(EcgDetailActivity.this).show();
            }

            @Override
            public void showActionDo(UserActionDo userActionDo) {
                // "unconfirmed" means the server wants the user to confirm first. The action is
                // resent with flag 1, where the first attempt in onOtherButtonClick used 0. A
                // "recharge:price" action instead opens the recharge screen with the count parsed
                // as an int.
                if (userActionDo.getStatus().equals("unconfirmed")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("注意")
                            .setMessage(userActionDo.getMsg())
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String action = userActionDo.getAction();
                                    if (action.length() != 0) {
                                        if (action.equals("recharge:price")) {
                                            Intent intent = new Intent(mContext, RechargeActivity.class);
                                            intent.putExtra("action", userActionDo.getAction());
                                            intent.putExtra("actionCount", Integer.parseInt(userActionDo.getCount()));
                                            startActivity(intent);
                                            return;
                                        }
                                    }
                                    // currAction is the entry chosen in onOtherButtonClick that
                                    // led to this response.
                                    mMineEcgDetailPresenter.userActionDo(currAction.getCode(), 1);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if (userActionDo.getStatus().equals("success")) {
                    ToastUtils.showShort(userActionDo.getMsg());
                    // Reloads so the screen reflects the completed action.
                    fetach();
                }

            }
        });
    }

    private Boolean mUserImLimited = false;

    private ActionSheet mEcgPicActionSheet;


    /**
     * Looks up by appEcgID until a numeric id is known, then by id. The department data is
     * requested again on every fetch.
     */
    private void fetach() {
        if (mEcgID == 0) {
            mMineEcgDetailPresenter.userEcgsDetailByAppEcgID(mAppEcgID);
        } else {
            mMineEcgDetailPresenter.userEcgsDetail(mEcgID);
        }

        mMineEcgDetailPresenter.departmentDetail();

    }

    public void callPhone(String phoneNum) {
        // Without CALL_PHONE on API 23 and above, this only asks for the permission and returns
        // without calling. The number must then be chosen again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] callPermissions = {
                    Manifest.permission.CALL_PHONE,
            };
            for (String permission : callPermissions) {
                if (EcgDetailActivity.this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    EcgDetailActivity.this.requestPermissions(callPermissions, 101);
                    return;
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    private List<UserAction> userActions;

    private UserAction currAction;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 11243) {
            ToastUtils.showShort(data.getStringExtra("ret_code") + data.getStringExtra("err_msg"));
        }
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

        // The picture sheet is matched by identity: index 0 opens the still image, and any other
        // index opens waveform playback. Every other sheet is the action list, whose index maps
        // directly into userActions.
        if (actionSheet == mEcgPicActionSheet) {
            if (index == 0) {

                ArrayList<String> images = new ArrayList<>();
                String pic = mEcgsDetail.getEcg_pic();
                if (pic == null || pic.isEmpty()) {
                    pic = mEcgsDetail.getEcg_pic_backup();
                }
                images.add(pic);

                new ImageViewer.Builder<>(this, images)
                        .setStartPosition(0)
                        .show();
            } else {

                ContantUtils.regiestEcgDevice();

                Intent intent = new Intent(mContext, EcgPlaybackActivity.class);
                intent.putExtra("ecg_id", String.valueOf(mEcgsDetail.getEcg_id()));
                intent.putExtra("source", "0");
                startActivityForResult(intent, 10001);
            }
            return;
        }

        UserAction userAction = userActions.get(index);
        // Kept so a later "unconfirmed" response can resend the same code.
        currAction = userAction;

        String code = userAction.getCode();

        String telWithPrefix = "tel://";
        if (userAction.getAction().startsWith(telWithPrefix)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] callPermissions = {
                        Manifest.permission.CALL_PHONE,
                };
                for (String permission : callPermissions) {
                    if (EcgDetailActivity.this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        EcgDetailActivity.this.requestPermissions(callPermissions, 101);
                        return;
                    }
                }
            }

            callPhone(userAction.getAction().replace("tel://", ""));
        } else {
            mMineEcgDetailPresenter.userActionDo(code, 0);
        }
    }


    private void updateUnread() {
        Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
        String targetID = null;
        // Client type 1 watches the patient's conversation, and any other type watches the
        // doctor's. With no doctor or no IM id, the target stays empty and no request is made.
        if (Config.getInstance().clientType() == 1) {
            targetID = mEcgsDetail.getUser().getIm_id();
        } else {
            if (mEcgsDetail.getDoctor() != null) {
                targetID = mEcgsDetail.getDoctor().getIm_id();
            } else {
                targetID = "";
            }

        }

        if (targetID == null || targetID.equals("")) {
            return;
        }
        RongIMClient.getInstance().getUnreadCount(conversationType, targetID, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer unreadCount) {
                // Any unread count above 0 switches the text-contact icon to its unread image.
                if (unreadCount > 0) {
                    mContactTextImageButton.setImageResource(R.mipmap.ecg_detail_contact_text_unread);
                } else {
                    mContactTextImageButton.setImageResource(R.mipmap.ecg_detail_contact_text);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }
}
