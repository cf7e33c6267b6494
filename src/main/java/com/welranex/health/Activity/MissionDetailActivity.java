/*
 * Shows one ECG consultation to a doctor and lets them submit a verdict on it. onCreate reads the
 * ECG id from the intent, binds the views, attaches a MissionDetailView to the presenter and then
 * asks it for the record. The presenter answers through that view's callbacks, which fill the
 * patient and AI fields, store the record in mEcgsDetail, set the layout by status and start the
 * reply countdown. The category picked with the three category views and the text built in the
 * edit box, from tips, template screens and VerbalDialogFragment, are sent together by the submit
 * button. An EventBus subscription, registered in onCreate and removed in onDestroy, closes the
 * screen when this ECG is reported as reassigned.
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
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welranex.health.Event.MissionMessageEvent;
import com.welranex.health.Fragment.VerbalDialogFragment;
import com.welranex.health.Model.EcgsDetail;
import com.welranex.health.Presenter.DoctorMissionDetailPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.BirthdayToAgeUtil;
import com.welranex.health.Utils.ContantUtils;
import com.welranex.health.View.MissionDetailView;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.yinglan.keyboard.HideUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements VerbalDialogListener so the phrase dialogs opened from the template views hand their
 * selection back through done and cancel.
 */
public class MissionDetailActivity extends SDBaseActivity implements VerbalDialogFragment.VerbalDialogListener {

    private static final String TAG = MissionDetailActivity.class.getSimpleName();

    private RefreshLayout mRefreshLayout;
    private SimpleDraweeView mPatientEcgImageView;
    private TextView mPatientNameTextview;
    private TextView mPatientGenderTextview;
    private TextView mPatientAgeTextview;
    private TextView mPatientDeviceTextview;
    private TextView mPatientStatusTextview;
    private TextView mPatientOtherTextview;
    private TextView mPatientCreateTimeTextview;

    private LinearLayout mPatientInfoLayout;
    private TextView mAiCategoryTextView;
    private TextView mAiDescriptionTextView;
    private TextView mAiTimeTextView;
    private TextView mMoreTemplateTextView;
    private TextView mCommonTemplateTextView;
    private TextView mSinusTemplateTextView;
    private TextView mDoctorApprovaleNormalTextview;
    private TextView mDoctorApprovaleDangerTextview;
    private TextView mDoctorApprovaleUnknowTextview;
    private EditText mDoctorApprovaleEditText;
    private Button mDoctorApprovaleSubmitButton;

    private TextView mTipsTopTextView;
    private TextView mTipsButtomTextView;

    private TextView mCountDownTextView;
    private TextView mCountDownTitleTextView;

    private LinearLayout mApprovalLayout;
    private LinearLayout mContactLayout;
    private ImageView mContactTextImageButton;
    private ImageView mContactMobileImageButton;
    private ImageView mContactVideoImageButton;
    private ImageView mContactPhoneImageButton;
    /**
     * ECG id from the "ecgId" extra; it stays 0 when the extra is absent, and it is the id sent
     * both to load the record and to appraise it.
     */
    private int mEcgID = 0;

    /**
     * Built with this activity at construction; onCreate calls its onCreate and attachView before
     * getUserEcg, and onDestroy releases it.
     */
    private DoctorMissionDetailPresenter mDoctorMissionDetailPresenter = new DoctorMissionDetailPresenter(this);

    private EcgsDetail mEcgsDetail; //从接口中获取的数据Ecgs

    /**
     * Picked verdict category: 0 for normal, 1 for critical, 2 for unable to assess, in the same
     * order as sApprovaleCate. It starts at 0, which is why the normal view is preselected in
     * onCreate.
     */
    private int mApprovaleCate;
    private String[] sApprovaleCate = {"正常", "危急", "无法评估"};

    /**
     * Advice lines that insertTextTo swaps into the edit box; it removes these lines before adding
     * the chosen one, so picking another replaces the previous one instead of stacking.
     */
    private String[] sApprovale = {"请结合临床，及时就医", "建议就医进一步检查", "请立即就医或拨打120急救电话"};

    private Context mContext;

