/*
 * Robolectric tests of the entry path: MainActivity's redirects, SwitchClient's consent dialog and
 * client choice, and the SMS code request. They also cover LoginActivity's login, the agreement
 * article link and logout from PatientSettingActivity. Each test builds activities directly and
 * follows the Intents they start through the application's start queue. Stored results are checked
 * in Config and in the data SharedPreferences.
 */
package com.welranex.health.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.welranex.health.AppTestCase;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** S1 to S6 and S8: launch, consent, client choice, code, login, articles, logout. */
public class StartTest extends AppTestCase {

    /**
     * Each call removes the returned Intent, so a second call gives the next start or null.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks the target class before building the activity, so a wrong redirect fails with a
        // clear message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launchSendsALoggedOutUserToSwitchClientAndANamelessUserToTheProfile() {
        // With nobody logged in, launching MainActivity must start SwitchClient first.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(SwitchClient.class.getName(), nextStarted().getComponent().getClassName());

        login(0, newMobile());
        Robolectric.buildActivity(MainActivity.class).setup();
        java.util.List<String> started = new java.util.ArrayList<>();
        // After a login without a name several screens may start, so all of them are collected;
        // the profile screen need not come first.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.contains(PatientProfileActivity.class.getName()));
    }

    @Test
    public void consentAgreeStoresTheFlagAndCancelExits() {
        Robolectric.buildActivity(SwitchClient.class).setup();
        // The consent dialog shows on the first start, while the agreement flag is not yet 1.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(R.id.agreement_web);
        assertEquals("file:///android_asset/agreement/privacy.html", shadowOf(web).getLastLoadedUrl());
        dialog.findViewById(R.id.agreement_btn_agreement).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing stores agreement = 1; the 0 passed here is only the default used when the key
        // is missing.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).getInt("agreement", 0));

        Robolectric.buildActivity(SwitchClient.class).setup();
        // With the flag stored, a second start shows no new dialog, so the latest dialog is still
        // the earlier one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // Resetting the flag to 0 brings the dialog back for the cancel case.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("agreement", 0).commit();
        Robolectric.buildActivity(SwitchClient.class).setup();
        // System.exit would end the test JVM. The temporary SecurityManager records the status and
        // throws instead, while checkPermission allows everything else.
        SecurityManager before = System.getSecurityManager();
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                // Throwing stops the exit; the catch below expects this exception.
                throw new SecurityException("exit");
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.agreement_btn_cancel).performClick();
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally, so later tests run without the interceptor even if the click
            // throws something else.
            System.setSecurityManager(before);
        }
        // exit stays -1 unless exit was called, so 0 shows that cancel exited with status 0.
        assertEquals(0, exit[0]);
    }

    @Test
    public void switchClientShowsTheDoctorButtonAsTheServerSaysAndStoresTheChoice() {
        SwitchClient switchClient = Robolectric.buildActivity(SwitchClient.class).setup().get();
        Button doctor = switchClient.findViewById(R.id.doctor);
        // The button's visibility depends on the server's reply, so the test waits for the
        // show/doctor/client request in the backend log before checking it.
        await(() -> backend().log().stream().anyMatch(line -> line.contains("show/doctor/client")));
        assertEquals(View.VISIBLE, doctor.getVisibility());
        doctor.performClick();
        // The doctor choice is stored as client type 1 and the patient choice as 0.
        assertEquals(1, Config.getInstance().clientType());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        switchClient.findViewById(R.id.patient).performClick();
        assertEquals(0, Config.getInstance().clientType());
    }

    @Test
    public void aCodeIsRequestedOnlyWithAMobileAndTheAgreementChecked() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String mobile = newMobile();
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        // This click comes before the agreement box is checked and must not send a code; the count
        // of exactly one below proves it.
        login.findViewById(R.id.get_code).performClick();
        login.findViewById(R.id.check_image).performClick();
        login.findViewById(R.id.get_code).performClick();
        await(() -> backend().log().stream().anyMatch(line -> line.startsWith("SMS code for " + mobile)));
        // After a successful request the code button is disabled.
        assertFalse(login.findViewById(R.id.get_code).isEnabled());
        assertEquals(1, backend().log().stream().filter(line -> line.startsWith("SMS code for " + mobile)).count());
    }

    private static void loginOnScreen(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        login.findViewById(R.id.check_image).performClick();
        login.findViewById(R.id.get_code).performClick();
        await(() -> backend().log().stream().anyMatch(line -> line.startsWith("SMS code for " + mobile)));
        ((EditText) login.findViewById(R.id.code)).setText(smsCode(mobile));
        login.findViewById(R.id.login).performClick();
        // LoginActivity finishing marks a completed login.
        await(login::isFinishing);
    }

    @Test
    public void signupAndLoginOpenTheTabsOfTheClientType() {
        Config.getInstance().setClientType(0);
        loginOnScreen(newMobile());
        assertTrue(Config.getInstance().isLogin());
        assertNotNull(Config.getInstance().user().getIm_id());
        MainActivity patient = start(MainActivity.class, nextStarted());
        // A patient gets 2 pages, while the doctor below gets 5.
        assertEquals(2, ((ViewPager) patient.findViewById(R.id.viewpager_main)).getAdapter().getCount());

        Config.getInstance().setClientType(1);
        loginOnScreen(DOCTOR_MOBILE);
        MainActivity doctor = start(MainActivity.class, nextStarted());
        assertEquals(5, ((ViewPager) doctor.findViewById(R.id.viewpager_main)).getAdapter().getCount());
    }

    @Test
    public void theAgreementLinkOpensItsArticle() {
        // Client type 1 makes the link open the doctor agreement.
        Config.getInstance().setClientType(1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.user_privacy).performClick();
        ArticleDetailActivity article = start(ArticleDetailActivity.class, nextStarted());
        WebView web = article.findViewById(R.id.article_webview);
        assertEquals("https://clinic-portal.example/agreement/doctor.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToSwitchClient() {
        login(1, DOCTOR_MOBILE);
        PatientSettingActivity settings = Robolectric.buildActivity(PatientSettingActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        // The logout confirmation is an androidx AlertDialog, unlike the framework dialog on the
        // consent screen; BUTTON_POSITIVE has the same value in both.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logout completes asynchronously, so the test waits for isLogin to turn false before
        // checking the redirect.
        await(() -> !Config.getInstance().isLogin());
        assertEquals(SwitchClient.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Config.getInstance().isLogin());
        assertNull(Config.getInstance().user());
        // isLogin must stay false after initConfig runs again, so reinitialising Config does not
        // bring back the session.
        Config.getInstance().initConfig();
        assertFalse(Config.getInstance().isLogin());
    }
}
