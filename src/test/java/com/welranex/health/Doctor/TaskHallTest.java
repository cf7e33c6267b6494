package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;

import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.MissionDetailActivity;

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
}
