/*
 * Follows a grabbed ECG mission from its diagnosis screen to the patient overview, and on to that
 * patient's ECG list, blood-pressure readings and archives. Through ecgOf and the two creates, the
 * patient first gets one ECG, one reading and one archive, so each list has exactly one entry to
 * find. The ECG row must open the detail for the same id. Long presses on the reading and on the
 * archive must do nothing: the reading's listener returns false, and the archive shows no new
 * dialog.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welranex.health.Activity.EcgDetailActivity;
import com.welranex.health.Activity.MineAbpmActivity;
import com.welranex.health.Activity.MineArchivesActivity;
import com.welranex.health.Activity.MineEcgActivity;
import com.welranex.health.Activity.MissionDetailActivity;
import com.welranex.health.Activity.PatientHomeActivity;
import com.welranex.health.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** D9: a mission's patient opens the patient overview, which leads to that patient's records (read only). */
public class PatientHomeTest extends DoctorCase {

    @Test
    public void theMissionsPatientAndTheirEcgListOpen() {
        String name = "概况" + newMobile().substring(7);
        int id = ecgOf(name);
        get(api().userBpsCreate(120, 80, 70, "2026-01-02 08:00:00"));
        get(api().userArchivesCreate("[\"http://x/a.png\"]", "2026-1-2", "1", "门诊"));
        MissionDetailActivity detail = open(MissionDetailActivity.class, grab(doctorMain(), name, MissionDetailActivity.class));
        // The name is loaded after the screen opens, so the test waits for it before clicking. It
        // waits the same way on the overview screen.
        await(() -> name.equals(((TextView) detail.findViewById(R.id.patient_name)).getText().toString()));
        detail.findViewById(R.id.patient_info_layout).performClick();
        PatientHomeActivity home = open(PatientHomeActivity.class, next(PatientHomeActivity.class));
        await(() -> name.equals(((TextView) home.findViewById(R.id.patient_name)).getText().toString()));

        home.findViewById(R.id.mine_ecg).performClick();
        MineEcgActivity ecgs = open(MineEcgActivity.class, next(MineEcgActivity.class));
        // The all filter is chosen before the row is looked for.
        ecgs.findViewById(R.id.choice_all).performClick();
        row(ecgs.findViewById(R.id.recycler_view), "王建国").performClick(); // its one ECG, taken by this doctor
        assertEquals(id, next(EcgDetailActivity.class).getIntExtra("ecgId", 0));

        home.findViewById(R.id.mine_abpm).performClick();
        ListView readings = open(MineAbpmActivity.class, next(MineAbpmActivity.class)).findViewById(R.id.listview);
        await(() -> readings.getCount() == 1);
        // The listener is called directly with a null view at position 0; false means the long
        // press was not consumed.
        assertFalse(readings.getOnItemLongClickListener().onItemLongClick(readings, null, 0, 0));
        home.findViewById(R.id.mine_archives).performClick();
        RecyclerView archives = open(MineArchivesActivity.class, next(MineArchivesActivity.class)).findViewById(R.id.recycler_view);
        await(() -> archives.findViewHolderForAdapterPosition(0) != null);
        // The latest dialog is compared by identity before and after the long press, which shows
        // that no dialog was opened.
        Dialog before = ShadowDialog.getLatestDialog();
        archives.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
