/*
 * Checks that choosing department row 0 at sign-in gives an ECG department, shown in the left
 * title along with a visible create_ecg button, and that picking row 1 from the title hides that
 * button on the same Home screen.
 */
package com.welranex.health.Patient;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.welranex.health.Activity.DepartmentActivity;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import org.junit.Test;

public class DepartmentTest extends PatientCase {

    @Test
    public void anEcgDepartmentShowsTheEcgButtonAndAnotherHidesIt() {
        MainActivity home = home(0);
        assertEquals("心电科", Config.getInstance().department().getName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.create_ecg).getVisibility());
        assertEquals("心电科", ((TextView) home.findViewById(R.id.txt_left_title)).getText().toString());
        ((TextView) home.findViewById(R.id.txt_left_title)).performClick();
        // pick() finishes the department screen and resumes Home, which is what the GONE check
        // reads.
        pick(next(DepartmentActivity.class), 1);
        assertEquals(View.GONE, home.findViewById(R.id.create_ecg).getVisibility());
    }
}
