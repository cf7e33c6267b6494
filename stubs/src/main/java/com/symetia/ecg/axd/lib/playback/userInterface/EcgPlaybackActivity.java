// Stand-in for the vendor ECG library's EcgPlaybackActivity (com.symetia.ecg.axd.lib, not served by
// any registry), the vendor's ECG replay screen. This plain replacement only shows the extras it is
// started with: ecg_id (String: a local ECG number, or a server ECG id) and source ("1" local,
// "0" server).
package com.symetia.ecg.axd.lib.playback.userInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class EcgPlaybackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("心电回放\n"
                + "ecg_id: " + intent.getStringExtra("ecg_id") + "\n"
                + "source: " + intent.getStringExtra("source"));
        setContentView(text);
    }
}
