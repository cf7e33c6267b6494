/*
 * Covers the patient's teams and bills, both reached from Settings. Teams come from doctor
 * invitations made before the patient signs up; the list shows both teams and a long press leaves
 * one. Bills come from the signup gift plus paid orders; the list shows the newest first, its
 * first page holds ten, and pulling up loads the rest.
 */
package com.welranex.health.Patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welranex.health.Activity.BillingActivity;
import com.welranex.health.Activity.MineTeamActivity;
import com.welranex.health.Activity.PatientSettingActivity;
import com.welranex.health.R;
import com.welranex.health.Retrofit.RetrofitHelper;
import com.welranex.health.Utils.Config;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The patient's teams and bills, from Settings. */
public class AccountTest extends PatientCase {

    @Test
    public void myTeamsListsTheTeamsIJoinedAndALongPressLeavesOne() {
        String mobile = newMobile();
        // The doctor signs in first so the invitations are made from a doctor account;
        // home(mobile, 0) then replaces that session with the new patient's.
        login(1, DOCTOR_MOBILE);
        for (int team : new int[]{1, 3}) { // invited before signing up: joins at signup
            get(RetrofitHelper.getInstance(RuntimeEnvironment.getApplication()).getServer().doctorApplyCreate(team, mobile));
        }
        click(home(mobile, 0), R.id.txt_right_title);
        click(next(PatientSettingActivity.class), R.id.user_team);
        ListView rows = next(MineTeamActivity.class).findViewById(R.id.list_view);
        await(() -> rows.getCount() == 2);
        // Position 0 is team 1 and position 1 is team 3, since deleting position 0 leaves id 3.
        // This row therefore shows team 3's name, hospital and department.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("皮肤科图文组 示例市皮肤病医院 皮肤科", text(row, R.id.user_team_name) + " " + text(row, R.id.user_team_hospital) + " " + text(row, R.id.user_team_department));
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        tapInDialog("确定");
        // Waits until both the screen and the server agree on one remaining team, so the following
        // id check reads settled data.
        await(() -> rows.getCount() == 1 && get(api().userTeams(Config.getInstance().user().getId(), 0, 10)).size() == 1);
        assertEquals(3, get(api().userTeams(Config.getInstance().user().getId(), 0, 10)).get(0).getId());
    }

    @Test
    public void myBillsListTheSignupGiftAndAConsultationNewestFirstAndPageOnPullingUp() {
        home(0);
        get(api().userEcgsCreate(1, 1));
        click(main.get(), R.id.txt_right_title);
        click(next(PatientSettingActivity.class), R.id.user_billing);
        RecyclerView rows = next(BillingActivity.class).findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter().getItemCount() == 2);
        View charge = row(rows, 0), gift = row(rows, 1);
        assertEquals("心电图咨询 - 心电会诊一组", text(charge, R.id.bill_status));
        // Only the format is fixed: a negative amount with one decimal place followed by 元, for
        // example "-30.0元".
        assertTrue(text(charge, R.id.bill_price).matches("-\\d+\\.0元"));
        assertEquals("新用户注册赠送 +100.0元", text(gift, R.id.bill_status) + " " + text(gift, R.id.bill_price));

        for (int i = 0; i < 9; i++) { // eleven bills: pull-down lists the first ten, pull-up adds the gift after them
            // Each order is created and then marked paid by the backend, so nine more bills join
            // the two existing ones, making eleven.
            backend().paid(get(api().userOrdersCreate(7, 1)).getOrder().getOrderid());
        }
        ((SmartRefreshLayout) rows.getParent()).autoRefresh();
        await(() -> rows.getAdapter().getItemCount() == 10);
        // Scrolls to the end first so the pull-up gesture happens at the bottom of the list.
        rows.scrollBy(0, 100000);
        pullUp((View) rows.getParent());
        await(() -> rows.getAdapter().getItemCount() == 11);
        // The gift is the oldest bill, so it arrives on the second page at index 10.
        assertEquals("新用户注册赠送", text(row(rows, 10), R.id.bill_status));
    }
}
