package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.welranex.health.Activity.EcgDetailActivity;
import com.welranex.health.Activity.MineEcgActivity;
import com.welranex.health.Activity.MissionDetailActivity;
import com.welranex.health.Activity.PatientHomeActivity;
import com.welranex.health.R;

import org.junit.Test;

/** D9: a mission's patient opens the patient overview, which leads to that patient's ECG records. */
public class PatientHomeTest extends DoctorCase {

    @Test
    public void theMissionsPatientAndTheirEcgListOpen() {
        String name = "概况" + newMobile().substring(7);
        int id = ecgOf(name);
        MissionDetailActivity detail = open(MissionDetailActivity.class, grab(doctorMain(), name, MissionDetailActivity.class));
        await(() -> name.equals(((TextView) detail.findViewById(R.id.patient_name)).getText().toString()));
        detail.findViewById(R.id.patient_info_layout).performClick();
        PatientHomeActivity home = open(PatientHomeActivity.class, next(PatientHomeActivity.class));
        await(() -> name.equals(((TextView) home.findViewById(R.id.patient_name)).getText().toString()));

        home.findViewById(R.id.mine_ecg).performClick();
        MineEcgActivity ecgs = open(MineEcgActivity.class, next(MineEcgActivity.class));
        ecgs.findViewById(R.id.choice_all).performClick();
        row(ecgs.findViewById(R.id.recycler_view), "王建国").performClick(); // its one ECG, taken by this doctor
        assertEquals(id, next(EcgDetailActivity.class).getIntExtra("ecgId", 0));
    }
}
