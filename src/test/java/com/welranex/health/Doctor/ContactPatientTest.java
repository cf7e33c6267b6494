/*
 * Signs up a patient, creates an ECG consultation, then as the doctor grabs it from the task hall,
 * submits an appraisal and opens the result screen. Once the patient's name has loaded, the
 * contact row must be visible, and the phone button must start a dial intent carrying the mobile
 * the patient signed up with.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welranex.health.Activity.EcgDetailActivity;
import com.welranex.health.Activity.MissionDetailActivity;
import com.welranex.health.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** D8: once appraised, the result screen's phone button dials the number doctor/tel/user gives for the patient. */
public class ContactPatientTest extends DoctorCase {

    @Test
    public void thePhoneButtonDialsThePatient() {
        // The last digits of a fresh mobile keep the name unique, so grab finds this patient's row
        // and no other.
        String name = "电话" + newMobile().substring(7);
        String mobile = patient(name);
        ecg();
        MissionDetailActivity detail = open(MissionDetailActivity.class, grab(doctorMain(), name, MissionDetailActivity.class));
        ((EditText) detail.findViewById(R.id.doctor_approval)).setText("正常心电图");
        detail.findViewById(R.id.doctor_approval_submit).performClick();
        EcgDetailActivity result = open(EcgDetailActivity.class, next(EcgDetailActivity.class));
        await(() -> name.equals(((TextView) result.findViewById(R.id.patient_name)).getText().toString()));
        assertEquals(View.VISIBLE, result.findViewById(R.id.contact_layout).getVisibility());

        // The permission is granted before the tap, so the call button is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        result.findViewById(R.id.contact_phone).performClick();
        // A one-element array lets the await lambda keep the intent it polled.
        Intent[] dial = new Intent[1];
        await(() -> (dial[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
        assertEquals("tel:" + mobile, dial[0].getDataString());
    }
}
