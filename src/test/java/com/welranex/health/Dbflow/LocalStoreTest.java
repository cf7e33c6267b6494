/*
 * Checks the app's two DBFlow tables, UserCache and UserEcgLocal, only through the app code that
 * fills and reads them. The first test shows the IM user-info lookup answering with the id as the
 * name until doctor/info replies, storing that reply as a row, and serving it from the table after
 * the IM kit's memory is cleared, with no new doctor/info request in the backend log. The second
 * test saves three local ECG rows out of order and checks that MineEcgActivity lists only the
 * newest. A refused upload keeps that row, while a finished-upload broadcast deletes it, reloads
 * the list and opens the detail screen.
 */
package com.welranex.health.Dbflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.welranex.health.Activity.EcgCollectingTest;
import com.welranex.health.Activity.EcgDetailActivity;
import com.welranex.health.Activity.MineEcgActivity;
import com.welranex.health.AppTestCase;
import com.welranex.health.R;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's two DBFlow tables, through the code that fills and reads them. */
public class LocalStoreTest extends AppTestCase {
    /**
     * The broadcast action the app's upload receiver listens for. The test both waits for it and
     * sends it.
     */
    private static final String ACTION = "com.ecg.collect_upload.result";
    private final Application app = RuntimeEnvironment.getApplication();

    /** M2: the IM user-info lookup keeps what doctor/info answered, and the next lookup reads the row. */
    @Test
    public void userInfoLookupIsCachedByImId() {
        login(0, newMobile());
        RongUserInfoManager infos = RongUserInfoManager.getInstance();
        // Before doctor/info answers, the lookup returns a placeholder whose name is the id
        // itself. The await then waits for the real name to replace it.
        assertEquals("1_1", infos.getUserInfo("1_1").getName());
        await(() -> !"1_1".equals(infos.getUserInfo("1_1").getName()));
        UserCache row = SQLite.select().from(UserCache.class).where(UserCache_Table.imID.is("1_1")).querySingle();
        assertEquals(infos.getUserInfo("1_1").getName(), row.name);
        // The doctor/info request count taken before the cache is cleared. It must stay the same
        // after the second lookup.
        long requests = doctorInfoRequests();

        infos.clear(); // the IM kit forgets (a new start); the table does not
        UserInfo again = infos.getUserInfo("1_1");
        assertEquals(row.name, again.getName());
        assertEquals(row.extra, again.getExtra());
        // Runs any work the second lookup queued, so a request it might send would already be
        // logged before the count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, doctorInfoRequests());
    }

    /** P10: MineEcgActivity lists the newest local record; its row goes only once the upload is done. */
    @Test
    public void localEcgNewestListedAndDeletedAfterUpload() {
        EcgCollectingTest.loginInEcgDepartment();
        // The rows are saved out of createTime order. A list taken in insertion order would show
        // the second row, so the check below proves the newest createTime is picked.
        save("1714521600000", "2024-05-01 08:00:00");
        save("1714694400000", "2024-05-03 08:00:00");
        save("1714608000000", "2024-05-02 08:00:00");

        MineEcgActivity mine = Robolectric.buildActivity(MineEcgActivity.class).setup().get();
        mine.findViewById(R.id.choice_0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // A RecyclerView creates no child rows until it is measured and laid out, so getChildAt(0)
        // needs this fixed 1080 by 1920 pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("2024-05-03 08:00:00", ((TextView) row.findViewById(R.id.create_time)).getText().toString());

        // Upload to a team: the vendor's upload server refuses, and the record stays.
        row.findViewById(R.id.ecg_replay).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirms the upload dialog by its first button, which starts the upload to the team.
        EcgCollectingTest.firstButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        // The app reports the upload's outcome on ACTION. Waiting for that broadcast ensures the
        // refusal has been handled before the row is checked.
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> ACTION.equals(i.getAction())));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(local("1714694400000"));
        assertFalse(mine.isFinishing());

        // The vendor library's notice of a finished upload (it can't come from the refusing stand-in).
        UploadEcgResponse done = new UploadEcgResponse();
        // Ret code 0 is the finished-upload case that the receiver acts on, as the deletion below
        // shows.
        done.setRet_code("0");
        // setPackage makes the broadcast explicit to this app's package, so the app's receiver for
        // ACTION gets it.
        app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()).putExtra("ecg_upload_one_finish_notice", done));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the uploaded row is deleted. The list then holds the two rows that remain.
        assertNull(local("1714694400000"));
        assertNotNull(local("1714521600000"));
        assertEquals(2, list.getAdapter().getItemCount());
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(EcgDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the consultation's app ECG id, which starts with E, not the local
        // ecg_id.
        assertTrue(detail.getStringExtra("appEcgID").startsWith("E"));
        assertTrue(mine.isFinishing());
    }

    /** As PreviewDiagnosisActivity keeps a local recording. */
    private static void save(String ecgNo, String createTime) {
        // Fills the same fields PreviewDiagnosisActivity sets, so the list and upload code read
        // the row as one of the app's own.
        UserEcgLocal userEcgLocal = new UserEcgLocal();
        userEcgLocal.other = "";
        userEcgLocal.healthStatus = "正常。";
        userEcgLocal.ecg_id = ecgNo;
        userEcgLocal.pacemaker = 2;
        userEcgLocal.createTime = createTime;
        userEcgLocal.save();
    }

    private static UserEcgLocal local(String ecgNo) {
        // querySingle gives null when no row matches, which the assertNull check relies on.
        return SQLite.select().from(UserEcgLocal.class).where(UserEcgLocal_Table.ecg_id.eq(ecgNo)).querySingle();
    }

    private static long doctorInfoRequests() {
        // Counts backend log lines for GET doctor/info. The trailing space keeps longer paths that
        // begin the same way out of the count.
        return backend().log().stream().filter(l -> l.startsWith("GET /api/v1/doctor/info ")).count();
    }
}
