/*
 * Shows one picture consultation to a doctor, lets the doctor pick an appraisal category and write
 * advice, and submits the appraisal. onCreate binds the views, wires the listeners and attaches an
 * anonymous MissionPicDetailView to the presenter, then requests the record by the id from the
 * launching intent; the presenter answers through that view's callbacks. showMissonDetail stores
 * the record in mPicConsultDetail, which the click handlers read and which is null until the first
 * load. It then fills the views, starts the reply countdown and fetches the department template
 * into the disk cache. Advice text is edited through insertTextTo, appendText and the dialog
 * callback done, and an EventBus message can close the screen.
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
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.welranex.health.Event.MissionMessageEvent;
import com.welranex.health.Fragment.VerbalDialogFragment;
import com.welranex.health.Model.UserPicConsultDetail;
import com.welranex.health.Presenter.DoctorMissionPicDetailPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.BirthdayToAgeUtil;
import com.welranex.health.Utils.ContantUtils;
import com.welranex.health.View.MissionPicDetailView;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.yinglan.keyboard.HideUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MissionPicDetailActivity extends SDBaseActivity implements  VerbalDialogFragment.VerbalDialogListener{
    private static final String TAG = "MissionDetailActivity";
    private Context mContext;
    /**
     * Created during field initialisation with this activity. onCreate later calls its onCreate
     * and attachView, and onDestroy calls onDestory, so its lifetime follows the activity's.
     */
    private DoctorMissionPicDetailPresenter mDoctorMissionPicDetailPresenter = new DoctorMissionPicDetailPresenter(this);
    private RefreshLayout mRefreshLayout;
    /**
     * Consultation id read from the "ecgId" intent extra, or 0 when the extra is absent. It is
     * used for the load and refresh requests, for the appraisal submit, and to match events in the
     * EventBus handler.
     */
    private int mPicID = 0;

    private TextView mPatientNameTextview;
    private TextView mPatientGenderTextview;
    private TextView mPatientAgeTextview;
    private TextView mPatientDeviceTextview;
    private TextView mPatientStatusTextview;
    private TextView mPatientOtherTextview;
    private TextView mPatientCreateTimeTextview;

    /**
     * Holds the nine thumbnail slots in layout order, so index i of this list shows picture i of
     * the record.
     */
    private List<SimpleDraweeView> imageViews = new ArrayList();

    private TextView mPemarkerTextView;               //病情描述
    private TextView mPhysNormalTextView;             //体征一般化
    private TextView mPhysOtherTextView;              //体征其他
    private TextView mCreatTimeTextView;              //创建时间

    private LinearLayout mPatientInfoLayout;
    private TextView mDoctorApprovaleNormalTextview;
    private TextView mDoctorApprovaleDangerTextview;
    private TextView mDoctorApprovaleUnknowTextview;
    private EditText mDoctorApprovaleEditText;
    private Button mDoctorApprovaleSubmitButton;

    private ImageView mContactTextImageButton;
    private ImageView mContactMobileImageButton;
    private ImageView mContactVideoImageButton;
    private ImageView mContactPhoneImageButton;

    private TextView mCommonTemplateTextView;

    private TextView mCountDownTextView;
    private TextView mCountDownTitleTextView;

    /**
     * Category sent with the appraisal: 0, 1 or 2, set by the three category buttons. Its default
     * of 0 matches the first button being preselected in onCreate.
     */
    private int mApprovaleCate;
    private String[] sApprovaleCate = {"正常", "危急", "无法评估"};
    /**
     * Advice lines that insertTextTo can place in the editor. Index 1 is inserted by the second
     * category button, and insertTextTo strips any of the three already present before adding one.
     */
    private String[] sApprovale = {
            "请结合临床，及时就医",
            "建议就医进一步检查",
            "请立即就医或拨打120急救电话"};

    /**
     * Last record delivered by the presenter. It is null until the first load, which is why the
     * contact, phone and patient-info handlers return early on null.
     */
    private UserPicConsultDetail mPicConsultDetail;
    private LinearLayout mApprovalLayout;
    private LinearLayout mContactLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mission_pic_detail;
    }

    /**
     * Reply countdown. It is replaced on every load and cancelled in onDestroy, so no tick writes
     * to the views after the activity is gone.
     */
    CountDownTimer mTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register at the end of onCreate, so events stop arriving once the screen
        // is destroyed.
        EventBus.getDefault().unregister(this);
        mDoctorMissionPicDetailPresenter.onDestory();

        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("图文咨询详情");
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

        mPicID = getIntent().getIntExtra("ecgId", 0);
        LogUtils.d(mPicID);
        mPatientNameTextview = (TextView) findViewById(R.id.patient_name);
        mPatientGenderTextview = (TextView) findViewById(R.id.patient_gender);
        mPatientAgeTextview = (TextView) findViewById(R.id.patient_age);
        mPatientDeviceTextview = (TextView) findViewById(R.id.pemarker);
        mPatientStatusTextview = (TextView) findViewById(R.id.phys_normal);
        mPatientOtherTextview = (TextView) findViewById(R.id.phys_other);
        mPatientCreateTimeTextview = (TextView) findViewById(R.id.created_time);

        imageViews.add((SimpleDraweeView) findViewById(R.id.image_button_0));
        imageViews.add((SimpleDraweeView) findViewById(R.id.image_button_1));
        imageViews.add((SimpleDraweeView) findViewById(R.id.image_button_2));
        imageViews.add((SimpleDraweeView) findViewById(R.id.image_button_3));
        imageViews.add((SimpleDraweeView) findViewById(R.id.image_button_4));
        imageViews.add((SimpleDraweeView) findViewById(R.id.image_button_5));
        imageViews.add((SimpleDraweeView) findViewById(R.id.image_button_6));
        imageViews.add((SimpleDraweeView) findViewById(R.id.image_button_7));
        imageViews.add((SimpleDraweeView) findViewById(R.id.image_button_8));

        // These four lookups use the same ids as the patient fields above, so both sets of fields
        // refer to the same views, and showMissonDetail writes to them through both.
        mPhysOtherTextView = (TextView) findViewById(R.id.phys_other);
        mPhysNormalTextView = (TextView) findViewById(R.id.phys_normal);
        mCreatTimeTextView = (TextView) findViewById(R.id.created_time);
        mPemarkerTextView = (TextView) findViewById(R.id.pemarker);

        LinearLayout patientInfoLayout = (LinearLayout) findViewById(R.id.patient_info_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) patientInfoLayout.getLayoutParams();
        // Zeroes the top margin of the patient block from code, overriding whatever the layout
        // sets.
        layoutParams.topMargin = 0;
        patientInfoLayout.setLayoutParams(layoutParams);


        mDoctorApprovaleNormalTextview = (TextView) findViewById(R.id.doctor_approval_cate_nomal);
        mDoctorApprovaleDangerTextview = (TextView) findViewById(R.id.doctor_approval_cate_danger);
        mDoctorApprovaleUnknowTextview = (TextView) findViewById(R.id.doctor_approval_cate_unknow);
        mDoctorApprovaleEditText = (EditText) findViewById(R.id.doctor_approval);
        mDoctorApprovaleEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent container from intercepting this touch sequence, so drags
                // inside the multi-line editor scroll its text. Returning false lets the EditText
                // still handle the event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        // Preselects the first category so the UI agrees with mApprovaleCate's default of 0 before
        // any button is tapped.
        mDoctorApprovaleNormalTextview.setSelected(true);


        mApprovalLayout = (LinearLayout) findViewById(R.id.approval_layout);
        mContactLayout = (LinearLayout) findViewById(R.id.contact_layout);

        mContactTextImageButton = (ImageView) findViewById(R.id.contact_text);
        mContactMobileImageButton = (ImageView) findViewById(R.id.contact_mobile);
        mContactVideoImageButton = (ImageView) findViewById(R.id.contact_video);
        mContactPhoneImageButton = (ImageView) findViewById(R.id.contact_phone);

        mCountDownTextView = (TextView) findViewById(R.id.count_down_textview);
        mCountDownTitleTextView = (TextView) findViewById(R.id.count_down_title_textview);


        mContactTextImageButton.setOnClickListener(view -> {
            if (mPicConsultDetail == null) {
                return;
            }
            // Opens a private RongIM chat with the patient's IM id from the loaded record, using
            // the given string as the title.
            RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE,
                    mPicConsultDetail.getUser().getIm_id(), "在线咨询");
        });

        mContactMobileImageButton.setOnClickListener(view -> {

        });

        mContactVideoImageButton.setOnClickListener(view -> {

        });

        mContactPhoneImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.dTag("cccccc", "clic");
                if (mPicConsultDetail == null) {
                    return;
                }
                // Asks the presenter for a number to call for this consultation. The answer comes
                // back through doctorTelUser below, which dials it.
                mDoctorMissionPicDetailPresenter.getUserTel( mPicConsultDetail.getId(), 1);
            }
        });


        mCommonTemplateTextView = (TextView) findViewById(R.id.common_template);
        mCommonTemplateTextView.setOnClickListener(view -> {
            // mCategory is a static field on VerbalDialogFragment, so it must be set before each
            // show. done later reads it to decide whether to replace or append the editor text.
            VerbalDialogFragment.mCategory = "常用术语";

            // templatePath is null until downloadTemplate has run for a record with a template, so
            // a tap before that passes null.
            VerbalDialogFragment dialogFragment = VerbalDialogFragment.newInstance(templatePath);
            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager(), "VerbalDialogFragment");


        });

        mDoctorApprovaleSubmitButton = (Button) findViewById(R.id.doctor_approval_submit);
        mDoctorApprovaleSubmitButton.setOnClickListener(view -> {
            // Only an empty editor is rejected; whitespace-only text is sent as it is.
            if (mDoctorApprovaleEditText.getText().toString().isEmpty()) {
                ToastUtils.showShort("请填写诊断结果");
            } else {
                // Sends the id, the current category and the full editor text. On success the
                // presenter calls doctorApprovalMission.
                mDoctorMissionPicDetailPresenter.doctorEcgsAppraise(mPicID,
                        mApprovaleCate, mDoctorApprovaleEditText.getText().toString());
            }
        });

        mDoctorApprovaleNormalTextview.setOnClickListener(view -> {
            mApprovaleCate = 0;
            mDoctorApprovaleNormalTextview.setSelected(true);
            mDoctorApprovaleDangerTextview.setSelected(false);
            mDoctorApprovaleUnknowTextview.setSelected(false);
            // Each category handler resets the selected state of all three buttons, so exactly one
            // is shown as selected. This one also re-enables the template button that the third
            // category disables.
            mCommonTemplateTextView.setClickable(true);

        });
        mDoctorApprovaleDangerTextview.setOnClickListener(view -> {
            mApprovaleCate = 1;
            mDoctorApprovaleNormalTextview.setSelected(false);
            mDoctorApprovaleDangerTextview.setSelected(true);
            mDoctorApprovaleUnknowTextview.setSelected(false);
            insertTextTo(mApprovaleCate);
            mCommonTemplateTextView.setClickable(true);
        });
        mDoctorApprovaleUnknowTextview.setOnClickListener(view -> {
            mApprovaleCate = 2;
            mDoctorApprovaleNormalTextview.setSelected(false);
            mDoctorApprovaleDangerTextview.setSelected(false);
            mDoctorApprovaleUnknowTextview.setSelected(true);
            // Marks the dialog as the third-category case, so its choices replace the editor text
            // in done. Unlike the common-template dialog this one can be dismissed, and the
            // template button stays unclickable until another category is picked.
            VerbalDialogFragment.mCategory = "无法评估";
            VerbalDialogFragment dialogFragment = VerbalDialogFragment.newInstance(templatePath);
            dialogFragment.setCancelable(true);
            dialogFragment.show(getSupportFragmentManager(), "VerbalDialogFragment");
            mCommonTemplateTextView.setClickable(false);

        });

        mDoctorMissionPicDetailPresenter.onCreate();
        // Attached before the first getUserEcg call, so the callbacks below are in place when its
        // result arrives.
        mDoctorMissionPicDetailPresenter.attachView(new MissionPicDetailView() {

            @Override
            public void showMissonDetail(UserPicConsultDetail picConsultDetail) {
                mPicConsultDetail = picConsultDetail;
                // Walks all nine slots: a slot with a matching picture is shown with that
                // picture's thumbnail, and the rest are hidden. For example, with three pictures,
                // slots 0 to 2 are visible and 3 to 8 are gone; tapping slot 1 opens the viewer at
                // position 1 over the three full-size images.
                for(int i = 0; i < 9; i++){
                    if(mPicConsultDetail.getPics() != null && i < mPicConsultDetail.getPics().size()){
                        imageViews.get(i).setVisibility(View.VISIBLE);

                        imageViews.get(i).setImageURI(mPicConsultDetail.getPics().get(i).getPic_thumb());

                        // Copies the loop index so the click lambda captures this slot's position.
                        final int index = i;
                        imageViews.get(i).setOnClickListener(v -> {
                            ArrayList picList = new ArrayList();
                            // Built on each tap from the current record, so it lists every
                            // picture's full-size URL, including any beyond the ninth thumbnail.
                            for(int j = 0; j < mPicConsultDetail.getPics().size(); j++){
                                picList.add(mPicConsultDetail.getPics().get(j).getPic());
                            }
                            new ImageViewer.Builder(MissionPicDetailActivity.this, picList).setStartPosition(index).show();
                        });
                    }else{
                        imageViews.get(i).setVisibility(View.GONE);
                    }
                }

                // Hides the whole picture panel when there is nothing to show, not just the
                // individual slots.
                if(mPicConsultDetail.getPics() == null || mPicConsultDetail.getPics().size() == 0){
                    findViewById(R.id.imagePanel).setVisibility(View.GONE);
                }
                mPhysNormalTextView.setText(picConsultDetail.getDuration());
                mPhysOtherTextView.setText(picConsultDetail.getOther().isEmpty() ? "-" : picConsultDetail.getOther());
                mCreatTimeTextView.setText(picConsultDetail.getCreated_time());
                mPatientNameTextview.setText(picConsultDetail.getUser().getRealname());
                // The gender code is used directly as an index into ContantUtils.gender.
                mPatientGenderTextview.setText(ContantUtils.gender[picConsultDetail.getUser().getGender()]);
                mPatientAgeTextview.setText(BirthdayToAgeUtil.BirthdayToAge(picConsultDetail.getUser().getBirthday()));
                mPemarkerTextView.setText(picConsultDetail.getDescription().isEmpty() ? "-" : picConsultDetail.getDescription());
                mPatientCreateTimeTextview.setText(picConsultDetail.getCreated_time());



                // Status decides which controls stay visible. A status up to 1 hides the contact
                // row; 2 hides the category row and relabels submit; 3 also disables submit. Any
                // higher status leaves the layout as it is.
                if(picConsultDetail.getStatus() <= 1){
                    mContactLayout.setVisibility(View.GONE);
                }else if(picConsultDetail.getStatus() == 2){
                    mApprovalLayout.setVisibility(View.GONE);
                    mDoctorApprovaleSubmitButton.setText("结束审核");
                }else if(picConsultDetail.getStatus() == 3){
                    mApprovalLayout.setVisibility(View.GONE);
                    mDoctorApprovaleSubmitButton.setText("咨询已结束");
                    mDoctorApprovaleSubmitButton.setEnabled(false);
                }

                // Restarted on every load, including pull-to-refresh, so the display follows the
                // latest receipt time.
                missionCountDownTimer(picConsultDetail.getCreated_time());

                // Fetches only when the department has a template path; otherwise templatePath
                // keeps its previous value.
                if(picConsultDetail.getDepartment().getTemplate() != null){
                    downloadTemplate(picConsultDetail.getDepartment().getTemplate());
                }
            }

            @Override
            public void doctorApprovalMission(UserPicConsultDetail picConsultDetail) {
                // After a successful appraisal this screen is replaced by MinePicDeailActivity for
                // the same id, and finish removes it from the back stack.
                Intent intent = new Intent(mContext, MinePicDeailActivity.class);
                intent.putExtra("ecgId", picConsultDetail.getId());
                startActivity(intent);
                finish();
            }

            @Override
            public void doctorTelUser(Map<String, String> tel) {
                // On Android 6.0 and later, if CALL_PHONE is not granted, the permission is
                // requested with code 101 and the method returns without dialing. The number is
                // not kept, so dialing needs another tap after the grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};

                    for (int i = 0; i < mPermissionList.length; i++) {
                        if (checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(mPermissionList, 101);
                            return;
                        }
                    }
                }

                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call. The number comes from the "secret_no" key of the presenter's map.
                intent.setData(Uri.parse("tel:"+tel.get("secret_no").toString()));
                startActivity(intent);
            }

        });


        // First load; the result arrives in showMissonDetail.
        mDoctorMissionPicDetailPresenter.getUserEcg(mPicID);

        mPatientInfoLayout = (LinearLayout) findViewById(R.id.patient_info_layout);
        mPatientInfoLayout.setClickable(true);
        mPatientInfoLayout.setOnClickListener(view -> {
            if (mPicConsultDetail != null) {
                Intent intent = new Intent(mContext, PatientHomeActivity.class);
                intent.putExtra("userID", mPicConsultDetail.getUser().getId());
                startActivity(intent);
            }
        });

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Finishes the refresh animation right after issuing the request, without waiting for the
        // new data.
        mRefreshLayout.setOnRefreshListener(refreshlayout -> {
            mDoctorMissionPicDetailPresenter.getUserEcg(mPicID);
            mRefreshLayout.finishRefresh();
        });
        mRefreshLayout.setEnableLoadMore(false);


        // Registered last, after every view the event handler uses has been bound.
        EventBus.getDefault().register(this);
    }


    private void insertTextTo(int position) {
        String text = sApprovale[position];
        if (mDoctorApprovaleEditText.getText().toString().isEmpty()) {
            mDoctorApprovaleEditText.setText(text);
            return;
        }

        List<String> tempList = Arrays.asList(mDoctorApprovaleEditText.getText().toString().split("\\n"));
        List<String> inputList = new ArrayList<String>(tempList);

        if (inputList.contains(sApprovale[0])) {
            inputList.remove(sApprovale[0]);
        }
        if (inputList.contains(sApprovale[1])) {
            inputList.remove(sApprovale[1]);
        }
        if (inputList.contains(sApprovale[2])) {
            inputList.remove(sApprovale[2]);
        }

        LogUtils.d(inputList.size());

        // If the editor held only advice lines, the new line is set alone, without a leading
        // newline.
        if (inputList.size() == 0) {
            mDoctorApprovaleEditText.setText(text);
        } else {
            mDoctorApprovaleEditText.setText(
                    TextUtils.join("\n", inputList) + "\n" + text);
        }
        mDoctorApprovaleEditText.setSelection(mDoctorApprovaleEditText.getText().length());
    }

    /**
     * Adds text on a new line after the existing content. The existing text is trimmed first and a
     * trailing newline is added, so "a" followed by "b" gives "a\nb\n"; the next append trims that
     * final newline before adding. An empty editor receives the text alone, without newlines.
     */
    private void appendText(String text) {
        String result = text;
        if (!mDoctorApprovaleEditText.getText().toString().isEmpty()) {
            result = mDoctorApprovaleEditText.getText().toString().trim() + "\n" + text + "\n";
        }

        mDoctorApprovaleEditText.setText(result);
        mDoctorApprovaleEditText.setSelection(mDoctorApprovaleEditText.getText().length());
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 1010 carry the chosen phrases in the "verbalList" extra, and
        // they are appended to the editor.
        if (requestCode == 1010) {
            if (resultCode == RESULT_OK) {
                String verbalList = data.getStringExtra("verbalList");
                LogUtils.d(verbalList);
                appendText(verbalList);
            }
        }
    }

    @Override
    public void cancel() {

    }

    /**
     * Uses the same permission gate as doctorTelUser: without CALL_PHONE on Android 6.0 or later
     * it only requests the permission and returns, so the caller must call again after it is
     * granted.
     */
    public void callPhone(String tel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};

            for (int i = 0; i < mPermissionList.length; i++) {
                if (checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(mPermissionList, 101);
                    return;
                }
            }
        }

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+tel));
        startActivity(intent);
    }

    /**
     * Called by VerbalDialogFragment with the chosen phrases. The static category set before the
     * dialog was shown decides the outcome: the third-category case replaces the editor text with
     * the phrases one per line, and any other category appends them through appendText.
     */
    @Override
    public void done(List<String> items) {
        LogUtils.d(items);
        if(VerbalDialogFragment.mCategory == "无法评估"){
            mDoctorApprovaleEditText.setText(TextUtils.join("\n", items));
            mDoctorApprovaleEditText.setSelection(mDoctorApprovaleEditText.getText().length());
        }else{
            appendText(TextUtils.join("\n", items));

        }
    }

    /**
     * Shows the time left to reply. Any running timer is cancelled first, so refreshes never leave
     * two timers writing to the same view. With no receipt time it returns and leaves the view
     * unchanged.
     */
    public void missionCountDownTimer(String created_time) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if(mPicConsultDetail.getReceipt_time() == null){
            return ;
        }

        // The deadline is the receipt time plus the expiration in seconds, scaled to milliseconds.
        // For example, an expiration of 1800 gives 1,800,000 ms; if the receipt was 10 minutes
        // ago, leftTime is 1,200,000 ms, which is a 20-minute countdown.
        long receiptMillis = TimeUtils.string2Millis(mPicConsultDetail.getReceipt_time());
        long expirationMillis = (long) (mPicConsultDetail.getExpiration() * 1000.0F);
        long leftTime = (receiptMillis + expirationMillis - TimeUtils.getNowMills());

        // If the deadline has already passed, the same notice as onFinish is shown at once instead
        // of starting a timer.
        if(leftTime > 0){
            // Ticks once per second on the main thread until leftTime has elapsed.
            mTimer = new CountDownTimer(leftTime, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick recomputes the remaining time from the wall clock instead of using
                    // the timer's own millisUntilFinished, so the display always tracks receipt
                    // time plus expiration.
                    long receiptMillis = TimeUtils.string2Millis(mPicConsultDetail.getReceipt_time());
                    long expirationMillis = (long) (mPicConsultDetail.getExpiration() * 1000.0F);
                    long remaining = (receiptMillis + expirationMillis - TimeUtils.getNowMills());

                    // Splits the remaining milliseconds into hours, minutes and seconds with
                    // integer division. For example, 3,725,400 ms gives 3725 s, which is 5 seconds
                    // and 62 minutes; 62 minutes is 2 minutes and 1 hour, so the text reads
                    // 01:02:05. Hours are not wrapped at 24.
                    remaining /= 1000;
                    long second = (remaining % 60);
                    remaining /= 60;
                    double minute = Math.floor(remaining) % 60;

                    remaining /=  60;
                    double hour = Math.floor(remaining);

                    mCountDownTextView.setText(String.format("%02d:%02d:%02d",(int)hour,(int)minute,(int)second));
                }

                // On expiry the countdown is replaced by a notice in larger text, and its title is
                // hidden.
                @Override
                public void onFinish() {
                    mCountDownTextView.setText("请注意接听科室电话");
                    mCountDownTextView.setTextSize(20);
                    mCountDownTitleTextView.setVisibility(View.GONE);
                }
            }.start();
        }else{
            mCountDownTextView.setText("请注意接听科室电话");
            mCountDownTextView.setTextSize(20);
            mCountDownTitleTextView.setVisibility(View.GONE);
        }

    }

    // Called on the main thread when a MissionMessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MissionMessageEvent event) {
        LogUtils.d(event.getType() + event.getIds());
        // Reacts only to "up" events. Each id entry is expected in the form "kind:id". When the
        // kind is "pic" and the id equals mPicID as text, a dialog is shown whose button finishes
        // this screen; other entries are ignored.
        if (event.getType().equals("up")) {
            for (String entry : event.getIds()) {
                String[] idInfo = entry.split(":");

                if (idInfo[0].equals("pic") && idInfo[1].equals("" + mPicID)) {
                    new AlertDialog.Builder(MissionPicDetailActivity.this)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("提示")
                            .setMessage("时间超时,图文咨询已重新派单")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .create().show();
                }
            }
        }
    }

    /**
     * Template URL of the last loaded record that had one. Both dialog launches pass it to
     * VerbalDialogFragment.newInstance.
     */
    private String templatePath  ;

    /**
     * Stores the path, then fetches the template only if the disk cache has no entry under the
     * Base64 encoding of the path. The request runs asynchronously through OkHttp. A non-null body
     * is read as a string and stored under the same key, while a failure or a null body shows a
     * toast. The path is stored before the cache check, so it is updated even when nothing is
     * downloaded.
     */
    private void downloadTemplate(String tpath){
        templatePath = tpath;
        String encodedTPath = android.util.Base64.encodeToString(tpath.getBytes(), Base64.DEFAULT);

        String cachedTemplate = CacheDiskUtils.getInstance().getString(encodedTPath);
        if (cachedTemplate != null) {
            return;
        }

        Request request = new Request.Builder().url(tpath).build();

        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body() != null){
                    String template = response.body().string();
                    LogUtils.d("========="+template);
                    CacheDiskUtils.getInstance().put(encodedTPath , template);
                }else{
                    ToastUtils.showShort("下载模板失败");
                }

            }
        });
    }
}
