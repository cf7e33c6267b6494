/*
 * Takes a fresh ECG consultation from the task hall as the doctor and chooses the danger category.
 * It adds one bundled phrase from the phrase dialog and submits. The approval text must hold the
 * category's advice line and the phrase, the result screen must open for this ECG, and the server
 * must keep status 2, category 1 and the text without its trailing newline.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welranex.health.Activity.EcgDetailActivity;
import com.welranex.health.Activity.MissionDetailActivity;
import com.welranex.health.Model.EcgsDetail;
import com.welranex.health.R;

import org.junit.Test;

/** D5: a grabbed ECG is appraised with a category, its advice line and a bundled phrase, then shown as a result. */
public class EcgDiagnosisTest extends DoctorCase {

    @Test
    public void aDangerAppraisalWithAPhraseIsStoredAndTheResultOpens() {
        String name = "诊断" + newMobile().substring(7);
        int id = ecgOf(name);
        MissionDetailActivity detail = open(MissionDetailActivity.class, grab(doctorMain(), name, MissionDetailActivity.class));
        // Waiting for the patient's name ensures the detail has loaded before the category is
        // chosen.
        await(() -> name.equals(((TextView) detail.findViewById(R.id.patient_name)).getText().toString()));

        // The danger category writes its advice line into the approval field. The phrase is then
        // appended after it.
        detail.findViewById(R.id.doctor_approval_cate_danger).performClick();
        detail.findViewById(R.id.common_template).performClick();
        await(() -> true);
        DialogFragment phrases = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("VerbalDialogFragment");
        ((android.view.View) text(phrases.getDialog().getWindow().getDecorView(), "正常心电图").getParent()).performClick();
        phrases.getDialog().findViewById(R.id.done_textview).performClick();
        EditText approval = detail.findViewById(R.id.doctor_approval);
        // Each inserted line ends with a newline, so the advice line and the phrase come out as
        // two lines with a newline after the last.
        assertEquals("建议就医进一步检查\n正常心电图\n", approval.getText().toString());

        detail.findViewById(R.id.doctor_approval_submit).performClick();
        assertEquals(id, next(EcgDetailActivity.class).getIntExtra("ecgId", 0));
        EcgsDetail stored = get(api().doctorEcgsDetail(id));
        assertEquals(2, stored.getStatus());
        assertEquals(1, stored.getAppraise_category());
        // The stored description lacks the field's final newline, so the text is trimmed on its
        // way to the server.
        assertEquals("建议就医进一步检查\n正常心电图", stored.getAppraise_description());
    }
}