    /**
     * Undoes the setup from onCreate: the EventBus registration, the presenter, and any running
     * countdown, so no tick writes to views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mDoctorMissionDetailPresenter.onDestory();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mission_detail;
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("心电图咨询详情");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getToolbar().setmRightTitleVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        HideUtil.init(this);

        mEcgID = getIntent().getIntExtra("ecgId", 0);
        LogUtils.d(mEcgID);

        //获取详情页组件
        mPatientNameTextview = (TextView) findViewById(R.id.patient_name);
        mPatientGenderTextview = (TextView) findViewById(R.id.patient_gender);
        mPatientAgeTextview = (TextView) findViewById(R.id.patient_age);
        mPatientDeviceTextview = (TextView) findViewById(R.id.pemarker);
        mPatientStatusTextview = (TextView) findViewById(R.id.phys_normal);
        mPatientOtherTextview = (TextView) findViewById(R.id.phys_other);
        mPatientCreateTimeTextview = (TextView) findViewById(R.id.created_time);
        mPatientEcgImageView = (SimpleDraweeView) findViewById(R.id.patient_ecg);

        // Zeroes the top margin of the patient info block; the params are read, changed and set
        // back so the change takes effect.
        LinearLayout patientInFoLayout = (LinearLayout) findViewById(R.id.patient_info_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) patientInFoLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        patientInFoLayout.setLayoutParams(layoutParams);

        mDoctorApprovaleNormalTextview = (TextView) findViewById(R.id.doctor_approval_cate_nomal);
        mDoctorApprovaleDangerTextview = (TextView) findViewById(R.id.doctor_approval_cate_danger);
        mDoctorApprovaleUnknowTextview = (TextView) findViewById(R.id.doctor_approval_cate_unknow);

        mDoctorApprovaleEditText = (EditText) findViewById(R.id.doctor_approval);
        // Stops the scrolling parent from intercepting touches that start in the edit box, so
        // dragging scrolls the box's own text; returning false leaves focus and cursor handling to
        // the EditText.
        mDoctorApprovaleEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Matches the initial mApprovaleCate of 0.
        mDoctorApprovaleNormalTextview.setSelected(true);
        mApprovalLayout = (LinearLayout) findViewById(R.id.approval_layout);
        mContactLayout = (LinearLayout) findViewById(R.id.contact_layout);
        mAiCategoryTextView = (TextView) findViewById(R.id.ai_category);
        mAiDescriptionTextView = (TextView) findViewById(R.id.ai_description);
        mAiTimeTextView = (TextView) findViewById(R.id.ai_time);

        mTipsTopTextView = (TextView) findViewById(R.id.doctor_tips_top);
        mTipsButtomTextView = (TextView) findViewById(R.id.doctor_tips_bottom);
        mTipsTopTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //填写建议1
                insertTextTo(0);
            }
        });
        mTipsButtomTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //填写建议2
                insertTextTo(1);
            }
        });


        mContactTextImageButton = (ImageView) findViewById(R.id.contact_text);
        mContactMobileImageButton = (ImageView) findViewById(R.id.contact_mobile);
        mContactVideoImageButton = (ImageView) findViewById(R.id.contact_video);
        mContactPhoneImageButton = (ImageView) findViewById(R.id.contact_phone);

        mCountDownTextView = (TextView) findViewById(R.id.count_down_textview);
        mCountDownTitleTextView = (TextView) findViewById(R.id.count_down_title_textview);


        mContactTextImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the patient info click, does nothing until the detail has loaded.
                if (mEcgsDetail == null) {
                    return;
                }
                RongIM.getInstance().startConversation(MissionDetailActivity.this, Conversation.ConversationType.PRIVATE, mEcgsDetail.getUser().getIm_id(), "在线咨询");
            }
        });

        mContactMobileImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mContactVideoImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mContactPhoneImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEcgsDetail == null) {
                    return;
                }
                // The number arrives later in doctorTelUser; this request uses the loaded record's
                // id, while submit sends mEcgID.
                mDoctorMissionDetailPresenter.getUserTel(mEcgsDetail.getId(), 0);
            }
        });
        mMoreTemplateTextView = (TextView) findViewById(R.id.more_template);
        mMoreTemplateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, VerbalTemplateActivity.class);
                // 1010 is the request code onActivityResult checks before appending the returned
                // template text.
                startActivityForResult(intent, 1010);
            }
        });

        mCommonTemplateTextView = (TextView) findViewById(R.id.common_template);
        mCommonTemplateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is a static field of the fragment and must be set before it is
                // shown; done compares it later to choose between appending and replacing.
                VerbalDialogFragment.mCategory = "常用术语";
                VerbalDialogFragment verbalDialogFragment = new VerbalDialogFragment();
                verbalDialogFragment.setCancelable(false);
                verbalDialogFragment.show(getSupportFragmentManager(), "VerbalDialogFragment");
            }
        });

        mSinusTemplateTextView = (TextView) findViewById(R.id.sinus_template);
        mSinusTemplateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerbalDialogFragment.mCategory = "窦性心律及心律失常";
                VerbalDialogFragment verbalDialogFragment = new VerbalDialogFragment();
                verbalDialogFragment.setCancelable(false);
                verbalDialogFragment.show(getSupportFragmentManager(), "VerbalDialogFragment");
            }
        });

        mDoctorApprovaleSubmitButton = (Button) findViewById(R.id.doctor_approval_submit);
        mDoctorApprovaleSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty box is rejected; whitespace-only text is sent as it is, with the
                // last category tapped.
                if (mDoctorApprovaleEditText.getText().toString().isEmpty()) {
                    ToastUtils.showShort("请填写诊断结果");
                } else {
                    mDoctorMissionDetailPresenter.doctorEcgsAppraise(mEcgID, mApprovaleCate, mDoctorApprovaleEditText.getText().toString());
                }
            }
        });

        mDoctorApprovaleNormalTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Normal and critical both turn the template and tip views back on after the
                // unable-to-assess option has turned them off.
                mApprovaleCate = 0;
                mDoctorApprovaleNormalTextview.setSelected(true);
                mDoctorApprovaleDangerTextview.setSelected(false);
                mDoctorApprovaleUnknowTextview.setSelected(false);
                mMoreTemplateTextView.setClickable(true);
                mTipsTopTextView.setClickable(true);
                mTipsButtomTextView.setClickable(true);
                mSinusTemplateTextView.setClickable(true);
                mCommonTemplateTextView.setClickable(true);

            }
        });

        mDoctorApprovaleDangerTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                mApprovaleCate = 1;
                mDoctorApprovaleNormalTextview.setSelected(false);
                mDoctorApprovaleDangerTextview.setSelected(true);
                mDoctorApprovaleUnknowTextview.setSelected(false);
                // Choosing critical also puts the advice line at index 1 into the box, replacing
                // any advice line already there.
                insertTextTo(mApprovaleCate);
                mMoreTemplateTextView.setClickable(true);
                mTipsTopTextView.setClickable(true);
                mTipsButtomTextView.setClickable(true);
                mSinusTemplateTextView.setClickable(true);
                mCommonTemplateTextView.setClickable(true);

            }
        });

        mDoctorApprovaleUnknowTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mApprovaleCate = 2;
                mDoctorApprovaleNormalTextview.setSelected(false);
                mDoctorApprovaleDangerTextview.setSelected(false);
                mDoctorApprovaleUnknowTextview.setSelected(true);
                // Unlike the template dialogs, this one can be dismissed, and its selection
                // replaces the whole box text in done.
                VerbalDialogFragment.mCategory = "无法评估";
                VerbalDialogFragment verbalDialogFragment = new VerbalDialogFragment();
                verbalDialogFragment.setCancelable(true);
                verbalDialogFragment.show(getSupportFragmentManager(), "VerbalDialogFragment");

                // While unable to assess is picked, the template and tip views are not clickable,
                // so their listeners do not fire until normal or critical is tapped again.
                mMoreTemplateTextView.setClickable(false);
                mTipsTopTextView.setClickable(false);
                mTipsButtomTextView.setClickable(false);
                mSinusTemplateTextView.setClickable(false);
                mCommonTemplateTextView.setClickable(false);


            }
        });

        // The view must be attached before getUserEcg below, since the presenter reports the
        // loaded record through it.
        mDoctorMissionDetailPresenter.onCreate();
        mDoctorMissionDetailPresenter.attachView(new MissionDetailView() {
            @Override
            public void showMissonDetail(final EcgsDetail ecgsDetail) {
                // Storing the record here is what lets the contact, phone, patient info and
                // countdown code run past their null checks.
                mEcgsDetail = ecgsDetail;

                String ecgImagePath;
                // The thumbnail is preferred for the inline image; a null or empty thumbnail falls
                // back to the backup URL.
                if (ecgsDetail.getEcg_pic_thumb() != null && !ecgsDetail.getEcg_pic_thumb().isEmpty()) {
                    ecgImagePath = ecgsDetail.getEcg_pic_thumb();
                } else {
                    ecgImagePath = ecgsDetail.getEcg_pic_backup();
                }

                mPatientEcgImageView.setImageURI(Uri.parse(ecgImagePath));
                mPatientEcgImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A tap opens the full-size picture in a one-image viewer, again falling
                        // back to the backup URL when the full one is null or empty.
                        ArrayList<String> images = new ArrayList<String>();
                        String ecgImagePath;
                        if (ecgsDetail.getEcg_pic() != null && !ecgsDetail.getEcg_pic().isEmpty()) {
                            ecgImagePath = ecgsDetail.getEcg_pic();
                        } else {
                            ecgImagePath = ecgsDetail.getEcg_pic_backup();
                        }
                        images.add(ecgImagePath);
                        new ImageViewer.Builder<>(MissionDetailActivity.this, images)
                                .setStartPosition(0)
                                .show();
                    }
                });
                // ai_category, gender and pacemaker are used directly as indexes into ContantUtils
                // arrays, so their values must lie within those arrays.
                mAiCategoryTextView.setText(ContantUtils.AI_APPRAISE_CATEGORY[ecgsDetail.getAi_category()]);
                mAiDescriptionTextView.setText(ecgsDetail.getAi_description());
                mAiTimeTextView.setText(ecgsDetail.getAi_time());

                mPatientNameTextview.setText(ecgsDetail.getUser().getRealname());
                mPatientGenderTextview.setText(ContantUtils.gender[ecgsDetail.getUser().getGender()]);
                mPatientAgeTextview.setText(BirthdayToAgeUtil.BirthdayToAge(ecgsDetail.getUser().getBirthday()));
                mPatientDeviceTextview.setText(ContantUtils.pacemaker[ecgsDetail.getPacemaker()]);
                mPatientStatusTextview.setText(ecgsDetail.getPhys_normal());
                // An empty phys_other shows a dash instead of a blank field.
                mPatientOtherTextview.setText(ecgsDetail.getPhys_other().isEmpty() ? "-" : ecgsDetail.getPhys_other());
                mPatientCreateTimeTextview.setText(ecgsDetail.getCreated_time());


                // Status at most 1 hides the contact options; 2 hides the verdict options and
                // relabels the button; 3 does the same and also disables the button. Other values
                // leave both layouts unchanged.
                if (ecgsDetail.getStatus() <= 1) {
                    mContactLayout.setVisibility(View.GONE);
                } else if (ecgsDetail.getStatus() == 2) {
                    mApprovalLayout.setVisibility(View.GONE);

                    mDoctorApprovaleSubmitButton.setText("结束审核");
                } else if (ecgsDetail.getStatus() == 3) {
                    mApprovalLayout.setVisibility(View.GONE);

                    mDoctorApprovaleSubmitButton.setText("咨询已结束");
                    mDoctorApprovaleSubmitButton.setEnabled(false);
                }

                //倒计时
                missionCountDownTimer(ecgsDetail.getCreated_time());

            }

            @Override
            public void doctorApprovalMission(EcgsDetail ecgsDetail) {

                // Called after a successful appraisal: the result screen for the same ECG replaces
                // this one, so going back does not return to the verdict form.
                Intent intent = new Intent(mContext, EcgDetailActivity.class);
                intent.putExtra("ecgId", ecgsDetail.getId());
                startActivity(intent);

                finish();

            }

            @Override
            public void doctorTelUser(Map<String, String> resultMap) {
                // On API 23 and above, a missing CALL_PHONE grant is requested with code 101 and
                // the method returns before dialing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 检查该权限是否已经获取
                    int i = 0;
                    String[] permissions = {Manifest.permission.CALL_PHONE};
                    for (i = 0; i < permissions.length; i++) {
                        int hasCallAbout = checkSelfPermission(permissions[i]);
                        // 权限是否已经 授权 GRANTED---授权 DINIED---拒绝
                        if (hasCallAbout != PackageManager.PERMISSION_GRANTED) {
                            //申请权限
                            requestPermissions(permissions, 101);
                            return;
                        }
                    }
                }

                // ACTION_DIAL only opens the dialer with the number filled in; the number is the
                // "secret_no" value from the presenter's result map.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + resultMap.get("secret_no").toString()));
                //开启系统拨号器
                startActivity(dialIntent);
            }
        });

        // Initial load; the response fills the screen through showMissonDetail.
        mDoctorMissionDetailPresenter.getUserEcg(mEcgID);

        // Same view as the one whose margin was zeroed above; tapping it opens the patient's home
        // screen once the record is loaded.
        mPatientInfoLayout = (LinearLayout) findViewById(R.id.patient_info_layout);
        mPatientInfoLayout.setClickable(true);
        mPatientInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mEcgsDetail == null) {
                    return;
                }

                Intent intent = new Intent(mContext, PatientHomeActivity.class);
                intent.putExtra("userID", mEcgsDetail.getUser().getId());
                startActivity(intent);
            }
        });


        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refetches the record; finishRefresh is called right after the request is made,
                // not from showMissonDetail.
                mDoctorMissionDetailPresenter.getUserEcg(mEcgID);
                mRefreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setEnableLoadMore(false);

        // Registered last so events arrive only after the views and presenter are set up.
        EventBus.getDefault().register(this);

    }

    /**
     * Puts one advice line from sApprovale at the end of the box. An empty box gets just that
     * line. Otherwise the text is split into lines, one occurrence of each advice line is removed,
     * and the chosen line is appended after the rest: a box of "Sinus rhythm" and the index 1
     * line, then index 0 chosen, becomes "Sinus rhythm" followed by a newline and the index 0
     * line.
     */
    private void insertTextTo(int approvaleCate) {
        String txt = sApprovale[approvaleCate];

        if (mDoctorApprovaleEditText.getText().toString().isEmpty()) {
            mDoctorApprovaleEditText.setText(txt + "");
        } else {
            List<String> items = Arrays.asList(mDoctorApprovaleEditText.getText().toString().split("\\n"));
            List<String> list = new ArrayList<>(items);

            if (list.contains(sApprovale[0])) {
                list.remove(sApprovale[0]);
            }

            if (list.contains(sApprovale[1])) {
                list.remove(sApprovale[1]);
            }

            if (list.contains(sApprovale[2])) {
                list.remove(sApprovale[2]);
            }

            LogUtils.d(list.size());

            // If the box held only advice lines, the chosen line becomes the whole text.
            if (list.size() == 0) {
                mDoctorApprovaleEditText.setText(txt);
            } else {
                mDoctorApprovaleEditText.setText(TextUtils.join("\n", list) + "\n" + txt);
            }

            // Moves the cursor to the end after the rewrite; the empty-box branch above leaves it
            // where setText puts it.
            mDoctorApprovaleEditText.setSelection(mDoctorApprovaleEditText.getText().length());
        }
    }

