/*
 * Drives two patient profile flows through the real activities under Robolectric. A first login
 * fills avatar, name, birthday, gender, contact mobile and height, then submits. The saved values
 * are checked twice: once in Config's user and once on a newly opened profile screen. A second
 * test edits the habit field in the medical-history editor and waits for the profile to show it.
 * Each step clicks a view and then acts on the screen that click opened, so the clicks must follow
 * the app's own screen order. The waits cover the loading each screen does in the background.
 */
package com.welranex.health.Patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.PatientMedicalHistoryActivity;
import com.welranex.health.Activity.PatientProfileActivity;
import com.welranex.health.Activity.PatientSettingActivity;
import com.welranex.health.Model.User;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends PatientCase {

    @Test
    public void aNewPatientFillsTheProfileAndAvatarAndSeesThemAgain() throws Exception {
        login(0, newMobile());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(); // the department screen Home opens over it
        PatientProfileActivity profile = next(PatientProfileActivity.class);
        grantStorage();
        click(profile, R.id.avatar_image_view);
        chooseItem(0);
        // The image pick is answered by returning RESULT_OK, with picked(image()) as data, for the
        // intent the profile has just started, so no other app is involved.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, picked(image()));
        await(() -> Config.getInstance().user().getAvatar().endsWith(".png"));
        ((EditText) profile.findViewById(R.id.patient_name)).setText("李四");
        click(profile, R.id.patient_birthday);
        // The month passed here is zero-based: (1990, 4, 7) is saved as 1990-5-7, as the assertion
        // below checks.
        chooseDate(1990, 4, 7);
        click(profile, R.id.patient_gender);
        ((NumberPicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof NumberPicker)).setValue(1);
        tapInDialog("确定");
        ((EditText) profile.findViewById(R.id.patient_contact_mobile)).setText("13800138000");
        ((EditText) profile.findViewById(R.id.patient_height)).setText("170");
        click(profile, R.id.patient_info_submit);
        await(profile::isFinishing);
        User user = Config.getInstance().user();
        assertEquals("李四 1 1990-5-7 13800138000 170", user.getRealname() + " " + user.getGender() + " " + user.getBirthday() + " " + user.getContact() + " " + user.getHeight());
        click(home, R.id.txt_right_title);
        click(next(PatientSettingActivity.class), R.id.user_profile);
        PatientProfileActivity again = next(PatientProfileActivity.class);
        TextView gender = again.findViewById(R.id.patient_gender);
        // The reopened screen fills its fields only after loading, so the wait skips both the
        // empty text and the 必填 placeholder.
        await(() -> gender.getText().length() > 0 && !gender.getText().toString().equals("必填"));
        assertEquals("女", gender.getText().toString());
    }

    @Test
    public void aHistoryFieldEditedShowsInTheProfile() {
        click(home(-1), R.id.txt_right_title);
        click(next(PatientSettingActivity.class), R.id.user_profile);
        PatientProfileActivity profile = next(PatientProfileActivity.class);
        TextView habit = profile.findViewById(R.id.patient_habit);
        await(() -> profile.findViewById(R.id.patient_habit_layout).hasOnClickListeners());
        click(profile, R.id.patient_habit_layout);
        PatientMedicalHistoryActivity edit = next(PatientMedicalHistoryActivity.class);
        ((EditText) edit.findViewById(R.id.user_info_content)).setText("不吸烟");
        click(edit, R.id.patient_upload_medical);
        await(edit::isFinishing);
        back(profile);
        await(() -> habit.getText().toString().equals("不吸烟"));
    }
}
