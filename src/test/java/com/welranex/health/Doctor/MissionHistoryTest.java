/*
 * The first test has the doctor take an ECG and a picture consultation of one patient, appraising
 * only the ECG. The history must list the ECG under its title with the view action and open
 * EcgDetailActivity, then list the picture, after switching type, with the continue action and
 * open MissionPicDetailActivity. The second test binds DoctorMissionPicAdapter directly, first to
 * the taken task and then to an open one on the same holder. It checks that the button label
 * follows each task's own state, and that the patient, age and task fields show.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welranex.health.Activity.EcgDetailActivity;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.MissionHistoryActivity;
import com.welranex.health.Activity.MissionPicDetailActivity;
import com.welranex.health.Adapter.DoctorMissionPicAdapter;
import com.welranex.health.Fragment.MissionFragment;
import com.welranex.health.Model.DoctorMissionEvent;
import com.welranex.health.Model.UserPicConsult;
import com.welranex.health.R;
import com.welranex.health.Utils.BirthdayToAgeUtil;

import java.util.Collections;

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

        // Lets pending work finish before and after the type switch, so the list searched next
        // holds picture tasks.
        settle();
        history.findViewById(R.id.mission_type_pic).performClick();
        settle();
        row = row(list, name);
        assertEquals("继续评估", ((TextView) row.findViewById(R.id.mission_doctor_get)).getText().toString());
        row.performClick();
        assertEquals(pic, next(MissionPicDetailActivity.class).getIntExtra("ecgId", 0));
    }

    @Test
    public void aPictureTaskRowOutsideTheHallShowsItsPatientAndTheActionOfItsOwnState() {
        String name = "图文" + newMobile().substring(7);
        int taken = picOf(name);
        // A second picture consultation of the same patient, left untaken, so it stays in the
        // doctor's open missions.
        int open = get(api().userPicConsultCreate(1, 1, "咳嗽", "", "两天", TEMPLATE_PICS)).getId();
        MainActivity main = doctorMain();
        UserPicConsult takenTask = get(api().doctorPicHave("" + taken));
        UserPicConsult openTask = null;
        // The open task is picked out of the doctor's mission list by its id, since the list can
        // also hold other patients' tasks.
        for (DoctorMissionEvent e : get(api().doctorMission())) {
            if (e.pic != null && e.pic.getId() == open) openTask = e.pic;
        }
        page(main, MissionFragment.class).findViewById(R.id.txt_left_title).performClick();
        MissionHistoryActivity history = open(MissionHistoryActivity.class, next(MissionHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.recycler_view);

        // The adapter is built over the history screen, with its RecyclerView as parent for the
        // holder. This tests row binding without the list's own data.
        DoctorMissionPicAdapter tasks = new DoctorMissionPicAdapter(history, Collections.singletonList(takenTask));
        RecyclerView.ViewHolder holder = tasks.createViewHolder(list, 0);
        bind(tasks, holder);
        assertEquals("继续评估", label(holder, R.id.mission_doctor_get));
        tasks.updateData(Collections.singletonList(openTask));
        // Rebinding one holder checks that the button label is set from each task's state and not
        // left over from the previous bind.
        bind(tasks, holder); // the same row, now the open task
        assertEquals("抢单", label(holder, R.id.mission_doctor_get));
        // The age comes from the birthday that patient() set, passed through the same utility the
        // app uses.
        assertEquals(name + " " + BirthdayToAgeUtil.BirthdayToAge("1980-1-1") + "岁", label(holder, R.id.mission_patient));
        // The three fields show the duration, the description and a dash for the empty other
        // field, joined here with spaces.
        assertEquals("两天 咳嗽 -", label(holder, R.id.mission_patient_is_device) + " "
                + label(holder, R.id.mission_patient_status) + " " + label(holder, R.id.mission_patient_other));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder) {
        adapter.bindViewHolder(holder, 0);
    }

    private static String label(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
