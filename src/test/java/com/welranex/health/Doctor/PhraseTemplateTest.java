/*
 * Writes a first line into the ECG diagnosis, opens the phrase template screen from it, picks and
 * unpicks phrases, and sends the result back. Each pick is a click on the parent view of the
 * phrase's text. A pick is taken back by clicking its row in the selected flow. Robolectric does
 * not deliver the activity result on its own, so it is handed to the diagnosis screen through
 * receiveResult.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welranex.health.Activity.MissionDetailActivity;
import com.welranex.health.Activity.VerbalTemplateActivity;
import com.welranex.health.R;

import org.junit.Test;

/** D7: phrases picked in the template screen (raw/template), one taken back and picked again last, are appended to the diagnosis. */
public class PhraseTemplateTest extends DoctorCase {

    @Test
    public void pickedPhrasesComeBackAppendedToTheDiagnosis() {
        String name = "模板" + newMobile().substring(7);
        ecgOf(name);
        MissionDetailActivity detail = open(MissionDetailActivity.class, grab(doctorMain(), name, MissionDetailActivity.class));
        EditText approval = detail.findViewById(R.id.doctor_approval);
        approval.setText("窦性心律");
        detail.findViewById(R.id.more_template).performClick();
        Intent request = next(VerbalTemplateActivity.class);
        VerbalTemplateActivity templates = open(VerbalTemplateActivity.class, request);
        View screen = templates.getWindow().getDecorView();

        ((View) text(screen, "T波低平").getParent()).performClick();
        ((View) text(screen, "窦性心律及心律失常").getParent()).performClick();
        ((View) text(screen, "房性早搏").getParent()).performClick();
        row(templates.findViewById(R.id.verbal_flow), "T波低平").performClick();
        ((View) text(screen, "T波低平").getParent()).performClick(); // taken back, then picked again
        templates.findViewById(R.id.verbal_selected_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(templates).getResultCode());
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(templates).getResultIntent());
        // Trace: the typed text comes first, then 房性早搏, then T波低平 picked again last, each followed
        // by a newline. The click on 窦性心律及心律失常 adds nothing, and the first T波低平 was removed before
        // the re-pick.
        assertEquals("窦性心律\n房性早搏\nT波低平\n", approval.getText().toString());
    }
}
