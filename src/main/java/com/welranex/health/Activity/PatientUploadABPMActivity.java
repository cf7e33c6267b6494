/*
 * Lets a patient enter one blood-pressure reading and send it through PatientUploadAbpmPresenter.
 * Three NumberPickers hold systolic, diastolic and heart rate. A date-time picker dialog writes
 * the measuring time into a text view, and the upload button passes all four values to the
 * presenter once a time is set. The presenter is built with the field, receives onCreate and
 * attachView in onCreate and onDestory in onDestroy; its success callback logs the result, shows a
 * toast and closes the screen.
 */
package com.welranex.health.Activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welranex.health.Model.UserAbpm;
import com.welranex.health.Presenter.PatientUploadAbpmPresenter;
import com.welranex.health.R;
import com.welranex.health.View.PatientUploadAbpmView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PatientUploadABPMActivity extends SDBaseActivity{

    private static final String TAG = "PatientUploadABPMActivity";

    private Context mContext;

    /**
     * Created during field initialisation, before onCreate runs, so the same instance is available
     * to both onCreate and onDestroy.
     */
    private PatientUploadAbpmPresenter mPatientUploadAbpmPresenter = new PatientUploadAbpmPresenter(this);

    private NumberPicker mSystolicPressureNumberPicker;

    private NumberPicker mDiastolicPressureeNumberPicker;

    private NumberPicker mHeartRateNumberPicker;

    private TextView mCreateTimeTextView;

    private TextView mMeasuringTimeTextView;

    private Button mUploadAbpmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_upload_abpm;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPatientUploadAbpmPresenter.onDestory();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("上传血压");

    }

    /**
     * Finishing before delegating to super makes the toolbar's up arrow close this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mCreateTimeTextView = (TextView)findViewById(R.id.create_time);
        mSystolicPressureNumberPicker = (NumberPicker)findViewById(R.id.systolic_pressure);
        // All three pickers share the 40 to 190 range, and the starting values 120, 80 and 70 lie
        // inside it, so each picker opens on a valid value.
        mSystolicPressureNumberPicker.setMaxValue(190);
        mSystolicPressureNumberPicker.setMinValue(40);
        mSystolicPressureNumberPicker.setValue(120);
        mDiastolicPressureeNumberPicker = (NumberPicker)findViewById(R.id.diastolic_pressure);
        mDiastolicPressureeNumberPicker.setMaxValue(190);
        mDiastolicPressureeNumberPicker.setMinValue(40);
        mDiastolicPressureeNumberPicker.setValue(80);
        mHeartRateNumberPicker = (NumberPicker)findViewById(R.id.heart_rate);
        mHeartRateNumberPicker.setMaxValue(190);
        mHeartRateNumberPicker.setMinValue(40);
        mHeartRateNumberPicker.setValue(70);
        // Looked up by the same create_time id as mCreateTimeTextView, so the time picked in the
        // dialog lands in the very view that the upload button checks and sends.
        mMeasuringTimeTextView = (TextView) findViewById(R.id.create_time);
        findViewById(R.id.measuring_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current moment and allows only dates between the two
                // bounds. Calendar months are zero-based, so 0 and 11 are the first and last month
                // of the year.
                Calendar selectedDate = Calendar.getInstance();
                Calendar startDate = Calendar.getInstance();
                startDate.set(2013,0, 23);
                Calendar endDate = Calendar.getInstance();
                endDate.set(2029,11,28);
                // The six flags follow the label order of year, month, day, hour, minute and
                // second, so the year and seconds columns are hidden.
                TimePickerView pvTime = new TimePickerView.Builder(PatientUploadABPMActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        mMeasuringTimeTextView.setText(getTimes(date));
                    }
                }).setType(new boolean[]{false, true, true, true, true, false}).setLabel("年","月","日","时","分","秒")
                        .isCenterLabel(true).setDividerColor(Color.DKGRAY)
                        .setContentSize(21).setDate(selectedDate).setRangDate(startDate,endDate)
                        .setDecorView(null).build();
                pvTime.show();
            }
        });
        // uploadAbpmSuccess finishes the activity, so a successful upload returns the user to the
        // previous screen.
        mPatientUploadAbpmPresenter.onCreate();
        mPatientUploadAbpmPresenter.attachView(new PatientUploadAbpmView() {
            @Override
            public void uploadAbpmSuccess(UserAbpm userAbpm) {
                LogUtils.dTag(TAG, userAbpm);
                Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        mUploadAbpmButton = (Button)findViewById(R.id.user_upload_abpm);
        mUploadAbpmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(mCreateTimeTextView.getText().toString());
                // While the view still shows the prompt text, no time has been picked, so a short
                // toast asks for one and nothing is sent.
                if(mCreateTimeTextView.getText().toString().equals("选择测量时间")){
                    ToastUtils.showShort("请选择测量时间");
                }else{
                    // Arguments go systolic first, then diastolic, matching the presenter's
                    // parameter order (systolic is sent as high).
                    mPatientUploadAbpmPresenter.createUserBpsCreate(
                            mSystolicPressureNumberPicker.getValue(),
                            mDiastolicPressureeNumberPicker.getValue(),
                            mHeartRateNumberPicker.getValue(),
                            mCreateTimeTextView.getText().toString()
                    );
                }
            }
        });
    }

    /**
     * The pattern uses a 24-hour clock and zero padding, so every date becomes a fixed
     * 19-character string of year, month, day, hours, minutes and seconds.
     */
    private String getTimes(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);

    }
}
