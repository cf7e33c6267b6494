// Stand-in for the vendor ECG library's LogUtils (com.symetia.ecg.axd.lib, not served by any
// registry): its log helper, onto android.util.Log.
package com.symetia.ecg.axd.lib.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "EcgSdk";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
