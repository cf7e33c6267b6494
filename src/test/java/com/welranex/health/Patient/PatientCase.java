/*
 * Shared setup for patient screen tests. home() signs in a new patient with a real name set,
 * builds MainActivity and optionally picks a department. next() then turns each intent the app
 * starts into a resumed activity, and back() resumes a screen the way a return to it does. Every
 * controller is kept in screens so back() can reach it. Static helpers cover blocking API calls,
 * dialogs, gestures, view lookup and gallery replies.
 */
package com.welranex.health.Patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welranex.health.Activity.DepartmentActivity;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.AppTestCase;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import io.reactivex.Observable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** Patient jobs: a new patient logged in, and the screens the app opens, followed by their intents. */
abstract class PatientCase extends AppTestCase {
    /**
     * Maps each built activity to its controller, because an Activity alone cannot be paused and
     * resumed as Robolectric's lifecycle requires.
     */
    final Map<Activity, ActivityController<?>> screens = new HashMap<>();
    /**
     * The Home controller from the latest home(); pick() returns to it, and tests reach Home
     * through main.get().
     */
    ActivityController<MainActivity> main;

    /** A new named patient on the Home tab, the department chosen by its row in the screen Home opens (-1: none). */
    MainActivity home(int departmentRow) {
        return home(newMobile(), departmentRow);
    }

    /**
     * Signs in as client type 0 and stores the user returned by userEdit in Config before
     * MainActivity is built, so Home sees the real name. A row of -1 or less skips the department
     * screen.
     */
    MainActivity home(String mobile, int departmentRow) {
        login(0, mobile);
        Config.getInstance().setUser(get(api().userEdit(Collections.singletonMap("realname", "张三"))));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        screens.put(main.get(), main);
        if (departmentRow >= 0) {
            pick(next(DepartmentActivity.class), departmentRow);
        }
        return main.get();
    }

    /** Picks a department row, then returns to Home as the app does. */
    void pick(DepartmentActivity screen, int row) {
        ListView list = screen.findViewById(R.id.department_list);
        // Waits until the adapter has more than row entries; row 1, for example, needs a count of
        // at least 2.
        await(() -> list.getAdapter() != null && list.getCount() > row);
        shadowOf(list).performItemClick(row);
        // The tap must finish the department screen; Home is then paused and resumed as on a
        // return.
        assertTrue(screen.isFinishing());
        back(main.get());
    }

    static DataManager api() {
        // A new DataManager on the application context for every call.
        return new DataManager(RuntimeEnvironment.getApplication());
    }

    /** The request's result, waited for on the main looper. */
    static <T> T get(Observable<T> request) {
        Object[] out = new Object[1];
        // A value and an error share one slot, so the first emission of either ends the await. An
        // error is rethrown as AssertionError so that a failed request fails the test.
        request.subscribe(v -> out[0] = v, e -> out[0] = e);
        await(() -> out[0] != null);
        if (out[0] instanceof Throwable) throw new AssertionError((Throwable) out[0]);
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    static Intent started() {
        // Pops the next intent from the application's started queue, so each intent is consumed
        // once; it is null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen the app started last, which must be a cls, created and resumed. */
    <T extends Activity> T next(Class<T> cls) {
        // Asserts the class before building, then builds the activity from that same intent so its
        // extras arrive, and registers it for back().
        Intent intent = started();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /** The user comes back to a screen from the one it opened. */
    void back(Activity screen) {
        // Works only for screens opened through home() or next(); any other activity has no
        // controller in screens.
        screens.get(screen).pause().resume();
    }

    /** Drags a pull-to-refresh layout up past its threshold, as a finger does at the end of a list. */
    static void pullUp(View layout) {
        // Touches at the layout's centre, moves up 40 and then 400 pixels, and lifts there; all
        // four events carry time 0.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, -40}, {MotionEvent.ACTION_MOVE, -400}, {MotionEvent.ACTION_UP, -400}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], x, y + step[1], 0));
        }
    }

    /** The first view under root that passes the test (depth first), or null. */
    static View find(View root, Predicate<View> test) {
        // Pre-order search: a view is tested before its children, and earlier children are
        // searched in full before later ones.
        if (test.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps an item of the list dialog the last tap opened. */
    static void chooseItem(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicks position item with a null view and id 0; the dialog must be showing, or the
        // assertion fails first.
        dialog.getListView().performItemClick(null, item, 0);
    }

    /** Taps the view showing this text in the newest dialog. */
    static void tapInDialog(String text) {
        // Matches the full text exactly. When no view matches, find returns null and performClick
        // throws.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
    }

    /** What a gallery returns for a picked image file: a content Uri whose MediaStore DATA column is the file's path. */
    static Intent picked(File file) {
        // Registers a provider for the authority "test.gallery" whose query ignores the Uri and
        // returns one row with DATA set to this file's path.
        ShadowContentResolver.registerProviderInternal("test.gallery", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{file.getPath()});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // The file name in the path only makes the Uri distinct; the provider's query never reads
        // it.
        return new Intent().setData(Uri.parse("content://test.gallery/" + file.getName()));
    }

    static File image() throws IOException {
        // A temp file holding only the four-byte PNG signature.
        File file = File.createTempFile("picked", ".png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        return file;
    }

    static void grantStorage() {
        // Grants read and write storage and camera access to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Row position of a list as the list shows it (a holder created and bound by its adapter). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a detached holder for the position's view type, so it works for rows
        // that are not on screen, such as index 10.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Sets a date in the date dialog the last tap opened. */
    static void chooseDate(int year, int month, int day) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here; the positive button applies the date, and the await lets the
        // dialog close first.
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !date.isShowing());
    }

    static void click(Activity screen, int id) {
        // Throws if the screen has no view with this id.
        screen.findViewById(id).performClick();
    }
}
