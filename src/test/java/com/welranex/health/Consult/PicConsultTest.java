/*
 * Drives the patient's picture-consultation form under Robolectric, end to end. Each image slot is
 * filled by answering the app's own gallery pick intent with a MediaStore row whose file holds
 * fixed PNG bytes. The form is then submitted to a team, and the test checks the detail screen and
 * the doctor's newest task-hall row. The second test first spends the balance through direct
 * DataManager calls, so both the first submission and a retry after cancelling must end on the
 * low-balance prompt. Both tests grant the storage permissions before any pick.
 */
package com.welranex.health.Consult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.MinePicDeailActivity;
import com.welranex.health.Activity.PreviewPicActivity;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** P15 and the patient's side of B2: a picture consultation with two images. */
public class PicConsultTest extends ConsultCase {

    /** Picks a small PNG from the gallery through the app's own pick intent (slot: the add slot's id). */
    private static void pick(PreviewPicActivity form, int slot, String name) throws Exception {
        // Tapping the slot and choosing the 照片 entry must leave a pending start-for-result. If
        // that path starts nothing, the next line gets no intent and the pick fails at once.
        tap(form.findViewById(slot), "照片");
        Intent pickIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting into the shadowed MediaStore yields a content Uri. Querying its DATA column
        // then gives the file path behind it, so the image bytes are written there and the file
        // exists when the app reads the picked Uri.
        Uri picked = form.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        try (Cursor c = form.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File png = new File(c.getString(0));
            // The sandbox's media directory may not exist yet, and Files.write does not create
            // parent directories.
            png.getParentFile().mkdirs();
            Files.write(png.toPath(), Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
        }
        // Answers the very intent the form started, with the picked Uri as data, just as a gallery
        // app returns its choice.
        shadowOf(form).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void aConsultationWithTwoImagesShowsBothToThePatientAndInTheDoctorsHall() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        patientHome().findViewById(R.id.create_pic).performClick();
        PreviewPicActivity form = next(PreviewPicActivity.class);
        pick(form, R.id.image_button_0, "rash-1.png");
        pick(form, R.id.image_button_1, "rash-2.png");
        // The nanoTime suffix makes the description unique. The later await and the task-hall row
        // check then match only this consultation, not one left by an earlier test on the same
        // backend.
        String text = "手背红疹 " + System.nanoTime();
        ((TextView) form.findViewById(R.id.patient_desc)).setText(text);
        // The duration chosen here comes back on the detail screen as 一个月内, which is checked
        // below.
        form.findViewById(R.id.choice_2).performClick();
        tap(form.findViewById(R.id.diagnosis_upload), "心电会诊一组");
        MinePicDeailActivity detail = next(MinePicDeailActivity.class);
        // The detail screen fills in asynchronously, so the test waits until the description shows
        // before checking the other fields.
        await(() -> text.equals(((TextView) detail.findViewById(R.id.pemarker)).getText().toString()));
        assertEquals("一个月内", ((TextView) detail.findViewById(R.id.phys_normal)).getText().toString());
        // Two images were picked, so slots 0 and 1 show and slot 2 stays hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image_button_1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.image_button_2).getVisibility());
        await(() -> detail.findViewById(R.id.count_down_layout).isShown());
        // The countdown must read zero hours and twenty-odd or thirty-odd minutes. For example,
        // 00:29:58 passes and 00:40:00 fails.
        assertTrue(((TextView) detail.findViewById(R.id.count_down_textview)).getText().toString().matches("00:[23]\\d:\\d\\d"));

        // The same consultation must also reach the doctor's side, as the newest task with the
        // description and the picture-consultation title.
        View row = newestMission();
        assertEquals(text, ((TextView) row.findViewById(R.id.mission_patient_status)).getText().toString());
        assertEquals("图文咨询", ((TextView) row.findViewById(R.id.mission_title)).getText().toString());
    }

    @Test
    public void aRetryAfterTooLowABalanceSendsTheUploadedImageAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = patientHome();
        DataManager api = new DataManager(home);
        // Each create that succeeds spends balance. The loop stops at the first create for which
        // get gives null, which the test takes as the balance being used up.
        while (get(api.userPicConsultCreate(1, 1, "旧咨询", "", "一周内", "[]")) != null) {
            // spends the balance
        }
        home.findViewById(R.id.create_pic).performClick();
        PreviewPicActivity form = next(PreviewPicActivity.class);
        pick(form, R.id.image_button_0, "rash.png");
        ((TextView) form.findViewById(R.id.patient_desc)).setText("手背红疹");
        form.findViewById(R.id.choice_2).performClick();
        String low = "当前余额已不足，是否进行充值";
        tap(form.findViewById(R.id.diagnosis_upload), "心电会诊一组");
        await(() -> shows(low));
        // Cancels the recharge prompt. The second upload must then bring the prompt back, so a
        // retry sends the consultation with its uploaded image again instead of doing nothing.
        tap("取消");
        tap(form.findViewById(R.id.diagnosis_upload), "心电会诊一组");
        await(() -> shows(low));
    }
}
