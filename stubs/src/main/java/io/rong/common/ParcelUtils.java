// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {
    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    /**
     * Only the string is written here, with no presence flag; the SDK's ParcelUtils writes an int
     * flag before it, so the two parcel formats differ.
     */
    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }
}
