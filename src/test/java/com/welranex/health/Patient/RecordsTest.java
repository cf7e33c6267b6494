/*
 * Each test first creates one consultation through the API and then opens its list from Home. It
 * waits for the list to hold that one record, clicks its row, and checks that the started intent
 * names the detail activity and carries the record's id.
 */
package com.welranex.health.Patient;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welranex.health.Activity.EcgDetailActivity;
import com.welranex.health.Activity.MineEcgActivity;
import com.welranex.health.Activity.MinePicActivity;
import com.welranex.health.Activity.MinePicDeailActivity;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import org.junit.Test;

/** The patient's ECG and picture consultations, listed from Home and opened by their row. */
public class RecordsTest extends PatientCase {

    @Test
    public void theEcgListShowsTheConsultationOnOpenAndARowOpensItsDetail() {
        home(0);
        get(api().userEcgsCreate(1, 1));
        click(main.get(), R.id.mine_ecg);
        RecyclerView rows = next(MineEcgActivity.class).findViewById(R.id.recycler_view);
        // The wait first checks that an adapter exists, then that it holds exactly the one record.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        View row = row(rows, 0);
        assertEquals("-", text(row, R.id.mission_patient));
        row.performClick();
        Intent detail = started();
        assertEquals(EcgDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id is read back from the first row of page 0 (count 10) of the user's ECG list,
        // because the create call's reply is not kept.
        int id = get(api().userEcgs(Config.getInstance().user().getId(), 0, 10)).get(0).getId();
        assertEquals(id, detail.getIntExtra("ecgId", 0));
    }

    @Test
    public void thePictureListShowsTheConsultationAndARowOpensItsDetail() {
        home(1);
        int id = get(api().userPicConsultCreate(3, 2, "皮疹", "", "三天", "[]")).getId();
        click(main.get(), R.id.mine_pic);
        RecyclerView rows = next(MinePicActivity.class).findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();
        Intent detail = started();
        assertEquals(MinePicDeailActivity.class.getName(), detail.getComponent().getClassName());
        // The picture detail also takes its id under the key ecgId.
        assertEquals(id, detail.getIntExtra("ecgId", 0));
    }
}
