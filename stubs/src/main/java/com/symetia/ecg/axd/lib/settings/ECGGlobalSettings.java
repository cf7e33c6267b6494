// Stand-in for the vendor ECG library's ECGGlobalSettings (com.symetia.ecg.axd.lib, not served by any
// registry): the settings the app gives the library before it opens the collecting screen (app id,
// secret, ECG card, observer mode) and the library's own switches.
package com.symetia.ecg.axd.lib.settings;

public class ECGGlobalSettings {

    private static int sdkMode;
    private static String appId;
    private static String appSecret;
    private static String ecgCardNo;
    private static String ecgCardKey;
    /** "0" collect and upload, "1" monitor, "2" collect and keep locally. */
    private static String observerMode = "0";
    /** Whether the recorder's MAC and version are read into each record. */
    private static boolean collectMode = true;
    /** Whether the screen speaks its prompts. */
    private static boolean ecgcollectvoice = true;

    public static void setSDKMode(int mode) { sdkMode = mode; }
    public static String getAppId() { return appId; }
    public static void setAppId(String id) { appId = id; }
    public static String getAppSecret() { return appSecret; }
    public static void setAppSecret(String secret) { appSecret = secret; }
    public static String getEcgCardNo() { return ecgCardNo; }
    public static void setEcgCardNo(String no) { ecgCardNo = no; }
    public static String getEcgCardKey() { return ecgCardKey; }
    public static void setEcgCardKey(String key) { ecgCardKey = key; }
    public static String getObserverMode() { return observerMode; }
    public static void setObserverMode(String mode) { observerMode = mode; }
    public static boolean getCollectMode() { return collectMode; }
    public static boolean isEcgcollectvoice() { return ecgcollectvoice; }
}
