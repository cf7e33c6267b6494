/*
 * Registers two patients and adds both to team 2 with invite, then checks that the team tab shows
 * both by name. Typing one full name in the search box narrows the adapter to a single row, whose
 * click opens the patient overview with that user's id. A long press and the confirm button then
 * delete that member. With the search cleared, the row is gone, the server's list for team 2 loses
 * that id, and the team is not left empty.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.PatientHomeActivity;
import com.welranex.health.Fragment.DoctorTeamFragment;
import com.welranex.health.Model.DoctorTeamUser;
import com.welranex.health.R;
import com.welranex.health.Utils.Config;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** D11: a team's members are listed, searched, opened and deleted (their pinyin order: Fragment/DoctorTeamFragmentTest). */
public class TeamMembersTest extends DoctorCase {

    @Test
    public void membersAreSearchedOpenedAndDeleted() {
        String suffix = newMobile().substring(7);
        String zhang = patient("张" + suffix);
        int zhangId = Config.getInstance().user().getId();
        String li = patient("李" + suffix);
        MainActivity main = doctorMain();
        invite(2, zhang, li);
        tab(main, R.id.navigation_team);
        sheet(main, "心电会诊二组");
        View team = page(main, DoctorTeamFragment.class);
        RecyclerView list = team.findViewById(R.id.list);
        // Both rows are looked up before the search, so both members are listed at first.
        row(list, "李" + suffix);
        row(list, "张" + suffix);

        ((EditText) team.findViewById(R.id.search_text)).setText("张" + suffix);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, "张" + suffix).performClick();
        assertEquals(zhangId, next(PatientHomeActivity.class).getIntExtra("userID", 0));

        // True means the long press was consumed; the latest dialog is then taken as its confirm
        // dialog.
        assertTrue(row(list, "张" + suffix).performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        ((EditText) team.findViewById(R.id.search_text)).setText("");
        // The search has just been cleared, so the full list shows and a missing row means the
        // member was deleted rather than filtered out.
        assertNull(text(list, "张" + suffix));
        // The server check sits inside await, because the deletion may reach the server after the
        // screen has changed.
        await(() -> {
            List<DoctorTeamUser> members = get(api().doctorTeamUser(2));
            return members.stream().noneMatch(m -> m.getId() == zhangId);
        });
        assertFalse(get(api().doctorTeamUser(2)).isEmpty());
    }
}
