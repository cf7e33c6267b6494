// Stand-in for the vendor ECG library's CrashHandler (com.symetia.ecg.axd.lib, not served by any
// registry). The vendor's handler writes uncaught crashes to <external>/crash/crash.txt for the
// collecting screen to post; this stand-in leaves crashes to the platform, so it writes nothing.
package com.symetia.ecg.axd.lib.utils;

import android.content.Context;

public class CrashHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
