/*
 * Covers ECG recording and the locally stored records. The form tests open
 * PreviewDiagnosisActivity from the patient home, pick a team or local recording, and feed the
 * collecting screen's result back to the form with returnTo. The collecting screen finishes with
 * an error result in these tests, so they check that the form stays open and nothing is stored.
 * The local-record tests write UserEcgLocal rows with DBFlow directly, open the local list, and
 * check playback extras, a refused upload that keeps the row, and how a row is redrawn after the
 * adapter gets new data.
 */
package com.welranex.health.Consult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectingActivity;
import com.symetia.ecg.axd.lib.playback.userInterface.EcgPlaybackActivity;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.MineEcgActivity;
import com.welranex.health.Activity.PreviewDiagnosisActivity;
import com.welranex.health.Activity.RechargeActivity;
import com.welranex.health.Adapter.MineEcgLocalRecyclerViewAdapter;
import com.welranex.health.Dbflow.UserEcgLocal;
import com.welranex.health.Dbflow.UserEcgLocal_Table;
import com.welranex.health.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** P13, P14, P10: recording an ECG (the vendor's checks refuse it here) and the local records. */
public class EcgConsultTest extends ConsultCase {

    /**
     * Counts only local rows that have an ecg_id.
     */
    private static int localRows() {
        return SQLite.select().from(UserEcgLocal.class).where(UserEcgLocal_Table.ecg_id.isNotNull()).queryList().size();
    }

    /**
     * Each call starts from a new patient, then enters text in phys_other before the test submits
     * the form.
     */
    private static PreviewDiagnosisActivity form() {
        MainActivity main = patientHome();
        main.findViewById(R.id.create_ecg).performClick();
        PreviewDiagnosisActivity form = next(PreviewDiagnosisActivity.class);
        ((EditText) form.findViewById(R.id.phys_other)).setText("运动后胸闷");
        return form;
    }

    @Test
    public void anEcgSentToATeamIsOrderedThenRefusedByTheVendorAndTheFormStays() {
        PreviewDiagnosisActivity form = form();
        tap(form.findViewById(R.id.diagnosis_upload), "心电会诊一组");
        EcgCollectingActivity collecting = next(EcgCollectingActivity.class);
        // The collecting screen has already set its result during setup; the code and err_msg are
        // compared exactly as returned.
        assertEquals(11201, shadowOf(collecting).getResultCode());
        assertEquals("appId不能为空", shadowOf(collecting).getResultIntent().getStringExtra("err_msg"));
        // After the result is delivered, the form must neither finish nor start another screen.
        returnTo(form, collecting);
        assertFalse(form.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aBalanceTooLowForTheOrderLeadsToRechargeForThatTeam() {
        PreviewDiagnosisActivity form = form();
        String low = "当前余额已不足，是否进行充值";
        Intent[] started = new Intent[1];
        // Keeps picking the team while each tap starts a screen. The started intent is consumed
        // from the form's shadow. The loop ends when a tap shows the dialog in low instead.
        do {
            tap(form.findViewById(R.id.diagnosis_upload), "心电会诊一组");
            await(() -> (started[0] = shadowOf(form).getNextStartedActivity()) != null || shows(low));
        } while (started[0] != null);
        tap("确定");
        // team_id must be 1; 0 is the default when the extra is absent.
        assertEquals(1, next(RechargeActivity.class).getIntent().getIntExtra("team_id", 0));
    }

    @Test
    public void aLocalRecordingIsRefusedByTheVendorAndNothingIsKept() {
        PreviewDiagnosisActivity form = form();
        form.findViewById(R.id.diagnosis_local).performClick();
        EcgCollectingActivity collecting = next(EcgCollectingActivity.class);
        assertEquals(11201, shadowOf(collecting).getResultCode());
        returnTo(form, collecting);
        assertFalse(form.isFinishing());
        // The refused local recording leaves no row with an ecg_id.
        assertEquals(0, localRows());
    }

    @Test
    public void aLocalRecordReplaysAndItsRefusedUploadKeepsIt() {
        UserEcgLocal row = new UserEcgLocal();
        row.ecg_id = "1700000000000";
        row.healthStatus = "心悸。";
        row.other = "";
        row.createTime = "2024-06-01 08:00:00";
        // Saved before patientHome, so the local list reads it from the table when it opens.
        row.save();
        patientHome().findViewById(R.id.mine_ecg).performClick();
        MineEcgActivity ecgs = next(MineEcgActivity.class);
        // choice_0 shows the local records; the saved row is found by its healthStatus text.
        ecgs.findViewById(R.id.choice_0).performClick();
        await(() -> find(ecgs.getWindow().getDecorView(), "心悸。") != null);
        find(ecgs.getWindow().getDecorView(), "回放").performClick();
        EcgPlaybackActivity playback = next(EcgPlaybackActivity.class);
        assertEquals("1700000000000", playback.getIntent().getStringExtra("ecg_id"));
        // Playback from the local list passes source "1" along with the record's ecg_id.
        assertEquals("1", playback.getIntent().getStringExtra("source"));
        tap(find(ecgs.getWindow().getDecorView(), "上传"), "心电会诊一组");
        // The upload refusal is reported by a toast, and the row stays in the table.
        await(() -> toast().startsWith("无采集权限"));
        assertFalse(ecgs.isFinishing());
        assertEquals(1, localRows());
    }

    @Test
    public void aLocalRecordWithoutANoteShowsNoneInTheRowThatShowedAnother() {
        UserEcgLocal noted = new UserEcgLocal();
        noted.ecg_id = "1700000000001";
        noted.healthStatus = "心悸。";
        noted.other = "运动后胸闷";
        noted.createTime = "2024-06-02 08:00:00";
        noted.save();
        UserEcgLocal plain = new UserEcgLocal();
        plain.ecg_id = "1700000000000";
        plain.healthStatus = "头晕。";
        plain.other = "";
        plain.createTime = "2024-06-01 08:00:00";
        // plain is never saved; it reaches the list only through updateData.
        patientHome().findViewById(R.id.mine_ecg).performClick();
        MineEcgActivity ecgs = next(MineEcgActivity.class);
        ecgs.findViewById(R.id.choice_0).performClick();
        RecyclerView rows = ecgs.findViewById(R.id.recycler_view);
        await(() -> find(rows, "运动后胸闷") != null);
        // the list as the screen relists it once its newest record is uploaded
        ((MineEcgLocalRecyclerViewAdapter) rows.getAdapter()).updateData(Collections.singletonList(plain));
        await(() -> find(rows, "头晕。") != null);
        TextView other = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mission_patient_other);
        // An empty note must show "-" rather than the text left over from the row shown before.
        assertEquals("-", other.getText().toString());
    }
}
