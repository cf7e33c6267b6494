/*
 * Shared helpers for the doctor tests. Patients and their consultations are created through
 * DataManager while Config holds the patient's login. doctorMain then resets Config, logs the
 * doctor in and builds MainActivity, keeping its controller so closeMain can tear it down after
 * each test; patient calls therefore go before doctorMain, since each login replaces the token.
 * Requests become values through get, which subscribes and polls await. Screens are found through
 * shadowed started intents, and views through laid-out trees searched depth first for shown
 * TextViews.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.AppTestCase;
import com.welranex.health.Fragment.MissionFragment;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.R;
import com.welranex.health.Retrofit.RetrofitHelper;
import com.welranex.health.Utils.Config;
import com.welranex.health.Utils.RxThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.reactivex.Observable;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Doctor jobs: patients' consultations made as the patient, then the doctor's app from its start. */
public abstract class DoctorCase extends AppTestCase {
    /**
     * A JSON array of one image URL, passed where a picture consultation expects its pictures.
     */
    static final String TEMPLATE_PICS = "[\"http://127.0.0.1/files/img/p1.png\"]";

    static DataManager api() {
        // A new DataManager per call, so each request uses whatever token Config holds at that
        // moment.
        return new DataManager(RuntimeEnvironment.getApplication());
    }

    /** The value an app request gives, waited for on the main looper. */
    @SuppressWarnings("unchecked")
    static <T> T get(Observable<T> request) {
        // The slot holds either the emitted value or the error. A request that completes without a
        // value leaves it null, so await runs until its own limit.
        Object[] result = new Object[1];
        request.subscribe(v -> result[0] = v, e -> result[0] = e);
        await(() -> result[0] != null);
        // An error becomes an AssertionError with the error as its cause, so a failed request
        // fails the test at this call.
        if (result[0] instanceof Throwable) throw new AssertionError((Throwable) result[0]);
        return (T) result[0];
    }

    /** A request made with another user's token (a patient's, while the doctor's app runs). */
    static <T> T as(String token, Supplier<Observable<T>> request) {
        // The caller's token is saved and restored in finally, so later requests keep the doctor's
        // token even when this one fails.
        String own = Config.getInstance().token();
        Config.getInstance().setToken(token);
        try {
            return get(request.get());
        } finally {
            Config.getInstance().setToken(own);
        }
    }

    /** The task hall's pop-up showing now over the top screen, waited for until its title starts with title. */
    static DialogFragment popup(String title) {
        DialogFragment[] popup = new DialogFragment[1];
        // Each poll rereads the top activity and its fragment tagged mission. The wait ends only
        // when that dialog is showing with a title that starts with the given text.
        await(() -> (popup[0] = (DialogFragment) ((FragmentActivity) ActivityUtils.getTopActivity())
                .getSupportFragmentManager().findFragmentByTag("mission")) != null && popup[0].getDialog() != null
                && popup[0].getDialog().isShowing()
                && ((TextView) popup[0].getDialog().findViewById(R.id.title_textview)).getText().toString().startsWith(title));
        return popup[0];
    }

    /** Signs up a new patient with this name (Config then holds the patient); returns its mobile. */
    static String patient(String name) {
        // Logging in with a fresh mobile makes a new patient. The fixed birthday is what
        // MissionHistoryTest turns into an age.
        String mobile = newMobile();
        login(0, mobile);
        Map<String, String> edit = new HashMap<>();
        edit.put("realname", name);
        edit.put("birthday", "1980-1-1");
        get(api().userEdit(edit));
        return mobile;
    }

    /** A new patient's ECG consultation with team 1; returns its id. */
    static int ecgOf(String name) {
        patient(name);
        return ecg();
    }

    /** The logged-in patient's new ECG consultation with team 1; returns its id. */
    static int ecg() {
        // Creating gives only the app ECG id, so the detail is fetched by it to get the numeric id
        // the doctor's calls use.
        return get(api().userEcgsDetailByAppEcgID(get(api().userEcgsCreate(1, 1)).getApp_ecg_id())).getId();
    }

    /** A new patient's picture consultation with team 1; returns its id. */
    static int picOf(String name) {
        patient(name);
        return get(api().userPicConsultCreate(1, 1, "皮疹三天", "无", "一周内", TEMPLATE_PICS)).getId();
    }

