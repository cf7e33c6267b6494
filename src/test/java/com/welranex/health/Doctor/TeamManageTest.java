/*
 * Runs the doctor's team tab on team 1 and then on team 2. Two patients each get a consultation
 * through ecgOf, which yields pending applications. A third patient is only registered, so that
 * their mobile can be invited. Each user id is read from Config right after that user's setup,
 * while they are the logged-in user. The invite, the team switch, and the accept and reject of the
 * applications are each checked on screen and then on the server through inTeam.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Fragment.DoctorTeamFragment;
import com.welranex.health.Module.ApplyTeamList.IndexActivity;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** D12: the team tab invites by mobile, switches team, marks pending applications and accepts or rejects them. */
public class TeamManageTest extends DoctorCase {

    /**
     * Fetches the server's member list for the team and matches on user id, so it reflects what
     * was stored rather than what the screen shows.
     */
    static boolean inTeam(int team, int user) {
        return get(api().doctorTeamUser(team)).stream().anyMatch(m -> m.getId() == user);
    }

    @Test
    public void inviteSwitchAndHandleApplications() {
        String suffix = newMobile().substring(7);
        ecgOf("申甲" + suffix); // a consultation with a team the patient is not in applies to it
        int applicant = Config.getInstance().user().getId();
        ecgOf("申乙" + suffix);
        int rejected = Config.getInstance().user().getId();
        String invited = patient("邀请" + suffix);
        int invitedId = Config.getInstance().user().getId();
        MainActivity main = doctorMain();
        tab(main, R.id.navigation_team);
        sheet(main, "心电会诊一组");
        View team = page(main, DoctorTeamFragment.class);
        TextView applications = team.findViewById(R.id.txt_left_title);
        // Index 2 of getCompoundDrawables is the right-hand drawable.
        await(() -> applications.getCompoundDrawables()[2] != null); // the pending-application dot

        team.findViewById(R.id.txt_right_title).performClick();
        // The dialog's input is taken as the first EditText found in its view tree.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(invited);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "发送成功".equals(toast()));
        assertTrue(inTeam(1, invitedId));

        team.findViewById(R.id.txt_main_title).performClick();
        sheet(main, "心电会诊二组");
        assertEquals("心电会诊二组", ((TextView) team.findViewById(R.id.txt_main_title)).getText().toString());
        // The switch is stored as 2 under doctor_team_id in the "data" preferences.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).getInt("doctor_team_id", 0));

        applications.performClick();
        IndexActivity list = open(IndexActivity.class, next(IndexActivity.class));
        ViewGroup rows = list.findViewById(R.id.list_view);
        listRow(rows, "申甲" + suffix).findViewById(R.id.btn_team_yes).performClick();
        await(() -> ((TextView) listRow(rows, "申甲" + suffix).findViewById(R.id.user_apply_status)).getText().equals("通过"));
        listRow(rows, "申乙" + suffix).findViewById(R.id.btn_team_no).performClick();
        await(() -> ((TextView) listRow(rows, "申乙" + suffix).findViewById(R.id.user_apply_status)).getText().equals("拒绝"));
        // Both applications are checked against team 1, though the tab now shows team 2.
        assertTrue(inTeam(1, applicant));
        assertFalse(inTeam(1, rejected));
    }
}
