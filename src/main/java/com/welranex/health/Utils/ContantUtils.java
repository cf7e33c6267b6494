/*
 * Static arrays in which the index is the code, so for example code 1 in APPRAISE_CATEGORY
 * displays 危急. A code outside an array's length throws ArrayIndexOutOfBoundsException in the
 * caller. regiestEcgDevice only sets the ECG library's observer mode.
 */
package com.welranex.health.Utils;

import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;

/**
 * Display texts for the codes the server sends, indexed by the code.
 */
public class ContantUtils {

    public static String[] gender = {"男", "女"}; // the profile saves 男 as 0, 女 as 1

    public static String[] pacemaker = {"无起搏器", "有起搏器"};

    public static String[] APPRAISE_CATEGORY = {"正常", "危急", "无法评估"};

    /**
     * Same length as APPRAISE_CATEGORY but different texts at indexes 1 and 2.
     */
    public static String[] AI_APPRAISE_CATEGORY = {"正常", "异常", "无法分析"};

    /**
     * Holds the same texts as APPRAISE_CATEGORY but is a separate array, so changing one leaves
     * the other as it is.
     */
    public static String[] APPRAISE_PIC_CATEGORY = {"正常", "危急", "无法评估"};

    /**
     * Prepares the vendor ECG library for the local paths (record and keep on the phone, replay):
     * observer mode "2", in which the collecting screen keeps recordings instead of uploading them
     * and returns their numbers (ecg_no_list). The app id and secret stay those the backend last
     * handed out with an ECG order (none before the first order); no key of its own is set, so the
     * library's app-id check decides as it does for an upload.
     */
    public static void regiestEcgDevice() {
        // This is the only setting made here. The tests expect mode "2" after the local-recording
        // path and "0" after the send path.
        ECGGlobalSettings.setObserverMode("2");
    }
}
