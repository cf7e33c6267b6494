/*
 * Shows a patient's profile card and links to that patient's records. The patient id comes from
 * the "userID" extra, and the presenter fetches the user for that id. The presenter then hands the
 * user to the lambda attached as its view, which fills in the text and avatar fields. The record
 * buttons open other screens with the same id, so every screen this one opens shows the same
 * patient.
 */
package com.welranex.health.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welranex.health.Model.User;
import com.welranex.health.Presenter.PatientHomePresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.BirthdayToAgeUtil;
import com.welranex.health.Utils.Config;
import com.welranex.health.Utils.ContantUtils;
import com.welranex.health.View.PatientHomeView;

import qiu.niorgai.StatusBarCompat;

public class PatientHomeActivity extends FragmentActivity {


    private TextView mPatientAgeTextView;
    private TextView mPatientNameTextView;

    private SimpleDraweeView mPatientAvatarImageView;

    private TextView mPatientWeightTextView;

    private TextView mPatientHeightTextView;

    private TextView mPatientHabitTextView;

    private TextView mMedicalHistoryTextView;

    private TextView mFamilyHistoryTextView;

    private TextView mFoodAllergyTextView;

    private TextView mPicConsultTextView;

    /**
     * Built when the field is initialised, before onCreate, and bound to this activity. onCreate
     * calls its onCreate, then attachView, then userInfo, so the callback is in place before the
     * request starts.
     */
    private PatientHomePresenter mPatientHomePresenter = new PatientHomePresenter(this);

    private Context mContext;

    private int mUserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_home);
        StatusBarCompat.translucentStatusBar(PatientHomeActivity.this);

        // With no "userID" extra the id falls back to the signed-in user's, so opening this screen
        // without an id shows your own profile. Config.getInstance().user() is evaluated even when
        // the extra is present.
        mUserID = getIntent().getIntExtra("userID", Config.getInstance().user().getId());
        mContext = this;

        mPatientNameTextView = (TextView) findViewById(R.id.patient_name);
        mPatientAgeTextView = (TextView) findViewById(R.id.patient_age);
        mPatientAvatarImageView = (SimpleDraweeView) findViewById(R.id.patient_avatar_imageview);

        mPatientHeightTextView = (TextView) findViewById(R.id.patient_height);
        mPatientWeightTextView = (TextView) findViewById(R.id.patient_weight);

        mPatientHabitTextView = (TextView) findViewById(R.id.patient_habit);
        mMedicalHistoryTextView = (TextView) findViewById(R.id.patient_phys);
        mFamilyHistoryTextView = (TextView) findViewById(R.id.patient_phyz);

        mFoodAllergyTextView = (TextView) findViewById(R.id.patient_phyp);

        mPicConsultTextView = (TextView) findViewById(R.id.picConsult);

        findViewById(R.id.patient_home_back).setOnClickListener((view) -> {
            finish();
        });

        mPatientHomePresenter.onCreate();

        // The lambda implements PatientHomeView, whose single method receives the loaded User; the
        // cast tells the compiler which interface it targets.
        mPatientHomePresenter.attachView((PatientHomeView) (User user) -> {
            mPatientNameTextView.setText(user.getRealname());

            // Age is worked out from the birthday and followed by a gender label chosen by index.
            // getGender() must be a valid index into ContantUtils.gender, or this line throws
            // ArrayIndexOutOfBoundsException.
            mPatientAgeTextView.setText(BirthdayToAgeUtil.BirthdayToAge(user.getBirthday()) + "岁 ，" +
                    " " + ContantUtils.gender[user.getGender()]);
            mPatientAvatarImageView.setImageURI(Uri.parse(user.getAvatar()));

            // Only an empty value is shown as "-"
            mMedicalHistoryTextView.setText(user.getMedicalhistory() != null && user.getMedicalhistory().isEmpty() ? "-" : user.getMedicalhistory());
            // A null value is not replaced and is passed to setText as is. An empty string becomes
            // "-", and any other text is shown unchanged.
            mFamilyHistoryTextView.setText(user.getFamilyhistory() != null && user.getFamilyhistory().isEmpty() ? "-" : user.getFamilyhistory());
            mFoodAllergyTextView.setText(user.getFoodallergy() != null && user.getFoodallergy().isEmpty() ? "-" : user.getFoodallergy());

            // Zero is treated as unset and shown as "-". A height of 170 becomes "170CM", and a
            // weight of 60 becomes "60KG".
            mPatientHeightTextView.setText(user.getHeight() == 0 ? "-" : user.getHeight() + "CM");
            mPatientWeightTextView.setText(user.getWeight() == 0 ? "-" : user.getWeight() + "KG");
            mPatientHabitTextView.setText(user.getHabit() != null && user.getHabit().isEmpty() ? "-" : user.getHabit());
        });

        mPatientHomePresenter.userInfo(mUserID);

        // Each record screen gets the same id through the "userID" extra, so the ABPM, ECG,
        // archive and picture-consultation screens show this patient rather than the signed-in
        // user.
        this.findViewById(R.id.mine_abpm).setOnClickListener((View view) -> {
            Intent intent = new Intent(mContext, MineAbpmActivity.class);
            intent.putExtra("userID", mUserID);
            startActivity(intent);
        });
        this.findViewById(R.id.mine_ecg).setOnClickListener((View view) -> {
            Intent intent = new Intent(mContext, MineEcgActivity.class);
            intent.putExtra("userID", mUserID);
            startActivity(intent);
        });

        this.findViewById(R.id.mine_archives).setOnClickListener((View view) -> {
            Intent intent = new Intent(mContext, MineArchivesActivity.class);
            intent.putExtra("userID", mUserID);
            startActivity(intent);
        });
        mPicConsultTextView.setOnClickListener((View view) -> {
            Intent intent = new Intent(mContext, MinePicActivity.class);
            intent.putExtra("userID", mUserID);
            startActivity(intent);
        });
    }
}
