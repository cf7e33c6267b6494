/*
 * Turns off the grab sound and vibration switches on the mission settings screen, which is opened
 * from the task hall's right title. It then checks that both values are stored: the sound flag in
 * the sd_sp preferences under doctor_grab_music, and the vibration flag through Config. A picture
 * mission then pops up with no MediaPlayer created and no vibration. After that pop-up is
 * declined, the grab switch is turned off, and a second mission must not pop up within a fixed
 * wait.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SPUtils;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.MissionSettingActivity;
import com.welranex.health.Fragment.MissionFragment;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.Utils.WebScoketConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** D3: the grab settings switches are kept: a pop-up then neither rings nor vibrates, and with grabbing off none shows. */
public class MissionSettingTest extends DoctorCase {

    @Test
    public void soundAndVibrationOffGiveASilentPopupAndGrabbingOffNone() {
        patient("静音" + newMobile().substring(7));
        String patientToken = Config.getInstance().token();
        MainActivity main = doctorMain();
        page(main, MissionFragment.class).findViewById(R.id.txt_right_title).performClick();
        // The settings activity is built from the intent the right-title click started.
        MissionSettingActivity settings = open(MissionSettingActivity.class, next(MissionSettingActivity.class));
        settings.findViewById(R.id.doctor_setting_music).performClick();
        settings.findViewById(R.id.doctor_setting_shake).performClick();
        // The read defaults to true, so a missing key fails the check; only a stored false passes.
        assertFalse(SPUtils.getInstance("sd_sp").getBoolean("doctor_grab_music", true));
        assertFalse(Config.getInstance().isGrabShake());

        List<Object> players = new ArrayList<>();
        // Any MediaPlayer created after this point lands in the list, so an empty list shows the
        // silent pop-up made none.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        await(() -> WebScoketConfig.getInstance().isOpen());
        as(patientToken, () -> api().userPicConsultCreate(1, 1, "皮疹", "无", "一周内", TEMPLATE_PICS));
        DialogFragment silent = popup("有新的图文咨询任务");
        assertTrue(players.isEmpty());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());

        silent.getDialog().findViewById(R.id.mission_cancel).performClick();
        settings.findViewById(R.id.doctor_setting_grab).performClick(); // grabbing off: no more pop-ups
        as(patientToken, () -> api().userPicConsultCreate(1, 1, "皮疹", "无", "一周内", TEMPLATE_PICS));
        // The 2.5-second wait gives the second mission time to be announced. The absence check is
        // made on the settings screen's fragment manager, under tag "mission".
        long end = System.currentTimeMillis() + 2500;
        await(() -> System.currentTimeMillis() > end);
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("mission"));
    }
}
