/*
 * Sets up three patients with known real names and has the doctor invite each of them by mobile
 * into team 2. Team 2 is stored as the selected team before the main screen is built. The test
 * then opens the team tab and reads the adapter's data, keeping only these three names with their
 * index-bar tags. The expected order follows pinyin: Li Na and Liu Yang both fall under L, with li
 * before liu, and Zhang Wei falls under Z.
 */
package com.welranex.health.Fragment;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.AppTestCase;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.DoctorTeamUser;
import com.welranex.health.R;
import com.welranex.health.Retrofit.RetrofitHelper;
import com.welranex.health.Utils.RxThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DoctorTeamFragmentTest extends AppTestCase {

    /** D11: the index bar orders the team's members by the pinyin of their names, under its first letter. */
    @Test
    public void membersAreListedByPinyin() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> names = Arrays.asList("张伟", "刘洋", "李娜");
        List<String> mobiles = new ArrayList<>();
        for (String name : names) {
            mobiles.add(newMobile());
            // login uses the mobile just added, so each name edit is made by that patient.
            login(0, mobiles.get(mobiles.size() - 1));
            List<Object> edited = new ArrayList<>();
            // Each edit is waited for, so all names are stored before the doctor logs in.
            new DataManager(app).userEdit(Collections.singletonMap("realname", name)).subscribe(edited::add);
            await(() -> !edited.isEmpty());
        }
        login(1, DOCTOR_MOBILE);
        for (String mobile : mobiles) {
            List<Object> invited = new ArrayList<>();
            // Each invite's result is delivered through observableToMain into the list that the
            // await watches.
            RetrofitHelper.getInstance(app).getServer().doctorApplyCreate(2, mobile)
                    .compose(RxThreadUtils.observableToMain()).subscribe(invited::add);
            await(() -> !invited.isEmpty());
        }
        // This is written before the activity is built so the team tab opens on team 2.
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("doctor_team_id", 2).apply();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_team);
        RecyclerView list = main.findViewById(R.id.list);
        List<String> shown = new ArrayList<>();
        await(() -> {
            shown.clear();
            for (DoctorTeamUser user : ((DoctorTeamRecyclerViewAdapter) list.getAdapter()).getData()) {
                // Other members of team 2 are skipped; only the three names are collected, each
                // with its tag.
                if (names.contains(user.getRealname())) shown.add(user.getRealname() + " " + user.getSuspensionTag());
            }
            // The list is rebuilt on every check, so it reaches 3 only when all three members are
            // loaded at once.
            return shown.size() == 3;
        });
        assertEquals("李娜 L, 刘洋 L, 张伟 Z", shown.stream().collect(Collectors.joining(", ")));
    }
}
