/*
 * Shows one picture-consultation record and keeps it current while the screen is open. onCreate
 * binds the views and listeners, attaches a callback view to the presenter, and then starts a
 * one-second timer. The presenter's callbacks fill the views, open action sheets and dialogs,
 * start chats or open the dialer. The timer's handler runs the countdown, re-fetches on fixed tick
 * intervals and refreshes the unread-message icon. All of these share mPicConsultDetail, the
 * latest snapshot, which stays null until the first showDetail, along with mPicID and the tick
 * counter.
 */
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
import com.welranex.health.Presenter.MineUserPicDetailPresenter;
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

public class MinePicDeailActivity extends SDBaseActivity implements ActionSheet.ActionSheetListener {
    private final static String TAG = "EcgDetailActivity";
    private Context mContext;
    /**
     * Record id, read from the "ecgId" extra with 0 when absent; each showDetail then overwrites
     * it with the loaded record's id, and fetach always requests this value.
     */
    private Integer mPicID;
    private String mAppEcgID;


    private LinearLayout mCountDownLayout;
    private TextView mCountDownTitleTextView;
    private TextView mCountDownTextView;
    private LinearLayout mCountDownOverLayout;
    /**
     * Fires once per second on its own background thread; it is cancelled in onDestroy.
     */
    private Timer mTimer;
    /**
     * Carries each timer tick over to the thread that created it, so the tick work can touch
     * views.
     */
    private Handler mHandler;
    /**
     * Number of ticks so far; the modulo checks in the handler turn it into 5- and 15-tick
     * intervals.
     */
    private int mTimerCount;

    private TextView mContacttTelTextView;
    private ImageView mContactTextImageButton;
    private ImageView mContactMobileImageButton;
    private ImageView mContactVideoImageButton;
    private ImageView mContactPhoneImageButton;
    private TextView mContactTitleTextView;
    private LinearLayout mContactLayout;

    private TextView mPatientAgeTextView;
    private TextView mPatientGenderTextView;
    private TextView mPatientNameTextView;
    private TextView mAppraiseCategoryTextView;
    private TextView mAppraiseTimeTextView;
    private TextView mAppraiseDoctorTextView;
    private TextView mAppraiseDescriptionTextView;
    private TextView mCreatTimeTextView;
    /**
     * Latest detail from showDetail, or null before the first load; the click listeners and the
     * timer handler all test it for null before reading it.
     */
    private UserPicConsultDetail mPicConsultDetail;

    private LinearLayout mPatientEcgLayout;
    private ImageView mContactPatientImageView;

    private TextView mPhysNormalTextView;
    private TextView mPhysOtherTextView;
    private LinearLayout mImageLayout;
    private Button mDoctorApprovalSubmit;
    private TextView mPemarkerTextView;
    private LinearLayout mPatientInfoLayout;

    private RefreshLayout mRefreshLayout;
    private KProgressHUD mKProgressHUD;
    private LinearLayout mApprovalInfoLayout;

    /**
     * Last flag delivered by checkImLimit.
     */
    private Boolean mUserImLimited = false;
    private Map<String, String> mDepartment = null;
    /**
     * Actions from the latest showAction, in the same order as the action sheet's buttons, so a
     * button index maps straight into this list.
     */
    private List<UserAction> userActions;
    /**
     * Action chosen in the sheet; a confirmation dialog in showActionDo re-sends its code later.
     */
    private UserAction currAction;

    /**
     * Built with this activity; bindViewPresenter calls onCreate and attachView on it, and
     * onDestroy calls onDestory.
     */
    private MineUserPicDetailPresenter mMineUserPicDetailPresenter = new MineUserPicDetailPresenter(this);

    /**
     * Nine thumbnail slots in fixed order, so slot i shows picture i of the record.
     */
    private List<SimpleDraweeView> imageViews = new ArrayList<>();


