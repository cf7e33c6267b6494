/*
 * Two task hall tests on an ECG mission made by ecgOf. In the first, grabbing its row opens the
 * ECG diagnosis screen with the id under the ecgId extra, and the server then reports status 1. In
 * the second, the server gives the mission away between listing and grabbing, and the grab ends in
 * the server's refusal shown as a toast.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.MissionDetailActivity;
import com.welranex.health.Fragment.MissionFragment;
import com.welranex.health.R;

import org.junit.Test;

/** D1: the task hall lists open missions; grabbing one opens its diagnosis screen. */
public class TaskHallTest extends DoctorCase {

    @Test
    public void anOpenEcgMissionIsListedAndGrabbedIntoItsDiagnosisScreen() {
        String name = "大厅" + newMobile().substring(7);
        int id = ecgOf(name);
        MainActivity main = doctorMain();
        assertEquals(id, grab(main, name, MissionDetailActivity.class).getIntExtra("ecgId", 0));
        assertEquals(1, get(api().doctorEcgsDetail(id)).getStatus());
    }

    @Test
    public void grabbingAMissionTakenMeanwhileShowsTheServersReason() {
        String name = "已领" + newMobile().substring(7);
        int id = ecgOf(name);
        MainActivity main = doctorMain();
        RecyclerView list = page(main, MissionFragment.class).findViewById(R.id.recycler_view);
        // The row is found while the mission is still open, so the grab button clicked below
        // belongs to a mission that is already taken.
        View row = row(list, name);
        get(api().doctorEcgHave("" + id));
        row.findViewById(R.id.mission_doctor_get).performClick();
        await(() -> "任务已被领取".equals(toast()));
    }
}
