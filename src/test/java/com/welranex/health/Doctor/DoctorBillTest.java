/*
 * Opens the doctor's bill of the current month from the mine tab's settings and reads its ECG
 * count from the detail text. It then takes and appraises a fresh ECG consultation through direct
 * API calls and reopens the bill from the same settings screen. The reopened bill must count
 * exactly one more ECG.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.welranex.health.Activity.DoctorBillActivity;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Activity.PatientSettingActivity;
import com.welranex.health.Fragment.MineFragment;
import com.welranex.health.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** D14: the doctor's bill of this month, from the settings, counts an ECG appraised meanwhile once more. */
public class DoctorBillTest extends DoctorCase {

    static int ecgCount(DoctorBillActivity bill) {
        // Pulls the number from the bill text. For example, 心电图解读：12 份 gives 12, while text
        // without that line, as before the bill has loaded, gives -1.
        Matcher m = Pattern.compile("心电图解读：(\\d+) 份").matcher(((TextView) bill.findViewById(R.id.bill_detail)).getText());
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    @Test
    public void thisMonthsBillCountsANewAppraisal() {
        int id = ecgOf("账单" + newMobile().substring(7));
        MainActivity main = doctorMain();
        tab(main, R.id.navigation_mine);
        page(main, MineFragment.class).findViewById(R.id.doctor_setting).performClick();
        PatientSettingActivity settings = open(PatientSettingActivity.class, next(PatientSettingActivity.class));
        settings.findViewById(R.id.user_billing).performClick();
        DoctorBillActivity bill = open(DoctorBillActivity.class, next(DoctorBillActivity.class));
        // The bill is expected to default to the current month in the JVM's default time zone,
        // formatted as year and month.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertEquals(month, ((TextView) bill.findViewById(R.id.bill_month)).getText().toString());
        // The count reads -1 until the bill text has loaded, so the first number is taken only
        // after this wait.
        await(() -> ecgCount(bill) >= 0);
        int before = ecgCount(bill);

        get(api().doctorEcgHave("" + id));
        get(api().doctorEcgsAppraise(id, 0, "正常心电图"));
        // Opening the bill again from the same settings screen gives a fresh screen whose count
        // must reach exactly before plus one.
        settings.findViewById(R.id.user_billing).performClick();
        DoctorBillActivity again = open(DoctorBillActivity.class, next(DoctorBillActivity.class));
        await(() -> ecgCount(again) == before + 1);
    }
}
