/*
 * Checks the patient's blood-pressure screens. A reading entered with number pickers and a
 * measuring-time dialog must appear in the list with systolic stored as high, and a long press
 * followed by confirmation deletes one of two readings. The results are checked both on screen and
 * through the API with readings().
 */
package com.welranex.health.Patient;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;


import com.welranex.health.Activity.MineAbpmActivity;
import com.welranex.health.Activity.PatientUploadABPMActivity;
import com.welranex.health.Model.UserAbpm;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import java.util.List;

import org.junit.Test;

public class AbpmTest extends PatientCase {

    @Test
    public void anUploadedReadingIsListedWithSystolicAsHigh() {
        // home(0) first picks department row 0 and returns to Home; only then is Home's mine_abpm
        // tapped.
        click(home(0), R.id.mine_abpm);
        MineAbpmActivity list = next(MineAbpmActivity.class);
        click(list, R.id.user_upload_abpm);
        PatientUploadABPMActivity upload = next(PatientUploadABPMActivity.class);
        ((NumberPicker) upload.findViewById(R.id.systolic_pressure)).setValue(135);
        ((NumberPicker) upload.findViewById(R.id.diastolic_pressure)).setValue(85);
        ((NumberPicker) upload.findViewById(R.id.heart_rate)).setValue(72);
        click(upload, R.id.measuring_time);
        // Accepts the measuring-time dialog with its preset value; the upload tap comes only after
        // that.
        tapInDialog("确定");
        click(upload, R.id.user_upload_abpm);
        await(upload::isFinishing);
        // The list is paused and resumed, as on a return from the upload screen, and is then
        // awaited until it holds the new row.
        back(list);
        ListView rows = list.findViewById(R.id.listview);
        await(() -> rows.getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        // The expected "135/85 72" means the systolic view shows "135/" and the diastolic view
        // shows "85 72", the diastolic value followed by the heart rate.
        assertEquals("135/85 72", text(row, R.id.systolic_pressure) + " " + text(row, R.id.diastolic_pressure));
        UserAbpm stored = readings().get(0);
        assertEquals("135 85", stored.getHigh() + " " + stored.getLow());
    }

    @Test
    public void aLongPressedReadingIsDeleted() {
        home(0);
        get(api().userBpsCreate(120, 80, 70, "2026-01-02 08:00:00"));
        get(api().userBpsCreate(130, 90, 75, "2026-01-03 08:00:00"));
        click(main.get(), R.id.mine_abpm);
        ListView rows = next(MineAbpmActivity.class).findViewById(R.id.listview);
        await(() -> rows.getCount() == 2);
        // A long press at position 1 with a null view. The reading that survives is the
        // later-measured one, so the list shows the newest reading first.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        tapInDialog("确定");
        await(() -> rows.getCount() == 1 && readings().size() == 1);
        assertEquals("2026-01-03 08:00:00", readings().get(0).getMeasuringtime());
    }

    /**
     * The logged-in user's readings from page 0, at most 10, read through the API rather than from
     * the screen.
     */
    static List<UserAbpm> readings() {
        return get(api().userBps(Config.getInstance().user().getId(), 0, 10));
    }
}
