// Stand-in for the vendor ECG library's EcgUploadActivity (com.symetia.ecg.axd.lib, not served by any
// registry), the vendor's screen for uploading the records of a session. This plain replacement only
// shows the extras it is started with: ecg_user_info (EcgUserInfo), max_upload_num (String),
// device_sn_list_str (String) and ecg_finish_data_list (ArrayList<ECGData>).
package com.symetia.ecg.axd.lib.upload.userInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;

import java.util.ArrayList;

public class EcgUploadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        EcgUserInfo userInfo = intent.getParcelableExtra("ecg_user_info");
        ArrayList<ECGData> records = intent.getParcelableArrayListExtra("ecg_finish_data_list");
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("心电上传\n"
                + "ecg_user_info: " + userInfo + "\n"
                + "max_upload_num: " + intent.getStringExtra("max_upload_num") + "\n"
                + "device_sn_list_str: " + intent.getStringExtra("device_sn_list_str") + "\n"
                + "ecg_finish_data_list: " + records);
        setContentView(text);
    }
}
