/*
 * Opens the settings screen as the doctor and checks the doctor's variant of each row. The profile
 * and team rows are hidden, the billing row is labelled for doctors and opens DoctorBillActivity,
 * the privacy row opens the doctor's agreement page, and the feedback row starts a mail intent
 * marked as coming from the doctor client.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welranex.health.Activity.ArticleDetailActivity;
import com.welranex.health.Activity.DoctorBillActivity;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.PatientSettingActivity;
import com.welranex.health.Fragment.MineFragment;
import com.welranex.health.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** S7 for a doctor: no profile or team rows, the bill row opens the doctor's bill, the doctor's agreement and mail. */
public class DoctorSettingsTest extends DoctorCase {

    @Test
    public void theDoctorsSettingsRows() {
        MainActivity main = doctorMain();
        tab(main, R.id.navigation_mine);
        page(main, MineFragment.class).findViewById(R.id.doctor_setting).performClick();
        PatientSettingActivity settings = open(PatientSettingActivity.class, next(PatientSettingActivity.class));
        // Both rows stay in the layout but are hidden for a doctor.
        assertEquals(View.GONE, settings.findViewById(R.id.user_profile).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.user_team).getVisibility());
        TextView billing = settings.findViewById(R.id.user_billing);
        assertEquals("我的爱心", billing.getText().toString());
        billing.performClick();
        next(DoctorBillActivity.class);
        settings.findViewById(R.id.user_privacy).performClick();
        // The privacy row passes the doctor's agreement page as the url extra of
        // ArticleDetailActivity.
        assertEquals("https://health-app.example/agreement/doctor.html", next(ArticleDetailActivity.class).getStringExtra("url"));
        settings.findViewById(R.id.user_feedback).performClick();
        // The feedback row starts no app screen, so the intent is read from the shadow application
        // directly, not through next.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail body starts with the client line, which marks the sender as the doctor client.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("客户端： 医生端"));
    }
}
