// Stand-in for the vendor ECG library's EcgNoOfEcgDataBean (com.symetia.ecg.axd.lib, not served by
// any registry): one locally kept recording (its ECGData and where it was taken), stored by
// EcgDataSeriaManager under an ECG number.
package com.symetia.ecg.axd.lib.collect.bean;

import android.location.Location;

public class EcgNoOfEcgDataBean {

    private ECGData ecgData;
    private Location location;

    public ECGData getEcgData() { return ecgData; }
    public void setEcgData(ECGData ecgData) { this.ecgData = ecgData; }
    public void setLocation(Location location) { this.location = location; }

    @Override
    public String toString() {
        return "EcgNoOfEcgDataBean{ecgData=" + ecgData + ", location="
                + (location == null ? "null" : location.getLatitude() + "," + location.getLongitude()) + "}";
    }
}
