// Stand-in for the vendor ECG library's LoactionUtils (com.symetia.ecg.axd.lib, not served by any
// registry): the phone's last known location for an ECG record, or null when there is none or the
// location permission is missing.
package com.symetia.ecg.axd.lib.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LoactionUtils {

    private final Context context;

    private LoactionUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LoactionUtils getInstance(Context context) {
        return new LoactionUtils(context);
    }

    public Location getLngAndLat() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        try {
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
