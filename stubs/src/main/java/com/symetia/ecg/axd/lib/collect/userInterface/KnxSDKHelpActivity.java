// Stand-in for the vendor ECG library's KnxSDKHelpActivity (com.symetia.ecg.axd.lib, not served by
// any registry), the vendor's help screen, opened with no extras from the collecting screen's
// "connection failed" dialog. This plain replacement shows a short text built in code.
package com.symetia.ecg.axd.lib.collect.userInterface;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class KnxSDKHelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("帮助\n请确认心电记录仪已开机、电量充足，并靠近手机后重试。");
        setContentView(text);
    }
}