    /**
     * Appends text from a template source. An empty box takes the text as is; otherwise the
     * current text is trimmed and the new text goes on its own line with a trailing newline, so "A
     * " plus "B" gives "A\nB\n", and the next append trims that newline before joining.
     */
    private void appendText(String txt) {

        String text = txt;
        if (!mDoctorApprovaleEditText.getText().toString().isEmpty()) {
            text = mDoctorApprovaleEditText.getText().toString().trim() + "\n" + txt + "\n";
        }

        mDoctorApprovaleEditText.setText(text + "");

        mDoctorApprovaleEditText.setSelection(mDoctorApprovaleEditText.getText().length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1010, from the more-template view, is handled, and a result other than
        // RESULT_OK changes nothing.
        switch (requestCode) {
            case 1010:
                if (resultCode == RESULT_OK) {

                    String result = data.getStringExtra("verbalList");
                    LogUtils.d(result);
                    appendText(result);
                }
                break;
        }
    }

    /**
     * Same permission check and dialer launch as doctorTelUser, but with a number given by the
     * caller.
     */
    public void callPhone(String phoneNum) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String[] permissions = {Manifest.permission.CALL_PHONE};
            for (int i = 0; i < permissions.length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 101);
                    return;
                }
            }
        }

        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + phoneNum));
        //开启系统拨号器
        startActivity(dialIntent);
    }


    @Override
    public void done(List<String> selected) {
        LogUtils.d(selected);
        // When the last dialog opened was the unable-to-assess one, the selected lines replace the
        // box text; for the other categories they are appended through appendText. The == check
        // matches because the unknown handler assigns this same string literal.
        if (VerbalDialogFragment.mCategory == "无法评估") {
            mDoctorApprovaleEditText.setText(TextUtils.join("\n", selected));
            mDoctorApprovaleEditText.setSelection(mDoctorApprovaleEditText.getText().length());
        } else {
            appendText(TextUtils.join("\n", selected));
        }
    }

    @Override
    public void cancel() {
    }

    /**
     * Only one countdown runs at a time: missionCountDownTimer cancels the previous one and
     * onDestroy cancels the last.
     */
    CountDownTimer mTimer;

    /**
     * Counts down to the reply deadline, which is the record's receipt time plus its expiration in
     * seconds. A null receipt time leaves the countdown views untouched; a deadline already passed
     * shows the call notice at once, with no timer.
     */
    public void missionCountDownTimer(String receiptTime) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mEcgsDetail.getReceipt_time() == null) {
            return;
        }

        // Example: with a receipt time 10 minutes ago and expiration 3600, leftTime is 3,600,000
        // minus 600,000, so 3,000,000 ms, and a 50-minute timer starts.
        long leftTime = TimeUtils.string2Millis(mEcgsDetail.getReceipt_time()) + (long) (mEcgsDetail.getExpiration() * 1000) - TimeUtils.getNowMills();
        if (leftTime > 0) {
            mTimer = new CountDownTimer(leftTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick recomputes from the clock instead of using millisUntilFinished.
                    // With 3,725,000 ms left, second is 3,725,000 % 60,000 / 1000 = 5, minute is
                    // 62 % 60 = 2 and hour is 1, shown as 01:02:05; hours are not wrapped, so they
                    // can pass 24.
                    long leftTime = TimeUtils.string2Millis(mEcgsDetail.getReceipt_time()) + (long) (mEcgsDetail.getExpiration() * 1000) - TimeUtils.getNowMills();
                    long second = leftTime % (1000 * 60) / 1000;
                    double minute = Math.floor(leftTime / (1000 * 60)) % 60;
                    double hour = Math.floor(leftTime / (1000 * 60 * 60));
                    mCountDownTextView.setText(String.format("%02d:%02d:%02d", (int) hour, (int) minute, (int) second));
                }

                @Override
                public void onFinish() {
                    // At the deadline the clock gives way to a larger call notice and its title is
                    // hidden, the same as the already-expired branch below.
                    mCountDownTextView.setText("请注意接听科室电话");
                    mCountDownTextView.setTextSize(20);
                    mCountDownTitleTextView.setVisibility(View.GONE);


                }
            };
            mTimer.start();
        } else {
            mCountDownTextView.setText("请注意接听科室电话");
            mCountDownTextView.setTextSize(20);
            mCountDownTitleTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread. For an "up" event each id is read as "type:id", and an entry for
     * this ECG shows a dialog whose confirm button closes the screen; each matching entry shows
     * its own dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MissionMessageEvent event) {
        LogUtils.d(event.getType() + event.getIds());

        if (event.getType().equals("up")) {
            List<String> ids = event.getIds();

            for (String id : ids) {
                String[] array = id.split(":");
                if (array[0].equals("ecg") && array[1].equals(mEcgID + "")) {
                    new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle("提示")
                            .setMessage("时间超时,心电图已重新派单")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    finish();
                                }
                            }).create().show();
                }
            }
        }
    }
}
