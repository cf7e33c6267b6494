/*
 * Shows three on/off switches for order-taking options: each is set from the shared Config
 * singleton when the screen is created, and each click writes that switch's current state back to
 * Config. The activity keeps no settings of its own, so Config stays the single store the switches
 * read and write.
 */
package com.welranex.health.Activity;

import android.os.Bundle;
import android.view.View;

import com.github.iielse.switchbutton.SwitchView;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

public class MissionSettingActivity extends SDBaseActivity {

    private SwitchView mDoctorSettingGrabSwitch;

    private SwitchView mDoctorSettingMusicSwitch;

    private SwitchView mDoctorSettingShakeSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups must come after super.onCreate, because this class never sets its own
        // content view and the ids would not be found before a layout is in place.
        mDoctorSettingGrabSwitch = findViewById(R.id.doctor_setting_grab);

        mDoctorSettingMusicSwitch = findViewById(R.id.doctor_setting_music);

        mDoctorSettingShakeSwitch = findViewById(R.id.doctor_setting_shake);

        // Setting the switches here does not trigger their click listeners, so showing the stored
        // values writes nothing back to Config.
        mDoctorSettingMusicSwitch.toggleSwitch(Config.getInstance().isGrabMusic());
        mDoctorSettingGrabSwitch.toggleSwitch(Config.getInstance().isStartGrab());
        mDoctorSettingShakeSwitch.toggleSwitch(Config.getInstance().isGrabShake());

        mDoctorSettingGrabSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores whatever isOpened reports when the click is delivered, so the saved value
                // follows the switch's state rather than flipping the old Config value.
                Config.getInstance().setStartGrab(mDoctorSettingGrabSwitch.isOpened());
            }
        });

        mDoctorSettingMusicSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.getInstance().setGrabMusic(mDoctorSettingMusicSwitch.isOpened());
            }
        });

        mDoctorSettingShakeSwitch.setOnClickListener((View v) -> {
            Config.getInstance().setGrabShake(mDoctorSettingShakeSwitch.isOpened());
        });

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("接单设置");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mission_setting;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing first makes the up arrow close this screen whatever the base implementation
        // returns.
        finish();

        return super.onSupportNavigateUp();
    }
}
