/*
 * Buys two day-time ECG consultations on the recharge screen and follows the order through the
 * backend log. The total must double from 30.00元 to 60.00元. The order must be logged as unpaid,
 * and a WeChat prepay line must follow for that same order id. The balance must stay at 100,
 * because nothing is ever paid.
 */
package com.welranex.health.Patient;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.welranex.health.Activity.RechargeActivity;
import com.welranex.health.R;

import org.junit.Test;

public class RechargeTest extends PatientCase {

    @Test
    public void buyingTwoDayEcgConsultationsCreatesAnUnpaidOrderAndAPayRequest() {
        click(home(0), R.id.recharge);
        RechargeActivity buy = next(RechargeActivity.class);
        TextView total = buy.findViewById(R.id.total_price);
        await(() -> total.getText().toString().equals("30.00元"));
        assertEquals("日间心电图咨询", text(buy, R.id.day_recharge_tips));
        await(() -> text(buy, R.id.ecg_desc).startsWith("心电图采集后"));
        EditText count = (EditText) find(buy.findViewById(R.id.purchase_num), v -> v instanceof EditText);
        count.setText(""); // deleting the count before typing another
        count.setText("2");
        assertEquals("60.00元", total.getText().toString());
        click(buy, R.id.payment);
        await(() -> logged("order (\\d+) 日间心电图咨询 x2 = 60.0 \\(unpaid\\)") != null);
        String orderId = logged("order (\\d+) 日间心电图咨询 x2 = 60.0 \\(unpaid\\)");
        await(() -> logged("order (" + orderId + ") prepay wx\\w+ .*stays unpaid\\)") != null);
        assertEquals(100, get(api().userEcgsPrice()).getCurrentPoint(), 0);
    }

    /** The first group of the newest stand-in log line that matches. */
    static String logged(String regex) {
        Pattern pattern = Pattern.compile(regex);
        List<String> log = backend().log();
        // Scans from the last line back, so the newest match wins. matches() needs the whole line
        // to fit the regex, and the regex must hold a group because group 1 is returned.
        for (int i = log.size() - 1; i >= 0; i--) {
            Matcher m = pattern.matcher(log.get(i));
            if (m.matches()) return m.group(1);
        }
        return null;
    }
}
