/*
 * A singleton whose config method initialises the Umeng common SDK for phones, with a fixed app
 * key and the channel health.
 */
package com.welranex.health.Utils;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Umeng statistics, started only once the user has agreed to the privacy terms.
 */
public class UmengConfig {
    private static final UmengConfig instance = new UmengConfig();

    public static UmengConfig getInstance() {
        return instance;
    }

    public void config(Context context) {
        // The last argument is the push secret, left empty here.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "health", UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
