/*
 * Grabs a picture consultation made by picOf, checks its patient name and remark on the detail
 * screen, then appraises it as unassessable. Before that category is clicked, the test waits until
 * the disk cache holds an entry keyed by the Base64 of the department's template string. The
 * phrase dialog, found by its fragment tag, supplies the text. Submitting opens the result screen
 * for the same id, and the server then stores category 2 and the phrase.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;

import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.welranex.health.Activity.MinePicDeailActivity;
import com.welranex.health.Activity.MissionPicDetailActivity;
import com.welranex.health.Model.UserPicConsultDetail;
import com.welranex.health.R;

import org.junit.Test;

/** D6: a grabbed picture consultation is appraised "无法评估" with a phrase of its department's template. */
public class PicDiagnosisTest extends DoctorCase {

    @Test
    public void anUnassessableAppraisalTakesTheDepartmentPhraseAndTheResultOpens() {
        String name = "图文" + newMobile().substring(7);
        int id = picOf(name);
        MissionPicDetailActivity detail = open(MissionPicDetailActivity.class, grab(doctorMain(), name, MissionPicDetailActivity.class));
        await(() -> name.equals(((TextView) detail.findViewById(R.id.patient_name)).getText().toString()));
        assertEquals("皮疹三天", ((TextView) detail.findViewById(R.id.pemarker)).getText().toString());
        // The template string is taken from the server's copy of the consultation's department and
        // then encoded to form the cache key.
        String template = get(api().doctorPicDetail(id)).getDepartment().getTemplate();
        await(() -> CacheDiskUtils.getInstance().getString(Base64.encodeToString(template.getBytes(), Base64.DEFAULT)) != null);

        EditText approval = detail.findViewById(R.id.doctor_approval);
        approval.setText("先写的");
        // Text was typed before the category click, yet afterwards the field holds only the
        // phrase, so picking here replaces the field rather than appending to it.
        detail.findViewById(R.id.doctor_approval_cate_unknow).performClick();
        await(() -> true);
        DialogFragment phrases = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("VerbalDialogFragment");
        ((View) text(phrases.getDialog().getWindow().getDecorView(), "导联脱落，请重新采集").getParent()).performClick();
        phrases.getDialog().findViewById(R.id.done_textview).performClick();
        assertEquals("导联脱落，请重新采集", approval.getText().toString());

        detail.findViewById(R.id.doctor_approval_submit).performClick();
        assertEquals(id, next(MinePicDeailActivity.class).getIntExtra("ecgId", 0));
        UserPicConsultDetail stored = get(api().doctorPicDetail(id));
        // The unassessable button's choice is stored as category 2.
        assertEquals(2, stored.getAppraise_category());
        assertEquals("导联脱落，请重新采集", stored.getAppraise_description());
    }
}
