/*
 * Robolectric tests that drive the ECG flow from MainActivity through PreviewDiagnosisActivity
 * into the vendor EcgCollectingActivity. openPreview logs in a fresh patient in the ECG
 * department, passes through the all-files-access prompt and the Settings round trip, and returns
 * the preview screen. Each test then takes one path and checks the Intent and request code the
 * preview starts. It then hands that Intent to collect, which runs the collecting screen, expects
 * it to finish at once, and feeds the result back to the preview.
 */
package com.welranex.health.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectingActivity;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.settings.ValidationMessages;
import com.welranex.health.AppTestCase;
import com.welranex.health.Dbflow.UserEcgLocal;
import com.welranex.health.Dbflow.UserEcgLocal_Table;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.Department;
import com.welranex.health.Model.User;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * P13 and P14 as far as they go here: PreviewDiagnosisActivity starts the vendor collecting screen,
 * whose app-id check refuses (the backend hands out no vendor id), and the screen ends with 11201.
 */
public class EcgCollectingTest extends AppTestCase {
    /**
     * The one Application used for preferences, app ops, granted permissions and the queue of
     * started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sendToTeamEndsAtTheAppIdCheck() {
        PreviewDiagnosisActivity preview = openPreview();
        // The user is read before the form is filled so that the user id in the started Intent can
        // be compared with it.
        User me = Config.getInstance().user();
        ((EditText) preview.findViewById(R.id.phys_other)).setText("胸闷两天");
        // The choices of no pacemaker and chest tightness are what later appear as pacemaker 0 and
        // the 胸闷。 part of the sign text.
        preview.findViewById(R.id.pemarker_no).performClick();
        preview.findViewById(R.id.health_status_chest_tightness).performClick();
        // The lambda clicks upload each time no dialog is showing and returns true once one shows,
        // so the click repeats until the screen responds.
        await(() -> {
            Dialog sheet = ShadowDialog.getLatestDialog();
            if (sheet != null && sheet.isShowing()) return true;
            preview.findViewById(R.id.diagnosis_upload).performClick();
            return false;
        });
        // Presses the first Button found in the dialog's view tree, which this path relies on
        // being the send choice.
        firstButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        // A one-element array lets the lambda store the started Intent, since a lambda can only
        // capture effectively final locals.
        IntentForResult[] started = new IntentForResult[1];
        // Each read removes the entry it returns, so the Intent is kept from the call that first
        // finds it.
        await(() -> (started[0] = shadowOf(preview).getNextStartedActivityForResult()) != null);

        // The send path uses request code 1001 and the local path 1002.
        assertEquals(1001, started[0].requestCode);
        EcgUserInfo info = started[0].intent.getParcelableExtra("ecg_user_info");
        // The user id travels as the numeric id converted to a string.
        assertEquals("" + me.getId(), info.getUserId());
        assertTrue(info.getAppEcgId().length() > 0);
        assertEquals(0, info.getPacemakerInd());
        // The symptom text and the typed remark are joined with a newline and the 备注： label.
        assertEquals("胸闷。\n备注：胸闷两天", info.getPhysSign());
        assertEquals("1", started[0].intent.getStringExtra("ecg_mode"));
        // The send path expects observer mode "0", while the local path expects "2".
        assertEquals("0", ECGGlobalSettings.getObserverMode());
        Intent result = collect(preview, started[0]);
        // The refusal message is the library's text for an empty app id.
        assertEquals(ValidationMessages.APP_ID_EMPTY_MESSAGE, result.getStringExtra("err_msg"));
    }

    @Test
    public void localRecordingEndsAtTheAppIdCheck() {
        PreviewDiagnosisActivity preview = openPreview();
        preview.findViewById(R.id.pemarker_unknown).performClick();
        // The local button starts collecting directly, with no choice dialog in between.
        preview.findViewById(R.id.diagnosis_local).performClick();
        IntentForResult started = shadowOf(preview).getNextStartedActivityForResult();

        assertEquals(1002, started.requestCode);
        assertEquals("0", started.intent.getStringExtra("ecg_mode"));
        // The local path passes no user info and uses ecg_mode "0".
        assertNull(started.intent.getParcelableExtra("ecg_user_info"));
        assertEquals("2", ECGGlobalSettings.getObserverMode());
        collect(preview, started);
        // No UserEcgLocal row has an ecg_id after the refusal, so no recording was kept.
        assertTrue(SQLite.select().from(UserEcgLocal.class).where(UserEcgLocal_Table.ecg_id.isNotNull()).queryList().isEmpty());
    }

    /** A new patient in the ECG department taps create_ecg on MainActivity, granting all-files access on the way. */
    private PreviewDiagnosisActivity openPreview() {
        ShadowEnvironment.addExternalDir("sdcard"); // a device always has its primary external storage
        // MODE_DEFAULT stands for the app op never having been set, so access is not granted.
        allFilesAccess(AppOpsManager.MODE_DEFAULT); // as installed: not granted
        app.getSharedPreferences("data", 0).edit().putInt("agreement", 1).commit(); // agreed at an earlier start
        loginInEcgDepartment();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View createEcg = main.findViewById(R.id.create_ecg);
        // The click brings up the access dialog, whose positive button is pressed next. Idling the
        // main looper then runs posted work, after which a Settings request for result is
        // expected.
        createEcg.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2296, settings.requestCode);
        // The op changes before the result arrives, so the second click on create_ecg finds access
        // granted and opens the preview.
        allFilesAccess(AppOpsManager.MODE_ALLOWED); // the user turns it on in Settings
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        createEcg.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewDiagnosisActivity.class.getName(), intent.getComponent().getClassName());
        // Empties MainActivity's queue of for-result starts; the loop body stays empty because
        // each call removes one entry.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
        }
        // The preview is built from the exact Intent MainActivity sent, so it sees the same
        // extras.
        return Robolectric.buildActivity(PreviewDiagnosisActivity.class, intent).setup().get();
    }

    /** A new patient, in the backend's ECG department (user/departments) as DepartmentActivity keeps it. */
    public static void loginInEcgDepartment() {
        login(0, newMobile());
        List<Department> departments = new ArrayList<>();
        // The reply may arrive on another thread, so the list is filled in onNext and the test
        // waits on it instead of reading it at once.
        new DataManager(RuntimeEnvironment.getApplication()).userDepartment().subscribe(departments::addAll);
        await(() -> !departments.isEmpty());
        // Throws NoSuchElementException if the backend lists no ECG department, which fails the
        // test at this point.
        Config.getInstance().setDepartment(departments.stream().filter(Department::isEcg).findFirst().get());
    }

    /** All-files access as the platform keeps it: an app op. */
    private void allFilesAccess(int mode) {
        // The mode is set for this app's uid and package together, since app ops are keyed by
        // both.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /** Runs the collecting screen with its permissions granted, checks the refusal and hands it back. */
    private Intent collect(PreviewDiagnosisActivity preview, IntentForResult started) {
        // Location and storage permissions are granted first, so any refusal cannot come from a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Drains earlier starts, so the null checks below see only what the collecting screen
        // itself started.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // setup runs create, start and resume, so the screen's checks all happen within this call.
        EcgCollectingActivity ecg = Robolectric.buildActivity(EcgCollectingActivity.class, started.intent).setup().get();

        assertTrue(ecg.isFinishing());
        assertEquals(11201, shadowOf(ecg).getResultCode());
        Intent result = shadowOf(ecg).getResultIntent();
        // ret_code carries the library's app-id error code as a string extra.
        assertEquals(ValidationMessages.APP_ID_ERROR_CODE, result.getStringExtra("ret_code"));
        // Nothing past the check: no Bluetooth prompt or other screen, no device receiver.
        assertNull(shadowOf(app).getNextStartedActivity());
        // An empty receiver list for Bluetooth state changes shows that the screen never
        // registered for device events.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)).isEmpty());

        // Feeds the refusal back to the preview, which must neither start another screen nor
        // finish.
        shadowOf(preview).receiveResult(started.intent, 11201, result);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(preview.isFinishing());
        return result;
    }

    /**
     * Depth-first, pre-order search that returns the first Button in view order, or null when the
     * tree has none; a Button nested in the first child wins over one in a later child.
     */
    public static Button firstButton(View view) {
        if (view instanceof Button) return (Button) view;
        // The instanceof test in the loop condition ends the loop at once for a leaf view that is
        // not a Button.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button button = firstButton(((ViewGroup) view).getChildAt(i));
            if (button != null) return button;
        }
        return null;
    }
}
