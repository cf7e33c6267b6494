// Stand-in for the vendor ECG library's DeviceInfo (com.symetia.ecg.axd.lib, not served by any
// registry): the phone's identity written into each ECG record, as "androidId,serial".
package com.symetia.ecg.axd.lib.collect.otherTools;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInfo {

    public String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return (androidId == null ? "" : androidId) + "," + Build.UNKNOWN;
    }
}
