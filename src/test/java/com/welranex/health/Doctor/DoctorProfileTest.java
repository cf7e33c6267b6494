/*
 * Logs the doctor in, opens the mine tab and waits for the doctor's name to load. It then checks
 * the title, specialty and description from doctor/info, and that the settings entry starts
 * PatientSettingActivity.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.PatientSettingActivity;
import com.welranex.health.Fragment.MineFragment;
import com.welranex.health.R;

import org.junit.Test;

/** D13: the mine tab shows the doctor's doctor/info and leads to the settings. */
public class DoctorProfileTest extends DoctorCase {

    @Test
    public void theMineTabShowsTheDoctorsProfile() {
        MainActivity main = doctorMain();
        tab(main, R.id.navigation_mine);
        View mine = page(main, MineFragment.class);
        // The profile fills in asynchronously, so the other fields are checked only once the name
        // has arrived.
        await(() -> "王建国".equals(((TextView) mine.findViewById(R.id.doctor_name)).getText().toString()));
        assertEquals("主任医师", ((TextView) mine.findViewById(R.id.doctor_title)).getText().toString());
        assertEquals("心律失常、冠心病的心电诊断", ((TextView) mine.findViewById(R.id.doctor_pro)).getText().toString());
        assertEquals("从事心电诊断工作二十余年。", ((TextView) mine.findViewById(R.id.doctor_desc)).getText().toString());
        mine.findViewById(R.id.doctor_setting).performClick();
        // next fails unless the started screen is PatientSettingActivity.
        next(PatientSettingActivity.class);
    }
}
