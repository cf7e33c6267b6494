/*
 * Opens the patient settings screen from Home and clicks every row in turn, checking the activity
 * or outgoing intent that each row starts. The settings activity stays the click target
 * throughout, so each started screen is only taken, not used.
 */
package com.welranex.health.Patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import com.welranex.health.Activity.ArticleDetailActivity;
import com.welranex.health.Activity.BillingActivity;
import com.welranex.health.Activity.MineTeamActivity;
import com.welranex.health.Activity.PatientSettingActivity;
import com.welranex.health.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SettingsTest extends PatientCase {

    @Test
    public void eachSettingsRowOpensItsTarget() {
        click(home(0), R.id.txt_right_title);
        PatientSettingActivity settings = next(PatientSettingActivity.class);
        click(settings, R.id.user_team);
        next(MineTeamActivity.class);
        click(settings, R.id.user_billing);
        next(BillingActivity.class);
        click(settings, R.id.about);
        assertEquals("https://health-app.example/about.html", next(ArticleDetailActivity.class).getIntent().getStringExtra("url"));
        click(settings, R.id.user_notification);
        // Notification settings open the system page for this app, which is named by its package
        // in EXTRA_APP_PACKAGE.
        Intent notification = started();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notification.getAction());
        assertEquals("com.welranex.health", notification.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        click(settings, R.id.user_feedback);
        // Feedback is a mailto intent whose body begins with the client type.
        Intent mail = started();
        assertEquals("mailto:feedback@health-app.example", mail.getDataString());
        assertEquals(true, mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("客户端： 患者端"));
        // CALL_PHONE is granted before the click, and the row is expected to start ACTION_CALL to
        // the service number directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(settings, R.id.user_cancellation);
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-55501234", call.getDataString());
    }
}