    /**
     * The controller of the doctor's MainActivity, kept so closeMain can end it after each test.
     */
    private static ActivityController<MainActivity> main;

    /** The doctor logged in on an app with its settings as fresh (grab, sound, vibration on). */
    static MainActivity doctorMain() {
        // Resets the app settings before the doctor logs in, so no setting changed by an earlier
        // test carries over.
        Config.getInstance().initConfig();
        login(1, DOCTOR_MOBILE);
        // Every data source gets default media info, so playing the app's sound does not fail
        // under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the raw sound plays
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** The task hall's timer stops with its screen, so no later test sees its pop-ups. */
    @After
    public void closeMain() {
        // Pause, stop, destroy follows the lifecycle order. The field is cleared so a test without
        // doctorMain skips this.
        if (main != null) main.pause().stop().destroy();
        main = null;
    }

    /** Taps a bottom-navigation item of MainActivity. */
    static void tab(MainActivity main, int itemId) {
        main.findViewById(itemId).performClick();
        // The condition is always met, so the call only gives await's own processing a pass after
        // the click.
        await(() -> true);
    }

    /** Grabs the task hall's mission of this patient; returns the started screen's intent. */
    static Intent grab(MainActivity main, String name, Class<?> screen) {
        RecyclerView list = page(main, MissionFragment.class).findViewById(R.id.recycler_view);
        row(list, name).findViewById(R.id.mission_doctor_get).performClick();
        return next(screen);
    }

    /** The next screen the app starts (waited for), checked to be of this class. */
    static Intent next(Class<?> type) {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken once, and a second next waits for a new start.
        await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** The view of the MainActivity page of this fragment class. */
    static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Gives the view of the first fragment of that class. It is null if the fragment
            // exists but has no view yet.
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static <A extends android.app.Activity> A open(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the button of the action sheet shown over this activity. */
    static void sheet(FragmentActivity activity, String title) {
        DialogFragment[] sheet = new DialogFragment[1];
        await(() -> (sheet[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("actionSheet")) != null
                && sheet[0].getDialog() != null);
        // text lays the dialog's window out first, so the button's label is found even before a
        // frame has been drawn.
        text(sheet[0].getDialog().getWindow().getDecorView(), title).performClick();
    }

    /** The text of the newest toast (ToastUtils puts it in the toast's own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // An empty string when no toast has been shown, so callers can compare without a null
        // check.
        return t == null ? "" : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The row (child of list) holding a TextView showing text; waits for it. */
    static View listRow(ViewGroup list, String text) {
        TextView[] found = new TextView[1];
        await(() -> (found[0] = text(list, text)) != null);
        View row = found[0];
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }

    /** The patients' team: the doctor invites these mobiles into team teamId. */
    static void invite(int teamId, String... mobiles) {
        for (String mobile : mobiles) {
            get(RetrofitHelper.getInstance(RuntimeEnvironment.getApplication()).getServer().doctorApplyCreate(teamId, mobile)
                    .compose(RxThreadUtils.observableToMain()));
        }
    }

    /** Lays the view tree out and finds the first TextView whose text contains text, or null. */
    static TextView text(View root, String text) {
        // An exact 480 by 4000 pass gives views real sizes before the search, with a tall height
        // so long screens lay out most of their children.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return find(root, text);
    }

    /** The first shown view under root that passes the test, or null. */
    static View find(View view, Predicate<View> test) {
        // The search goes pre-order, so a matching container is returned before its children.
        // Views that are not shown never match.
        if (test.test(view) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static TextView find(View view, String text) {
        // The match uses contains, so an empty text matches any shown TextView.
        return (TextView) find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    /** The row of a RecyclerView showing text, scrolled into view; waits for it. */
    static View row(RecyclerView list, String text) {
        View[] row = new View[1];
        await(() -> {
            // Each position is scrolled to and laid out, so its holder is bound before its row is
            // searched. The scan stops at the first match, and await repeats the whole scan until
            // one is found.
            for (int i = 0; i < list.getAdapter().getItemCount() && row[0] == null; i++) {
                list.scrollToPosition(i);
                text(list, "");
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && find(holder.itemView, text) != null) row[0] = holder.itemView;
            }
            return row[0] != null;
        });
        return row[0];
    }
}
