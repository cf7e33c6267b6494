/*
 * Covers the patient's medical archives. One test creates an archive through the screen with nine
 * picked images, a date, a category and a note, and checks the listed row. The other seeds two
 * archives through the API, then filters, opens the image viewer, deletes one and starts a
 * calendar reminder. Image picks are answered with picked(image()), which feeds the app a content
 * Uri that resolves to a temp file.
 */
package com.welranex.health.Patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welranex.health.Activity.MineArchiveCreate;
import com.welranex.health.Activity.MineArchivesActivity;
import com.welranex.health.Model.UserArchives;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ArchivesTest extends PatientCase {

    @Test
    public void aCreatedArchiveWithNineImagesIsListedWithItsDateCategoryAndNote() throws Exception {
        click(home(0), R.id.mine_archives);
        MineArchivesActivity list = next(MineArchivesActivity.class);
        click(list, R.id.upload_pic_button);
        MineArchiveCreate create = next(MineArchiveCreate.class);
        // Granted before any slot is tapped, so every slot runs with storage and camera access
        // already held.
        grantStorage();
        int[] slots = {R.id.image_button_0, R.id.image_button_1, R.id.image_button_2, R.id.image_button_3, R.id.image_button_4,
                R.id.image_button_5, R.id.image_button_6, R.id.image_button_7, R.id.image_button_8};
        for (int slot : slots) { // each image goes in the add slot, the 9th in the last
            click(create, slot);
            // Item 0 of the list dialog the slot opened; the activity that item starts is then
            // answered with a RESULT_OK gallery reply.
            chooseItem(0);
            shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, picked(image()));
        }
        click(create, R.id.create_time);
        // DatePickerDialog months start at 0, so month index 2 is listed as month 3 in the
        // expected uptime text.
        chooseDate(2026, 2, 4);
        click(create, R.id.choice_4);
        ((EditText) create.findViewById(R.id.phys_other)).setText("心电图正常");
        click(create, R.id.upload_pic_button);
        await(create::isFinishing);
        back(list);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter().getItemCount() == 1);
        View row = row(rows, 0);
        assertEquals("心电图正常 2026-3-4 心电检查", text(row, R.id.mine_archives_content) + " " + text(row, R.id.mine_archives_uptime) + " " + text(row, R.id.archives_title));
        // A visible ninth slot shows that all nine images were kept on the row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_button_8).getVisibility());
    }

    @Test
    public void archivesFilterOpenDeleteAndRemind() {
        home(0);
        get(api().userArchivesCreate("[\"http://x/a.png\",\"http://x/b.png\"]", "2026-1-2", "1", "门诊"));
        get(api().userArchivesCreate("[\"http://x/c.png\"]", "2026-1-3", "4", "心电"));
        click(main.get(), R.id.mine_archives);
        MineArchivesActivity list = next(MineArchivesActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter().getItemCount() == 2);
        // Lets the initial load finish before the filter tap, so the filtered result is the last
        // one applied.
        settle();
        // Filtering by choice_1 leaves only the two-image archive.
        click(list, R.id.choice_1);
        await(() -> rows.getAdapter().getItemCount() == 1);
        row(rows, 0).findViewById(R.id.image_button_1).performClick();
        // The viewer opens in a dialog. Its ViewPager must hold the archive's 2 images and start
        // at index 1, the slot that was tapped.
        ViewPager viewer = (ViewPager) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ViewPager);
        assertEquals("2 1", viewer.getAdapter().getCount() + " " + viewer.getCurrentItem());
        // Deletes the filtered archive, so the one left is the category "4" archive.
        row(rows, 0).performLongClick();
        tapInDialog("确定");
        await(() -> archives().size() == 1);
        assertEquals("心电", archives().get(0).getContent());
        click(list, R.id.txt_right_title);
        Intent remind = started();
        // The right-title button must start a calendar insert for events.
        assertEquals(Intent.ACTION_INSERT + " " + CalendarContract.Events.CONTENT_URI, remind.getAction() + " " + remind.getData());
    }

    /**
     * With -1 as the second argument it returns archives of both categories, so its size counts
     * all of the user's archives.
     */
    static List<UserArchives> archives() {
        return get(api().userArchives(Config.getInstance().user().getId(), -1, 0, 10));
    }
}
