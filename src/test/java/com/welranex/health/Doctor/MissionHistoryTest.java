package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welranex.health.Activity.EcgDetailActivity;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.MissionHistoryActivity;
import com.welranex.health.Activity.MissionPicDetailActivity;
import com.welranex.health.Fragment.MissionFragment;
import com.welranex.health.R;

import org.junit.Test;

/** D4: the history lists taken ECG missions first, then pictures, each opening the screen of its state. */
public class MissionHistoryTest extends DoctorCase {

    @Test
    public void takenMissionsShowAndOpenByTypeAndState() {
        String name = "历史" + newMobile().substring(7);
        int ecg = ecgOf(name);
        int pic = picOf(name);
        MainActivity main = doctorMain();
        get(api().doctorEcgHave("" + ecg));
        get(api().doctorEcgsAppraise(ecg, 0, "窦性心律"));
        get(api().doctorPicHave("" + pic));
        page(main, MissionFragment.class).findViewById(R.id.txt_left_title).performClick();
        MissionHistoryActivity history = open(MissionHistoryActivity.class, next(MissionHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.recycler_view);

        View row = row(list, name);
        assertEquals("心电图咨询", ((TextView) row.findViewById(R.id.mission_title)).getText().toString());
        assertEquals("查看详情", ((TextView) row.findViewById(R.id.mission_doctor_get)).getText().toString());
        row.performClick();
        assertEquals(ecg, next(EcgDetailActivity.class).getIntExtra("ecgId", 0));

        settle();
        history.findViewById(R.id.mission_type_pic).performClick();
        settle();
        row = row(list, name);
        assertEquals("继续评估", ((TextView) row.findViewById(R.id.mission_doctor_get)).getText().toString());
        row.performClick();
        assertEquals(pic, next(MissionPicDetailActivity.class).getIntExtra("ecgId", 0));
    }
}
