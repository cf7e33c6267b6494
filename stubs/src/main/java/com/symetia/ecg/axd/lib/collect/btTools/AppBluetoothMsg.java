// Stand-in for the vendor ECG library's AppBluetoothMsg (com.symetia.ecg.axd.lib, not served by any
// registry): the shared state of the Bluetooth ECG recorder link. No recorder is attached here, so
// g_receiveDataFromDevice stays null and the device strings stay empty.
package com.symetia.ecg.axd.lib.collect.btTools;

import android.os.Environment;

import java.io.File;

public class AppBluetoothMsg {

    /** The link to a connected recorder; null while none is connected (always, here). */
    public static ReceiveDataFromDevice g_receiveDataFromDevice;

    public static boolean issaveData;
    public static boolean isHolterRuning;

    public static String g_remoteDeviceVersionSourceString = "";
    /** Where saved recordings are kept (the ECG number files). */
    public static String mEcgWorkDirectory =
            Environment.getExternalStorageDirectory().getPath() + File.separator + "ecg";
    public static String mSdkBody = "";
    public static String mNoSdkBody = "0";
    public static String mTargetMac = "";
    public static String mCurrentVersionDetails = "";
    public static String user_id = "";
    public static String mCurrentMode = "";
}
