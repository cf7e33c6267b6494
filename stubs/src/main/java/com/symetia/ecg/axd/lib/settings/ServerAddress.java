// Stand-in for the vendor ECG library's ServerAddress (com.symetia.ecg.axd.lib, not served by any
// registry): the addresses of the vendor's servers. Here every one is the licence-server stand-in
// (VendorServerStandIn), which refuses every request.
package com.symetia.ecg.axd.lib.settings;

public class ServerAddress {

    public static String crashUploadUrl() {
        return VendorServerStandIn.url("feedback/crash");
    }

    public static String getFeedbackUrl() {
        return VendorServerStandIn.url("feedback");
    }

    /** The "may collect" check (method sdk.collect). */
    public static String getCollectCheckUrl() {
        return VendorServerStandIn.url("sdk/collect");
    }
}
