/*
 * Drives the doctor's task hall through missions announced on the websocket. Each test runs
 * patient(...), reads the patient's token from Config, and opens the doctor's main screen. It
 * waits for the websocket to be open before creating any mission under that token, so the
 * announcement reaches a listening client. Pop-ups are found by their title text. Ringing is
 * checked on the first MediaPlayer created after the create listener is set, and vibration on
 * Robolectric's shadow vibrator. The cases are: accepting, declining with a second mission queued,
 * a mission taken elsewhere, no pop-up while an accepted mission opens, and silencing when the
 * main screen is destroyed.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import androidx.fragment.app.DialogFragment;

import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.MissionPicDetailActivity;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.Utils.WebScoketConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** D2: a mission announced on the websocket pops up in the task hall, rings, vibrates; accepting grabs it. */
public class MissionPopupTest extends DoctorCase {

    @Test
    public void aNewPictureMissionPopsUpRingingAndVibratingAndAcceptingGrabsIt() {
        // The name suffix is newMobile() from index 7 on. For an eleven-character number that is
        // its last four characters, so each patient name carries part of a fresh mobile.
        patient("弹窗" + newMobile().substring(7));
        // This is read right after patient(...) and before doctorMain(), so it is the patient's
        // token. Later creates run under it while the screen stays the doctor's.
        String patientToken = Config.getInstance().token();
        doctorMain();
        await(() -> WebScoketConfig.getInstance().isOpen());
        List<MediaPlayer> players = new ArrayList<>();
        // The listener is set before the mission is created so the pop-up's player is captured.
        // players.get(0) below relies on it being the first player created after this point.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // This id is the one the accept must open and the one the server must then report as
        // taken.
        int id = as(patientToken, () -> api().userPicConsultCreate(1, 1, "皮疹", "无", "一周内", TEMPLATE_PICS)).getId();

        DialogFragment popup = popup("有新的图文咨询任务");
        assertTrue(players.get(0).isPlaying());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Accepting opens the picture mission detail with the mission id under the extra named
        // ecgId, and the server then reports status 1 for it.
        popup.getDialog().findViewById(R.id.mission_affirm).performClick();
        assertEquals(id, next(MissionPicDetailActivity.class).getIntExtra("ecgId", 0));
        assertEquals(1, get(api().doctorPicDetail(id)).getStatus());
    }

    @Test
    public void aDeclinedPopupGivesWayToTheNextAndATakenMissionClosesItsPopup() {
        patient("排队" + newMobile().substring(7));
        String patientToken = Config.getInstance().token();
        doctorMain();
        await(() -> WebScoketConfig.getInstance().isOpen());
        // Two missions of different kinds are created back to back. The picture one pops up first
        // and the ECG one waits behind it.
        as(patientToken, () -> api().userPicConsultCreate(1, 1, "皮疹", "无", "一周内", TEMPLATE_PICS));
        // The ECG's numeric id is looked up through its app ECG id, because doctorEcgHave below
        // takes the numeric id as a string.
        String ecg = as(patientToken, () -> api().userEcgsCreate(1, 1)).getApp_ecg_id();
        int ecgId = as(patientToken, () -> api().userEcgsDetailByAppEcgID(ecg)).getId();

        // Declining the first pop-up must let the queued ECG pop-up show next.
        popup("有新的图文咨询任务").getDialog().findViewById(R.id.mission_cancel).performClick();
        DialogFragment second = popup("有新的心电图任务");
        get(api().doctorEcgHave("" + ecgId)); // taken elsewhere: the server's "down" closes the pop-up
        // Either the fragment has dropped its dialog or the dialog is hidden; both count as
        // closed.
        await(() -> second.getDialog() == null || !second.getDialog().isShowing());
    }

    @Test
    public void noOtherPopupShowsWhileAnAcceptedMissionIsBeingTaken() {
        patient("接单" + newMobile().substring(7));
        String patientToken = Config.getInstance().token();
        MainActivity main = doctorMain();
        await(() -> WebScoketConfig.getInstance().isOpen());
        as(patientToken, () -> api().userPicConsultCreate(1, 1, "皮疹", "无", "一周内", TEMPLATE_PICS));
        as(patientToken, () -> api().userEcgsCreate(1, 1));

        // After the accept, the ECG mission created earlier must stay unannounced on screen. The
        // fragment lookup by tag "mission" is still null after the wait.
        popup("有新的图文咨询任务").getDialog().findViewById(R.id.mission_affirm).performClick();
        next(MissionPicDetailActivity.class);
        long later = System.currentTimeMillis() + 3000; // three ticks of the task hall's timer
        await(() -> System.currentTimeMillis() > later);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("mission"));
    }

    @Test
    public void aPopupStopsRingingAndVibratingWhenItsScreenIsDestroyed() {
        patient("关闭" + newMobile().substring(7));
        String patientToken = Config.getInstance().token();
        MainActivity main = doctorMain();
        await(() -> WebScoketConfig.getInstance().isOpen());
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        as(patientToken, () -> api().userPicConsultCreate(1, 1, "皮疹", "无", "一周内", TEMPLATE_PICS));
        popup("有新的图文咨询任务");

        // Destroying the main screen must unregister it from EventBus and stop both the player and
        // the vibrator the pop-up started.
        closeMain();
        assertFalse(EventBus.getDefault().isRegistered(main));
        assertFalse(players.get(0).isPlaying());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void aMissionTakenJustBeforeItsAcceptSaysSoAndTheNextStillPopsUp() throws Exception {
        patient("抢空" + newMobile().substring(7));
        String patientToken = Config.getInstance().token();
        doctorMain();
        await(() -> WebScoketConfig.getInstance().isOpen());
        int id = as(patientToken, () -> api().userPicConsultCreate(1, 1, "皮疹", "无", "一周内", TEMPLATE_PICS)).getId();
        // The first pop-up is kept so its accept button can be clicked after the mission has been
        // taken.
        DialogFragment first = popup("有新的图文咨询任务");
        api().doctorPicHave("" + id).subscribe(); // taken elsewhere; its "down" is not handled yet
        // subscribe() returns without waiting, so this pause gives the take time to reach the
        // server before the accept is clicked.
        Thread.sleep(1000);
        // The server refuses the accept, so the test checks the toast text instead of waiting for
        // a detail screen.
        first.getDialog().findViewById(R.id.mission_affirm).performClick();
        await(() -> "任务已被领取".equals(toast()));
        // A further mission must still pop up, showing that the refused accept left the pop-up
        // queue working.
        as(patientToken, () -> api().userEcgsCreate(1, 1));
        popup("有新的心电图任务");
    }
}