    /**
     * Cancelling the timer stops new ticks from posting to the handler once the screen is gone;
     * the presenter is then told to tear down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mMineUserPicDetailPresenter.onDestory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_detail;
    }


    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("图文咨询详情");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * The bind steps run first because the listeners, the presenter callbacks and the timer all
     * read the fields they fill; the timer starts last, and its first tick comes with no delay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mPicID = getIntent().getIntExtra("ecgId", 0);
        this.bindViewProperty();
        this.initRefreshLayout();
        this.bindViewListener();
        this.bindViewPresenter();
        // Both countdown panels start hidden; the timer handler decides on each tick which one to
        // show.
        mCountDownLayout.setVisibility(View.GONE);
        mCountDownOverLayout.setVisibility(View.GONE);
        // With no ID, a cancellable progress HUD is shown instead of a refresh. The timer then
        // fetches every 5 s, and the HUD is dismissed once showDetail has set a nonzero mPicID.
        if (mPicID == 0) {
            mKProgressHUD = KProgressHUD.create(mContext)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在加载数据，请不要离开")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        } else {
            // autoRefresh fires the refresh listener, which calls fetach with the id from the
            // intent.
            mRefreshLayout.autoRefresh();
        }
        // For client type 0 the three contact buttons become INVISIBLE rather than GONE, so they
        // keep their space in the row.
        if (Config.getInstance().clientType() == 0) {
            mContactMobileImageButton.setVisibility(View.INVISIBLE);
            mContactVideoImageButton.setVisibility(View.INVISIBLE);
            mContactPhoneImageButton.setVisibility(View.INVISIBLE);
        }
        this.startAutoRefresh();
    }

    /**
     * Looks up every view once and stores it in a field; it also sets the role-dependent titles
     * and the patient-row click handler.
     */
    private void bindViewProperty() {
        mPatientAgeTextView = (TextView) findViewById(R.id.patient_age);
        mPatientGenderTextView = (TextView) findViewById(R.id.patient_gender);
        mPatientNameTextView = (TextView) findViewById(R.id.patient_name);

        mAppraiseCategoryTextView = (TextView) findViewById(R.id.appraise_category);
        mAppraiseDescriptionTextView = (TextView) findViewById(R.id.appraise_description);
        mAppraiseTimeTextView = (TextView) findViewById(R.id.appraise_time);
        mAppraiseDoctorTextView = (TextView) findViewById(R.id.appraise_doctor);

        mPhysOtherTextView = (TextView) findViewById(R.id.phys_other);
        mPhysNormalTextView = (TextView) findViewById(R.id.phys_normal);
        mCreatTimeTextView = (TextView) findViewById(R.id.created_time);
        mPatientEcgLayout = (LinearLayout) findViewById(R.id.patient_ecg_layout);

        mCountDownLayout = (LinearLayout) findViewById(R.id.count_down_layout);
        mCountDownTextView = (TextView) findViewById(R.id.count_down_textview);
        mCountDownTitleTextView = (TextView) findViewById(R.id.count_down_title_textview);
        // Client type 0 gets its own countdown heading text.
        if (Config.getInstance().clientType() == 0) {
            mCountDownTitleTextView.setText("请静候医生接单：");
        }
        mCountDownOverLayout = (LinearLayout) findViewById(R.id.count_down_over_layout);

        mApprovalInfoLayout = (LinearLayout) findViewById(R.id.approval_info_layout);

        mContacttTelTextView = (TextView) findViewById(R.id.ecg_contact_tel);
        mContactLayout = (LinearLayout) findViewById(R.id.contact_layout);
        mContactTitleTextView = (TextView) findViewById(R.id.contact_title);
        // The contact section heading depends on the client type: type 1 gets one label, every
        // other value gets the other.
        if (Config.getInstance().clientType() == 1) {
            mContactTitleTextView.setText("联系患者");
        } else {
            mContactTitleTextView.setText("联系医生");
        }
        mContactPatientImageView = (ImageView) findViewById(R.id.concat_patient);
        mContactTextImageButton = (ImageView) findViewById(R.id.contact_text);
        mContactMobileImageButton = (ImageView) findViewById(R.id.contact_mobile);
        mContactVideoImageButton = (ImageView) findViewById(R.id.contact_video);
        mContactPhoneImageButton = (ImageView) findViewById(R.id.contact_phone);
        mDoctorApprovalSubmit = (Button) findViewById(R.id.doctor_approval_submit);
        mPemarkerTextView = (TextView) findViewById(R.id.pemarker);
        mPatientInfoLayout = (LinearLayout) findViewById(R.id.patient_info_layout);
        // Tapping the patient row opens PatientHomeActivity for the record's user; before the
        // first load the tap does nothing.
        mPatientInfoLayout.setClickable(true);
        mPatientInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPicConsultDetail != null) {
                    Intent intent = new Intent(mContext, PatientHomeActivity.class);
                    intent.putExtra("userID", mPicConsultDetail.getUser().getId());
                    startActivity(intent);
                }
            }
        });
        // Added in slot order 0 to 8; showDetail indexes this list with the same i it uses for the
        // picture list.
        imageViews.add((SimpleDraweeView)findViewById(R.id.image_button_0));
        imageViews.add((SimpleDraweeView)findViewById(R.id.image_button_1));
        imageViews.add((SimpleDraweeView)findViewById(R.id.image_button_2));
        imageViews.add((SimpleDraweeView)findViewById(R.id.image_button_3));
        imageViews.add((SimpleDraweeView)findViewById(R.id.image_button_4));
        imageViews.add((SimpleDraweeView)findViewById(R.id.image_button_5));
        imageViews.add((SimpleDraweeView)findViewById(R.id.image_button_6));
        imageViews.add((SimpleDraweeView)findViewById(R.id.image_button_7));
        imageViews.add((SimpleDraweeView)findViewById(R.id.image_button_8));

        mImageLayout = (LinearLayout)findViewById(R.id.imagePanel);
    }

    /**
     * finishRefresh runs right after the request is sent, so the pull spinner closes without
     * waiting for the response, which arrives later through showDetail; load-more is off because
     * this screen shows a single record.
     */
    private void initRefreshLayout() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetach();
                refreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setEnableLoadMore(false);
    }

    /**
     * Wires the contact row: a chat button, the telephone label that asks for actions, and a phone
     * button that asks for a number.
     */
    private void bindViewListener() {
        mContactTextImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to open until the detail has loaded.
                if (mPicConsultDetail == null) {
                    return;
                }
                mContactTextImageButton.setImageResource(R.mipmap.ecg_detail_contact_text);
                // Client type 1 chats with the patient's IM id. Other types chat with the doctor,
                // but only once a doctor with an IM id is attached.
                if (Config.getInstance().clientType() == 1) {
                    RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, mPicConsultDetail.getUser().getIm_id(), "在线咨询");
                } else {
                    if (mPicConsultDetail.getDoctor() != null && mPicConsultDetail.getDoctor().getIm_id() != null) {
                        RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, mPicConsultDetail.getDoctor().getIm_id(), "在线咨询");
                    }
                }
            }
        });
        mContacttTelTextView.setOnClickListener(view -> {
            // Actions are only requested while the status is below 1, once the detail has loaded.
            // From status 1 on, the tap does nothing.
            if (mPicConsultDetail == null || mPicConsultDetail.getStatus() >= 1) {
                return;
            }
            mMineUserPicDetailPresenter.userAction(mPicConsultDetail.getId());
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
                LogUtils.dTag("ccccccccc", "click");
                if (mPicConsultDetail == null) {
                    return;
                }
                // Asks the presenter for a number for this record; the answer or error comes back
                // through doctorTelUser.
                mMineUserPicDetailPresenter.getUserTel(mPicConsultDetail.getId(), 1);
            }
        });
    }

    /**
     * onCreate must be called on the presenter before attachView; the anonymous view below
     * receives every result the presenter delivers.
     */
    private void bindViewPresenter() {
        mMineUserPicDetailPresenter.onCreate();
        mMineUserPicDetailPresenter.attachView(new MineEcgDetailView() {
            @Override
            public void showDetail(UserPicConsultDetail data) {
                // This must run before mPicConsultDetail is replaced below. It compares the previous
                // snapshot with the new one, so the dialog appears only on the refresh where the
                // appraisal description first becomes non-empty with a doctor id other than 0. It
                // never appears on the first load, when mPicConsultDetail is null.
                if (Config.getInstance().clientType() == 0 && mPicConsultDetail != null) {
                    if (((mPicConsultDetail.getAppraise_description() == null || mPicConsultDetail.getAppraise_description().isEmpty()) &&
                            data.getAppraise_description() != null && !data.getAppraise_description().isEmpty()) && (data.getDoctor() != null && data.getDoctor().getId() != 0)
                    ) {
                        // Added allowing state loss: a poll may deliver while the screen is away,
                        // and the notice then shows on return.
                        getSupportFragmentManager().beginTransaction().add(new EcgCheckDialogFragment(), "EcgCheck").commitAllowingStateLoss();
                    }
                }
                // Both are overwritten on every load, so later fetches and the dialogs' closures
                // use the newest record.
                mPicID = data.getId();
                mPicConsultDetail = data;
                // The review button appears only for client type 1 when the signed-in user is the
                // assigned doctor. Status 2 gives an end-review button with a confirmation step,
                // and status 3 gives a disabled finished label.
                if (Config.getInstance().clientType() == 1 && data.getDoctor() != null && data.getDoctor().getId() == Config.getInstance().user().getId()) {
                    mDoctorApprovalSubmit.setVisibility(View.VISIBLE);
                    if (data.getStatus() == 2) {
                        mDoctorApprovalSubmit.setText("结束审核");
                        // A new listener is set on each refresh and replaces the previous one;
                        // confirming calls doctorPicsClose with mPicID as it is at click time.
                        mDoctorApprovalSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new AlertDialog.Builder(mContext).setIcon(R.mipmap.ic_launcher).setTitle("注意").setMessage("医生您好，关闭审核后您与患者之间的联系将切断，患者将无法再看到您之前发送的留言信息，请您确认患者已经看到您的留言信息后再结束审核，确认结束审核吗？")
                                        .setPositiveButton("确认结束", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mMineUserPicDetailPresenter.doctorPicsClose(mPicID);
                                            }
                                        }).setNegativeButton("保持联系", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                            }
                        });
                    } else if (data.getStatus() == 3) {
                        mDoctorApprovalSubmit.setText("审核已结束");
                        mDoctorApprovalSubmit.setEnabled(false);
                    }
                }
                // An empty description shows "-" instead of a blank field.
                mPemarkerTextView.setText(data.getDescription().isEmpty() ? "-" : data.getDescription());
                LogUtils.d(data.getStatus());
                // Status 0 or 1 hides the contact and appraisal panels, and any higher status
                // shows them. The checks further down run after this one, so they can hide the
                // contact panel again.
                if (data.getStatus() <= 1) {
                    mContactLayout.setVisibility(View.GONE);
                    mApprovalInfoLayout.setVisibility(View.GONE);
                } else {
                    mContactLayout.setVisibility(View.VISIBLE);
                    mApprovalInfoLayout.setVisibility(View.VISIBLE);
                }
                // Gender is used as an index into ContantUtils.gender, so it must fall inside that
                // array's bounds.
                mPatientAgeTextView.setText(BirthdayToAgeUtil.BirthdayToAge(data.getUser().getBirthday()));
                mPatientGenderTextView.setText(ContantUtils.gender[data.getUser().getGender()]);
                mPatientNameTextView.setText(data.getUser().getRealname());
                mPhysNormalTextView.setText(data.getDuration());
                mPhysOtherTextView.setText(!data.getOther().isEmpty() ? data.getOther() : "-");
                mCreatTimeTextView.setText(data.getCreated_time());
                // Appraisal fields are filled only above status 1; the category is an index into
                // APPRAISE_PIC_CATEGORY, and the doctor's name is read without a null check.
                if (data.getStatus() > 1) {
                    mAppraiseCategoryTextView.setText(ContantUtils.APPRAISE_PIC_CATEGORY[data.getAppraise_category()]);
                    mAppraiseDescriptionTextView.setText(data.getAppraise_description());
                    mAppraiseTimeTextView.setText(data.getAppraise_time());
                    mAppraiseDoctorTextView.setText(data.getDoctor().getRealname());
                }
                // Each of the nine slots is shown when the record has a picture at that index and
                // hidden otherwise. With 3 pictures, slots 0 to 2 show thumbnails and slots 3 to 8
                // become GONE.
                for (int i =0; i<9 ;++i) {
                    if (mPicConsultDetail.getPics() != null && i < mPicConsultDetail.getPics().size()) {
                        imageViews.get(i).setVisibility(View.VISIBLE);
                        imageViews.get(i).setImageURI(mPicConsultDetail.getPics().get(i).getPic_thumb());
                        // The lambda needs an effectively final copy of the loop index to know
                        // where the viewer should open.
                        final int finalI = i;
                        imageViews.get(i).setOnClickListener(view->{
                            // The list is rebuilt at click time from the current mPicConsultDetail. The
                            // viewer gets every full-size picture, including any beyond nine, and
                            // opens at the tapped slot.
                            ArrayList<String> pics = new ArrayList<>();
                            for (int j = 0;j <mPicConsultDetail.getPics().size() ; ++j) {
                                pics.add(mPicConsultDetail.getPics().get(j).getPic());
                            }
                            new ImageViewer.Builder<>(MinePicDeailActivity.this, pics)
                                    .setStartPosition(finalI)
                                    .show();
                        });
                    } else {
                        imageViews.get(i).setVisibility(View.GONE);
                    }
                }
                // With a null or empty picture list the whole picture panel is hidden.
                if (mPicConsultDetail.getPics() == null || mPicConsultDetail.getPics().size() == 0 ) {
                    mImageLayout.setVisibility(View.GONE);
                }
                if (Config.getInstance().clientType() == 1 && mPicConsultDetail.getDoctor().getId() == Config.getInstance().user().getId()) {
                    data.getUser().getContact();
                }
                // Client type 1 viewing a record assigned to another doctor loses the contact
                // panel, even above status 1.
                if (Config.getInstance().clientType() == 1 && mPicConsultDetail.getDoctor().getId() != Config.getInstance().user().getId()) {
                    mContactLayout.setVisibility(View.GONE);
                }
                // For client type 0, a record with appraisal category 2 and status 3 also hides
                // the contact panel.
                if (Config.getInstance().clientType() == 0) {
                    if (data.getAppraise_category() == 2 && data.getStatus() == 3) {
                        mContactLayout.setVisibility(View.GONE);
                    }
                }
                // Every load refreshes the chat icon's unread state for the current counterpart.
                updateUnread();
            }
            @Override
            public void showDetail(EcgsDetail detail) {
            }


            @Override
            public void showAction(List<UserAction> data) {
                userActions = data;
                if (data.size() == 0) {
                    ToastUtils.showShort("暂时无法进行更多操作，请稍后再试");
                }
                // Titles follow list order, so button index i stands for data.get(i).
                String[] otherButtonTitles = new String[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    otherButtonTitles[i] = data.get(i).getTitle();
                }
                ActionSheet.createBuilder(MinePicDeailActivity.this, getSupportFragmentManager())
                        .setCancelButtonTitle("返回")
                        .setOtherButtonTitles(otherButtonTitles)
                        .setCancelableOnTouchOutside(true)
                        .setListener(MinePicDeailActivity.this)
                        .show();
            }

            @Override
            public void showActionDo(UserActionDo userActionDo) {
                if (userActionDo.getStatus().equals("unconfirmed")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("注意").setMessage(userActionDo.getMsg()).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // For "recharge:price" the reply's count is passed as an int, so
                            // Integer.parseInt throws if it is not numeric. Any other action
                            // re-sends the chosen action's code with 1 in place of the 0 sent from
                            // the sheet.
                            if (userActionDo.getAction().length() != 0 && userActionDo.getAction().equals("recharge:price")) {
                                Intent rechargeIntent = new Intent(mContext, RechargeActivity.class);
                                rechargeIntent.putExtra("action", userActionDo.getAction());
                                rechargeIntent.putExtra("actionCount", Integer.parseInt(userActionDo.getCount()));
                                startActivity(rechargeIntent);
                            } else {
                                mMineUserPicDetailPresenter.userActionDo(currAction.getCode(), 1);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.create().show();
                } else if (userActionDo.getStatus().equals("success")) {
                    ToastUtils.showShort(userActionDo.getMsg());
                    fetach();
                }
            }

            @Override
            public void checkImLimit(Boolean limited) {
                mUserImLimited = limited;
                LogUtils.d(mUserImLimited);
                if (mUserImLimited) {
                    if (mPicConsultDetail.getStatus() < 2) {
                        ToastUtils.showShort("请等待医生评估完成");
                        return;
                    } else if (mPicConsultDetail.getStatus() >= 2) {
                        ToastUtils.showShort("本单已结束，不可联系医生");
                        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, mPicConsultDetail.getDoctor().getIm_id(), null);
                        return;
                    }
                }
                if (mPicConsultDetail.getDoctor() != null && mPicConsultDetail.getDoctor().getIm_id() != null) {
                    RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, mPicConsultDetail.getDoctor().getIm_id(), "在线咨询");
                }
            }

            @Override
            public void departmentDetail(Map<String, String> data) {
                mDepartment = data;
                LogUtils.d("department");
                LogUtils.d(mDepartment);
            }



            @Override
            public void doctorTelUser(Map<String, String> tel, Throwable throwable) {
                if (tel != null) {
                    // From API 23 on, a missing CALL_PHONE grant triggers a request with code 101
                    // and returns without dialing; the user then has to tap again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        final String[] permissions = new String[1];
                        permissions[0] = Manifest.permission.CALL_PHONE;
                        for (String permission : permissions) {
                            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(permissions, 101);
                                return;
                            }
                        }
                    }

                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + tel.get("secret_no").toString()));
                    startActivity(intent);
                } else if (throwable.getClass() == HttpException.class) {
                    LogUtils.d(throwable);
                    HttpException httpException = (HttpException) throwable;
                    Response<?> response = httpException.response();
                    try {
                        // errorBody().string() reads the body, which can throw IOException; the
                        // catch below also covers a body that Gson cannot map.
                        APIError apiError = GsonUtils.fromJson(response.errorBody().string(), APIError.class);
                        ToastUtils.showShort(apiError.getMessage());
                    } catch (IOException | RuntimeException e) {
                        // An empty or non-JSON error body (a gateway's page) has no APIError.
                        e.printStackTrace();
                        ToastUtils.showShort("网络错误，请稍后再试");
                    }
                } else {
                    ToastUtils.showShort("网络错误，请稍后再试");
                }
            }


        });
    }


    /**
     * Requests the record for the current mPicID; the result lands in showDetail, which updates
     * mPicConsultDetail and the views.
     */
    private void fetach() {
        mMineUserPicDetailPresenter.userPicDetail(mPicID);
    }

    /**
     * ACTION_CALL places the call directly, which is why the CALL_PHONE grant is checked first on
     * API 23 and above. Without it the permission is requested with code 101 and nothing is
     * dialed.
     */
    public void callPhone(String phoneNum) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] permissions = new String[1];
            permissions[0] = Manifest.permission.CALL_PHONE;
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 101);
                    return;
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    /**
     * Builds the main-thread handler that does all the per-tick work, then schedules the timer
     * that feeds it.
     */
    private void startAutoRefresh() {
        // A Handler built with no Looper argument binds to the current thread's looper; this runs
        // from onCreate, so handleMessage runs on the UI thread and may change views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // The first tick arrives with no delay, so the count starts at 1 and a 5-tick
                    // check first passes on the fifth second.
                    mTimerCount++;
                    LogUtils.d(msg);
                    if (mPicID != 0 && mKProgressHUD != null) {
                        mKProgressHUD.dismiss();
                        mKProgressHUD = null;
                    }
                    // The countdown only runs for client type 0, and only while the record is
                    // below status 2; from status 2 on, both countdown panels are hidden.
                    if (mPicConsultDetail != null && Config.getInstance().clientType() == 0) {
                        if (mPicConsultDetail.getStatus() < 2) {
                            // remaining time until the order expires, counted from its creation time
                            long curr = TimeUtils.getNowMills();
                            // Expiration is in seconds and created_time is parsed with TimeUtils'
                            // default pattern. For example, creation at 10:00:00 with expiration
                            // 3600 gives an end of 11:00:00; at 10:15:00 the remaining 2,700,000
                            // ms prints "00:45:00".
                            long end = TimeUtils.string2Millis(mPicConsultDetail.getCreated_time()) + (long) (mPicConsultDetail.getExpiration() * 1000);
                            // Once the end time is reached, the expired panel replaces the
                            // countdown.
                            if (curr >= end) {
                                mCountDownLayout.setVisibility(View.GONE);
                                mCountDownOverLayout.setVisibility(View.VISIBLE);
                            } else {
                                mCountDownLayout.setVisibility(View.VISIBLE);
                                long remaining = end - curr;
                                // remaining is in milliseconds, and these divisions are long integer
                                // divisions. For example, 3,725,000 ms gives second 5, minute 2
                                // and hour 1, shown as "01:02:05". Hours are not wrapped, so 100
                                // hours or more prints three digits.
                                double second = Math.floor(remaining % (1000 * 60) / 1000);
                                double minute = Math.floor(remaining / (1000 * 60) % 60);
                                double hour = Math.floor(remaining / (1000 * 60 * 60));
                                mCountDownTextView.setText(String.format("%02d:%02d:%02d", (int) hour, (int) minute, (int) second));
                            }
                        } else if (mPicConsultDetail.getStatus() >= 2) {
                            mCountDownLayout.setVisibility(View.GONE);
                            mCountDownOverLayout.setVisibility(View.GONE);
                        }
                    }
                    // Before the first load a fetch goes out every fifth tick. Below status 2 it
                    // slows to every fifteenth tick, so about every 15 s, and at status 2 or above
                    // the timer stops fetching.
                    if (mPicConsultDetail == null) {
                        if (mTimerCount % 5 == 0) {
                            fetach();
                        }
                    } else if (mPicConsultDetail.getStatus() < 2) {
                        if (mTimerCount % 15 == 0) {
                            fetach();
                        }
                    }
                    // Every fifth tick the unread icon is refreshed, except for status 3 records.
                    if (mTimerCount % 5 == 0) {
                        if (mPicConsultDetail != null && mPicConsultDetail.getStatus()!=3) {
                            updateUnread();
                        }
                    }
                }
            }
        };
        // Period 1000 ms with no initial delay; run executes on the Timer's thread and only posts
        // a message, leaving every view change to the handler.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Code 0 is the only value handleMessage acts on.
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }, 0, 1000);
    }

    /**
     * Picks the chat counterpart: the patient's IM id for client type 1, otherwise the doctor's IM
     * id if a doctor is attached. A null or empty id returns early. Callers run it only with a
     * loaded record, since mPicConsultDetail is read without a check.
     */
    private void updateUnread() {
        String targetId = "";
        Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
        if (Config.getInstance().clientType() == 1) {
            targetId = mPicConsultDetail.getUser().getIm_id();
        } else {
            if (mPicConsultDetail.getDoctor() != null) {
                targetId = mPicConsultDetail.getDoctor().getIm_id();
            }
        }
        if (targetId == null || targetId.equals("")) {
            return;
        }
        // The count arrives asynchronously; more than zero swaps in the unread icon, zero restores
        // the plain one, and errors leave the icon unchanged.
        RongIMClient.getInstance().getUnreadCount(conversationType, targetId, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer unreadCount) {
                if (unreadCount.intValue() > 0) {
                    mContactTextImageButton.setImageResource(R.mipmap.ecg_detail_contact_text_unread);
                } else {
                    mContactTextImageButton.setImageResource(R.mipmap.ecg_detail_contact_text);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Stored so a later confirmation in showActionDo can re-send the same code.
        currAction = userActions.get(index);
        String code = currAction.getCode();
        if (currAction.getAction().startsWith("tel://")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final String[] permissions = new String[1];
                permissions[0] = Manifest.permission.CALL_PHONE;
                for (String permission : permissions) {
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, 101);
                        return;
                    }
                }
            }
            callPhone(currAction.getAction().replace("tel://", ""));
        } else {
            mMineUserPicDetailPresenter.userActionDo(code, 0);
        }
    }
}
