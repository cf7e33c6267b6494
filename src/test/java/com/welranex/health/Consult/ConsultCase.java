/*
 * Helpers shared by the consultation tests: logging in a patient or the doctor and opening
 * MainActivity, turning an RxJava request into a blocking value, and building the screens the app
 * starts. Robolectric only records startActivity calls, so next() reads the recorded intents from
 * the application shadow and builds the wanted screen from its intent. The dialog helpers search
 * the newest dialog's view tree for an exact label and click it. While that label is missing, they
 * repeat the opening tap, because the dialog's content may still be loading.
 */
package com.welranex.health.Consult;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.AppTestCase;
import com.welranex.health.Model.Department;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import io.reactivex.Observable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the consultation jobs: a patient's home screen, following started screens, tapping in dialogs. */
abstract class ConsultCase extends AppTestCase {

    /** The mobile of the newest patient. */
    static String mobile;

    /** A new patient of the ECG department (all-files access granted) on the app's home screen. */
    static MainActivity patientHome() {
        // Keeps the new number so tests can log the same patient back in or check the number
        // dialled.
        login(0, mobile = newMobile());
        // Sets the department straight from JSON, with no request, so the home screen has an
        // ECG-enabled department.
        Config.getInstance().setDepartment(GsonUtils.fromJson("{id:1,name:'心电科',ecg:true,vailed:true}", Department.class));
        Context app = RuntimeEnvironment.getApplication();
        // Adds an external directory and grants all-files access, so the app's storage checks pass
        // under Robolectric.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The value the request gives (null when it fails), once it has come back to the main thread. */
    @SuppressWarnings("unchecked")
    static <T> T get(Observable<T> request) {
        // r holds either the value or the error, and await stops at whichever arrives first; a
        // request that completes without emitting leaves r empty, so await times out.
        Object[] r = new Object[1];
        request.subscribe(v -> r[0] = v, e -> r[0] = e);
        await(() -> r[0] != null);
        // Errors come back as null; the create loop in
        // anUrgentActionBeyondTheBalanceLeadsToPayingTheDifference relies on this to stop.
        return r[0] instanceof Throwable ? null : (T) r[0];
    }

    /** Taps the first row of a list screen (newest first). */
    static void firstRow(Activity list) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Waits until the adapter has bound row 0, since the list is filled from a network
        // response.
        await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** The doctor's task hall (the doctor logged in) showing its newest open mission; returns that mission's row. */
    static View newestMission() {
        // Logs the doctor in, so Config holds the doctor's user once this returns.
        login(1, DOCTOR_MOBILE);
        RecyclerView hall = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recycler_view);
        // The last row of the hall is taken as the newest mission.
        await(() -> hall.getAdapter().getItemCount() > 0);
        int last = hall.getAdapter().getItemCount() - 1;
        // RecyclerView binds only rows near the visible area, so without scrolling the last
        // position would have no view holder.
        hall.scrollToPosition(last);
        await(() -> hall.findViewHolderForAdapterPosition(last) != null);
        return hall.findViewHolderForAdapterPosition(last).itemView;
    }

    /** The newest screen of class c the app has started, started from its intent (the other started ones are dropped). */
    static <T extends Activity> T next(Class<T> c) {
        Intent[] i = new Intent[1];
        await(() -> {
            // Drains the whole started-activity queue on each pass, keeping the first intent for c
            // and discarding the rest, so later next() calls do not pick up stale intents.
            for (Intent n; (n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i[0] == null && n.getComponent() != null && c.getName().equals(n.getComponent().getClassName())) {
                    i[0] = n;
                }
            }
            return i[0] != null;
        });
        // Building from the captured intent runs the screen's create, start and resume with the
        // app's extras.
        return Robolectric.buildActivity(c, i[0]).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void returnTo(Activity caller, Activity finished) {
        // Passes the finished screen's result code and data to the caller's onActivityResult;
        // idling then runs whatever the caller posts in response.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest toast (ToastUtils puts it in the toast's own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns an empty string when no toast was shown, so equality checks inside await just
        // retry. Without a custom view it falls back to the shadow's recorded text.
        return t == null ? "" : t.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Whether the newest open dialog shows text. */
    static boolean shows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is searched; an earlier dialog still showing underneath is
        // ignored.
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
    }

    /** Taps the view showing text in the newest open dialog (a list item through its list). */
    static void tap(String text) {
        tap(null, text);
    }

    /** Taps button (again until its dialog shows text: its data may still be loading), then text in that dialog. */
    static void tap(View button, String text) {
        View[] v = new View[1];
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The assignment inside the condition keeps the found view for the click after await.
            if (d != null && d.isShowing() && (v[0] = find(d.getWindow().getDecorView(), text)) != null) {
                return true;
            }
            if (button != null) {
                // Tapping again on every pass opens the dialog once its data has arrived, for
                // buttons whose dialog shows nothing at first.
                button.performClick();
            }
            return false;
        });
        // A list item's own performClick does not reach the list's item listener, so the click
        // goes through performItemClick with the child's index as position and 0 as id.
        if (v[0].getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v[0].getParent();
            list.performItemClick(v[0], list.indexOfChild(v[0]), 0);
        } else {
            v[0].performClick();
        }
        // Runs what the click posted, such as a dialog dismissal or a request start, before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order; returns the first TextView whose whole text equals text,
     * or null, so partial labels never match.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
