/*
 * Shows a doctor's profile (avatar, name, positional title, speciality and summary) fetched
 * through a presenter. The doctor ID comes from the host activity's "userID" intent extra, falling
 * back to the logged-in user's ID. The layout adapts to its host: inside MainActivity the toolbar
 * is hidden, the back control removed and the settings entry shown; in any other activity, back
 * finishes the activity and settings is hidden.
 */
package com.welranex.health.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.PatientSettingActivity;
import com.welranex.health.Activity.SDBaseActivity;
import com.welranex.health.Model.DoctorInfo;
import com.welranex.health.Presenter.DoctorInfoPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.DoctorInfoView;

public class MineFragment extends Fragment {

    private Context mContext;

    private View mView;

    private SimpleDraweeView mAvatarImageView;

    private TextView mNameTextView;

    private TextView mTitleTextView;

    private TextView mProTextView;

    private TextView mDescTextView;

    /**
     * onCreate and attachView are called on it in initPresenter before doctorInfo is requested.
     */
    private DoctorInfoPresenter mDoctorInfoPresenter = new DoctorInfoPresenter(getContext());

    /**
     * Read once in onCreateView, so a change to the host intent later has no effect on the profile
     * shown.
     */
    private int mDoctorID;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        mView = inflater.inflate(R.layout.fragment_mine, container, false);

        // Example: with no "userID" extra and a logged-in user whose id is 42, the profile for 42
        // is requested.
        mDoctorID = getActivity().getIntent().getIntExtra("userID", Config.getInstance().user().getId());

        setHasOptionsMenu(true);
        initView();
        initPresenter();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only MainActivity hides its toolbar; this layout's own top_nav views stand in for it.
        if (getActivity() instanceof MainActivity) {
            ((SDBaseActivity) getActivity()).hideToolbar();
        }
    }

    private void initView() {
        mAvatarImageView = mView.findViewById(R.id.doctor_avatar_image_view);
        mNameTextView = mView.findViewById(R.id.doctor_name);
        mTitleTextView = mView.findViewById(R.id.doctor_title);
        mProTextView = mView.findViewById(R.id.doctor_pro);
        mDescTextView = mView.findViewById(R.id.doctor_desc);

        // Same host check as onResume: the back control only makes sense when this fragment sits
        // in its own activity.
        if (getActivity() instanceof MainActivity) {
            mView.findViewById(R.id.top_nav_back).setVisibility(View.GONE);
            mView.findViewById(R.id.doctor_setting).setOnClickListener(v -> {
                Intent intent = new Intent(mContext, PatientSettingActivity.class);
                startActivity(intent);
            });
        } else {
            mView.findViewById(R.id.top_nav_back).setOnClickListener(v -> getActivity().finish());
            mView.findViewById(R.id.doctor_setting).setVisibility(View.GONE);
        }

    }


    /**
     * The callback is attached before doctorInfo is called so the reply has a view to fill.
     */
    private void initPresenter() {
        mDoctorInfoPresenter.onCreate();

        mDoctorInfoPresenter.attachView(new DoctorInfoView() {
            @Override
            public void showDoctorInfo(DoctorInfo doctor) {
                // The title shown is the name of the doctor's nested positional title object, not
                // a plain string field.
                mAvatarImageView.setImageURI(Uri.parse(doctor.getAvatar()));
                mNameTextView.setText(doctor.getRealname());
                mTitleTextView.setText(doctor.getPositionaltitle().getName());
                mProTextView.setText(doctor.getSpeciality());
                mDescTextView.setText(doctor.getSummary());
            }
        });

        mDoctorInfoPresenter.doctorInfo(mDoctorID);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.top_nav_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // action_settings opens patient settings; any other item finishes the host activity.
        if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(mContext, PatientSettingActivity.class);
            startActivity(intent);
        } else {
            getActivity().finish();
        }
        return true;
    }
}
