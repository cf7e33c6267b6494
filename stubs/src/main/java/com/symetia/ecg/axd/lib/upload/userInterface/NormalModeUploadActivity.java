// Stand-in for the vendor ECG library's NormalModeUploadActivity (com.symetia.ecg.axd.lib, not served
// by any registry), the vendor's screen for uploading one resting recording. This plain replacement
// only shows the extras it is started with: ecg_user_info (EcgUserInfo) and ecg_finish_data (ECGData).
package com.symetia.ecg.axd.lib.upload.userInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;

public class NormalModeUploadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        EcgUserInfo userInfo = intent.getParcelableExtra("ecg_user_info");
        ECGData record = intent.getParcelableExtra("ecg_finish_data");
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("心电上传\n"
                + "ecg_user_info: " + userInfo + "\n"
                + "ecg_finish_data: " + record);
        setContentView(text);
    }
}
