// Stand-in for the vendor ECG library's ECGData (com.symetia.ecg.axd.lib, not served by any
// registry): the record of one saved ECG file, handed between the collecting screen, the caller and
// the vendor upload screens. Only the members the app calls are here.
package com.symetia.ecg.axd.lib.collect.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ECGData implements Parcelable {

    private final String fileName;
    private final String absPath;
    private final long time;
    private final String deviceMac;
    private final String deviceVersion;
    private final String brand;
    private final String model;
    private final String sdkVersion;
    private final String packageName;
    private final String sdkInt;
    private final String deviceSerial;
    private final String deviceId;
    private final String versionCode;
    /** "0" resting, "1" abnormal (the catch type of the save callback). */
    private final String ecgFileType;

    public ECGData(String fileName, String absPath, long time, String deviceMac, String deviceVersion,
                   String brand, String model, String sdkVersion, String packageName, String sdkInt,
                   String deviceSerial, String deviceId, String versionCode, String ecgFileType) {
        this.fileName = fileName;
        this.absPath = absPath;
        this.time = time;
        this.deviceMac = deviceMac;
        this.deviceVersion = deviceVersion;
        this.brand = brand;
        this.model = model;
        this.sdkVersion = sdkVersion;
        this.packageName = packageName;
        this.sdkInt = sdkInt;
        this.deviceSerial = deviceSerial;
        this.deviceId = deviceId;
        this.versionCode = versionCode;
        this.ecgFileType = ecgFileType;
    }

    public String getEcgFileType() {
        return ecgFileType;
    }

    /** The saved file's path. */
    public String getEcgDataFile() {
        return absPath;
    }

    @Override
    public String toString() {
        return "ECGData{file=" + fileName + ", path=" + absPath + ", time=" + time + ", type=" + ecgFileType
                + ", mac=" + deviceMac + ", version=" + deviceVersion + "}";
    }

    protected ECGData(Parcel in) {
        this(in.readString(), in.readString(), in.readLong(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(absPath);
        dest.writeLong(time);
        dest.writeString(deviceMac);
        dest.writeString(deviceVersion);
        dest.writeString(brand);
        dest.writeString(model);
        dest.writeString(sdkVersion);
        dest.writeString(packageName);
        dest.writeString(sdkInt);
        dest.writeString(deviceSerial);
        dest.writeString(deviceId);
        dest.writeString(versionCode);
        dest.writeString(ecgFileType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ECGData> CREATOR = new Creator<ECGData>() {
        @Override
        public ECGData createFromParcel(Parcel in) {
            return new ECGData(in);
        }

        @Override
        public ECGData[] newArray(int size) {
            return new ECGData[size];
        }
    };
}
