// Stand-in for the vendor ECG library's ReceiveDataFromDevice (com.symetia.ecg.axd.lib, not served by
// any registry): the data link of a connected Bluetooth ECG recorder. No recorder is attached here;
// nothing creates one, and a link that existed would report no device.
package com.symetia.ecg.axd.lib.collect.btTools;

public class ReceiveDataFromDevice {

    public void disconnectDevice() {
    }

    public void destroy() {
    }

    public String getTargetMac() {
        return "";
    }

    public int getRemoteConnectedDeviceVersion() {
        return 0;
    }

    /** Upper-case hex of the first len bytes, two digits each, no separator. */
    public static String bytesToHexString(byte[] bytes, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len && i < bytes.length; i++) {
            sb.append(String.format("%02X", bytes[i] & 0xff));
        }
        return sb.toString();
    }
}
