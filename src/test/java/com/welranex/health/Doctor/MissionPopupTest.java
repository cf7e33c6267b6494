package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.welranex.health.Activity.MissionPicDetailActivity;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;
import com.welranex.health.Utils.WebScoketConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** D2: a mission announced on the websocket pops up in the task hall, rings, vibrates; accepting grabs it. */
public class MissionPopupTest extends DoctorCase {

    @Test
    public void aNewPictureMissionPopsUpRingingAndVibratingAndAcceptingGrabsIt() {
        patient("弹窗" + newMobile().substring(7));
        String patientToken = Config.getInstance().token();
        doctorMain();
        String doctorToken = Config.getInstance().token();
        await(() -> WebScoketConfig.getInstance().isOpen());
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the raw sound plays

        Config.getInstance().setToken(patientToken);
        int id = get(api().userPicConsultCreate(1, 1, "皮疹", "无", "一周内", TEMPLATE_PICS)).getId();
        Config.getInstance().setToken(doctorToken);

        DialogFragment[] popup = new DialogFragment[1];
        await(() -> (popup[0] = (DialogFragment) ((FragmentActivity) ActivityUtils.getTopActivity())
                .getSupportFragmentManager().findFragmentByTag("mission")) != null && popup[0].getDialog() != null);
        TextView title = popup[0].getDialog().findViewById(R.id.title_textview);
        assertTrue(title.getText().toString().startsWith("有新的图文咨询任务"));
        assertTrue(players.get(0).isPlaying());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        popup[0].getDialog().findViewById(R.id.mission_affirm).performClick();
        assertEquals(id, next(MissionPicDetailActivity.class).getIntExtra("ecgId", 0));
        assertEquals(1, get(api().doctorPicDetail(id)).getStatus());
    }
}
