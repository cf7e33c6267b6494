/*
 * Shows and edits the signed-in patient's profile. The fields are filled from
 * PatientProfilePresenter's showPatientProfle callback, which runs after each userInfo() request
 * made in onResume and after every saved change. The submit button validates name, birthday,
 * gender and an 11-character contact number, then sends all typed fields as one map to userEdit. A
 * new avatar comes from a gallery or camera result: its file path is stored in mImagePath,
 * UploadPresenter is asked for a token, the file is uploaded, and the returned key is sent through
 * userEdit as "avatar". History, allergy and habit entries are edited in
 * PatientMedicalHistoryActivity, and the refresh in onResume brings their new values back.
 */
package com.welranex.health.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welranex.health.Model.UploadToken;
import com.welranex.health.Model.User;
import com.welranex.health.Presenter.PatientProfilePresenter;
import com.welranex.health.Presenter.UploadPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.BitmapUtils;
import com.welranex.health.Utils.Config;
import com.welranex.health.Utils.ContantUtils;
import com.welranex.health.View.PatientProfileView;
import com.welranex.health.View.UploadView;
import com.yinglan.keyboard.HideUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PatientProfileActivity extends SDBaseActivity {
    private static final String TAG = "PatientProfileActivity";
    private SimpleDraweeView mAvatarImageView;
    private Context mContext;
    private EditText mHeightEditText;
    private EditText mWeightEditText;

    private TextView mPatientBirthdayTextView;

    /**
     * Both presenters are created together with this activity, bound in onCreate through
     * onCreate() and attachView, and released in onDestroy.
     */
    PatientProfilePresenter mPatientProfilePresenter = new PatientProfilePresenter(this);
    UploadPresenter mUploadPresenter = new UploadPresenter(this);

    /**
     * Choices for the gender picker, where the picked index selects the text shown. On submit,
     * only the first entry maps to gender code "0" and anything else maps to "1".
     */
    private ArrayList<String> sexItems = new ArrayList<String>(){{

        add("男");
        add("女");
    }};

    private EditText mNameEditText;
    private TextView mGenderTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_profile;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPatientProfilePresenter.onDestory();
        mUploadPresenter.onDestory();
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("个人资料");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getToolbar().setmRightTitleVisibility(View.GONE);
    }

    private EditText mContactMobileEditText;

    private TextView mDrugAllergyTextView;

    private TextView mFoodallergyTextView;
    private TextView mFamilyHistoryTextView;
    private TextView mMedicalHistoryTextView;
    private TextView mHabitTextView;
    /**
     * Set by the first profile callback and never reset for this activity instance.
     */
    private boolean notFirstRun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        HideUtil.init(this);
        // 若未完善信息
        if (Config.getInstance().user().getRealname() == null || Config.getInstance().user().getRealname().isEmpty()) {
            getToolbar().setLeftTitleVisibility(View.GONE);
        }


        mPatientBirthdayTextView = (TextView) findViewById(R.id.patient_birthday);
        mAvatarImageView = (SimpleDraweeView) findViewById(R.id.avatar_image_view);
        mNameEditText = (EditText) findViewById(R.id.patient_name);
        mGenderTextView = (TextView) findViewById(R.id.patient_gender);
        mContactMobileEditText = (EditText) findViewById(R.id.patient_contact_mobile);
        mHeightEditText = (EditText) findViewById(R.id.patient_height);
        mWeightEditText = (EditText) findViewById(R.id.patient_weight);

        mDrugAllergyTextView = (TextView) findViewById(R.id.patient_drug_allergy);
        mFoodallergyTextView = (TextView) findViewById(R.id.patient_foodallergy);
        mFamilyHistoryTextView = (TextView) findViewById(R.id.patient_family_history);
        mMedicalHistoryTextView = (TextView) findViewById(R.id.patient_medical_history);
        mHabitTextView = (TextView) findViewById(R.id.patient_habit);

        mAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 6.0 and above, storage is a runtime permission, so a missing grant
                // first gets an explanation dialog. Confirming it opens the same photo chooser,
                // which makes the actual permission request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PatientProfileActivity.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // 先说明用途，再进入选择
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                        alertDialog.setTitle("权限申请");
                        alertDialog.setMessage("我们需要你的照片及摄像头权限，来获取图片作为你的头像。");
                        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showPhotoDiaglog();
                            }
                        });
                        alertDialog.setNegativeButton("取消", null);
                        alertDialog.create().show();
                    } else {
                        showPhotoDiaglog();
                    }
                } else {// 6.0以下,无需申请权限
                    showPhotoDiaglog();
                }
            }
        });
        mGenderTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's first index options1 indexes sexItems, so the chosen row's text is
                // written into the gender field; taps outside the picker don't cancel it.
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        mGenderTextView.setText(sexItems.get(options1));
                    }
                })
                        .setTitleText("选择性别")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                        .setContentTextSize(20)
                        .setOutSideCancelable(false)
                        .build();
                pvOptions.setPicker(sexItems);
                pvOptions.show();
            }
        });

        findViewById(R.id.patient_info_submit).setOnClickListener(v -> {
            // Checks run in the order name, birthday, gender, contact and stop at the first
            // failure with its toast. Birthday and gender count as unset while they are empty or
            // still show the placeholder "必填".
            if (!mNameEditText.getText().toString().isEmpty()) {
                if (!mPatientBirthdayTextView.getText().toString().isEmpty() &&
                        !mPatientBirthdayTextView.getText().toString().equals("必填")) {
                    if (!mGenderTextView.getText().toString().isEmpty() &&
                            !mGenderTextView.getText().toString().equals("必填")) {
                        // The contact number must be exactly 11 characters, so a 10-digit entry
                        // such as 1380013800 falls through to the contact toast; the characters
                        // themselves are not checked for digits.
                        if(!mContactMobileEditText.getText().toString().isEmpty() && mContactMobileEditText.getText().toString().length() == 11) {

                            // Height and weight are sent as typed, possibly empty, and the
                            // birthday is sent in the same year-month-day text the date picker
                            // writes.
                            String genderCode = mGenderTextView.getText().toString().equals("男") ? "0" : "1";
                            Map<String, String> argument = new HashMap<String, String>();
                            argument.put("realname", mNameEditText.getText().toString());
                            argument.put("gender", genderCode);
                            argument.put("birthday", mPatientBirthdayTextView.getText().toString());
                            argument.put("height", mHeightEditText.getText().toString());
                            argument.put("weight", mWeightEditText.getText().toString());
                            argument.put("contact", mContactMobileEditText.getText().toString());
                            mPatientProfilePresenter.userEdit(argument);
                        } else {
                            ToastUtils.showShort("请填写紧急联系人");
                        }
                    } else {
                        ToastUtils.showShort("请选择性别");
                    }
                } else {
                    ToastUtils.showShort("请填写生日");
                }
            } else {
                ToastUtils.showShort("请填写名字");
            }
        });
        mPatientBirthdayTextView.setOnClickListener(v -> {
            // The current birthday text seeds the dialog. "1990-5-3" splits into three parts and
            // opens at year 1990, month index 4, day 3, while the placeholder or any text that
            // doesn't split into exactly three parts falls back to today.
            String[] dateParts = TextUtils.split(mPatientBirthdayTextView.getText().toString(), "-");
            Calendar calendar = Calendar.getInstance();

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            if (dateParts.length == 3) {
                year = Integer.parseInt(dateParts[0]);
                month = Integer.parseInt(dateParts[1]) -1;
                dayOfMonth = Integer.parseInt(dateParts[2]);
            }
            LogUtils.d(month);
            DatePickerDialog dialog = new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months are zero-based, so month 4 is written as 5. Parts are not
                    // zero-padded, which gives text like 1990-5-3 that the split above reads back.
                    mPatientBirthdayTextView.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                }
            }, year, month, dayOfMonth);

            // Dates after the present moment are blocked, so no future birthday can be chosen.
            dialog.getDatePicker().setMaxDate(new Date().getTime());
            dialog.show();
        });
        mPatientProfilePresenter.onCreate();
        mPatientProfilePresenter.attachView(new PatientProfileView() {
            @Override
            public void patientProfleSaveSuccess(User user) {
                // Closes the screen only when the user held in Config already has a real name;
                // otherwise the screen stays open.
                if (Config.getInstance().user().getRealname() != null && !Config.getInstance().user().getRealname().isEmpty()) {
                    finish();
                }
            }

            @Override
            public void showPatientProfle(User user) {
                LogUtils.d(user.getAvatar());
                // The avatar is refreshed on every callback, unlike the typed fields below.
                mAvatarImageView.setImageURI(Uri.parse(user.getAvatar()));
                // Typed fields are filled only once, so returning from
                // PatientMedicalHistoryActivity (which triggers another callback) doesn't wipe
                // unsaved edits to name, birthday, contact, height, weight or gender.
                if (!notFirstRun) {
                    notFirstRun = true;
                    mNameEditText.setText(user.getRealname());
                    mPatientBirthdayTextView.setText(user.getBirthday());
                    mContactMobileEditText.setText(user.getContact());
                    mHeightEditText.setText("" + user.getHeight());
                    mWeightEditText.setText("" + user.getWeight());

                    // getGender() is used directly as an index into ContantUtils.gender, in line
                    // with the 0/1 codes sent on submit.
                    mGenderTextView.setText(ContantUtils.gender[user.getGender()]);
                }

                // These fields are refreshed on every callback because they are edited in another
                // activity and reloaded in onResume.
                mDrugAllergyTextView.setText(user.getDrugallergy());
                mFoodallergyTextView.setText(user.getFoodallergy());
                mFamilyHistoryTextView.setText(user.getFamilyhistory());
                mMedicalHistoryTextView.setText(user.getMedicalhistory());
                mHabitTextView.setText(user.getHabit());

                // Stores the fresh user as the app-wide current user, and the real-name checks
                // here and in patientProfleSaveSuccess read from it.
                Config.getInstance().setUser(user);
                if (Config.getInstance().user().getRealname() != null && !Config.getInstance().user().getRealname().isEmpty()) {
                    // 若完善信息
                    getToolbar().setLeftTitleVisibility(View.VISIBLE);
                }
                // The listeners are set again on each callback, so each one captures the latest
                // user. Each opens the editor with that field's trimmed text, or an empty string
                // when the value is null.
                findViewById(R.id.patient_medical_history_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = "过往病史";
                        String key = "medicalhistory";

                        String content = user.getMedicalhistory() != null ?  user.getMedicalhistory().trim() : "";
                        showProfileEdit(title, key, content);
                    }
                });
                findViewById(R.id.patient_habit_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = "个人习惯";
                        String key = "habit";

                        String content = user.getHabit() != null ?  user.getHabit().trim() : "";
                        showProfileEdit(title, key, content);
                    }
                });
                findViewById(R.id.patient_family_history_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = "家庭病史";
                        String key = "familyhistory";

                        String content = user.getFamilyhistory() != null ?  user.getFamilyhistory().trim() : "";
                        showProfileEdit(title, key, content);
                    }
                });
                findViewById(R.id.patient_foodallergy_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = "食物过敏";
                        String key = "foodallergy";

                        String content = user.getFoodallergy() != null ? user.getFoodallergy().trim() : "";
                        showProfileEdit(title, key, content);
                    }
                });
                findViewById(R.id.patient_drug_allergy_layou).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String key;
                        String title;
                        title = "药物过敏";
                        key = "drugallergy";
                        String content = user.getDrugallergy() != null ? user.getDrugallergy().trim() : "";
                        showProfileEdit(title, key, content);
                    }
                });
            }

            @Override
            public void profileChanged() {
                // After any edit the profile is reloaded, so showPatientProfle refreshes both the
                // screen and Config.
                mPatientProfilePresenter.userInfo();
                ToastUtils.showShort("保存成功");
            }
        });
        mUploadPresenter.onCreate();
        mUploadPresenter.attachView(new UploadView() {
            @Override
            public void uploadToken(UploadToken uploadToken) {
                // Second step of the avatar upload; onActivityResult must have set mImagePath
                // before it requested the token.
                mUploadPresenter.uploadFile(uploadToken, mImagePath);
            }

            @Override
            public void uploadFileSuccess(String key) {
                Map<String, String> argument = new HashMap<String, String>();

                // This edit carries only the avatar key; the typed fields are not submitted with
                // it.
                argument.put("avatar", key);
                mPatientProfilePresenter.userEdit(argument);
            }

            @Override
            public void uploadFileFailed() {
                ToastUtils.showShort("上传失败,请重试");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the profile loads on start and reloads
        // after returning from the history editor.
        mPatientProfilePresenter.userInfo();

    }

    /**
     * key names the profile field being edited, while title and content fill the editor screen.
     */
    private void showProfileEdit(String title, String key, String content) {
        Intent intent = new Intent(PatientProfileActivity.this, PatientMedicalHistoryActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("key", key);
        intent.putExtra("content", content);
        startActivity(intent);
    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
    /**
     * Path of the image to upload, shared between onActivityResult and the upload-token callback.
     */
    private String mImagePath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the gallery pick started in showPhotoDiaglog. The returned content URI
        // is resolved to a file path through the media store's DATA column before the token is
        // requested.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                mImagePath = cursor.getString(actual_image_column_index);
                mUploadPresenter.uploadToken(0, "png");
            }
        } else if (requestCode == 1112 && resultCode == Activity.RESULT_OK) {
            //调用相机成功后，保存并上传图片
            try {
                // Request code 1112 is the camera. With no output URI given, the result holds only
                // a small bitmap under the "data" extra, which is saved as a timestamp-named PNG.
                // Any failure, including null data, is caught and only printed, so no upload
                // starts.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                mImagePath = BitmapUtils.saveBitmap(System.currentTimeMillis() + ".png",  photo);
                mUploadPresenter.uploadToken(0, "png");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void showPhotoDiaglog() {
        String[] items = new String[]{"照片", "相机"};
        // which is the item index: 0 opens the gallery with request code 2, and 1 opens the camera
        // with 1112.
        AlertDialog.Builder aLertDialog = new AlertDialog.Builder(this).setTitle("请选择照片用来更新头像").setItems(items, (dialog, which) -> {
            switch (which) {
                case 0:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] storagePermissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
                        //判断是否有权限
                        for(int i = 0; i< storagePermissions.length; i++)
                        {
                            if (checkSelfPermission(storagePermissions[i]) != PackageManager.PERMISSION_GRANTED){
                                requestPermissions(storagePermissions, 101);
                                return;
                            }
                        }
                    }
                    // 打开相册
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 2);
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] perms = {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        };
                        //判断是否有权限
                        for(int i = 0; i< perms.length; i++)
                        {
                            if (checkSelfPermission(perms[i]) != PackageManager.PERMISSION_GRANTED){
                                requestPermissions(perms, 101);
                                return;
                            }
                        }
                    }
                    Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intentPhoto, 1112);
                    break;
            }
        });


        aLertDialog.create().show();
    }
}
