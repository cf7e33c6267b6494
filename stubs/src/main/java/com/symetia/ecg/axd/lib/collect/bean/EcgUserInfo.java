// Stand-in for the vendor ECG library's EcgUserInfo (com.symetia.ecg.axd.lib, not served by any
// registry): the patient data the app passes to the collecting screen as extra "ecg_user_info".
// Only the members the app and the screen call are here.
package com.symetia.ecg.axd.lib.collect.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EcgUserInfo implements Parcelable {

    private String name;
    private String sex;
    private String birthday;
    private String phoneNumber;
    private String userId;
    /** -1 unknown, 0 no, 1 yes. */
    private int pacemakerInd;
    private String idCard;
    private String physSign;
    private String appEcgId;
    private String urgen_phone;
    private String hospital;
    private String department;
    private String med_history;
    private String custom_par;

    public EcgUserInfo() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getPacemakerInd() { return pacemakerInd; }
    public void setPacemakerInd(int pacemakerInd) { this.pacemakerInd = pacemakerInd; }
    public String getIdCard() { return idCard; }
    public String getPhysSign() { return physSign; }
    public void setPhysSign(String physSign) { this.physSign = physSign; }
    public String getAppEcgId() { return appEcgId; }
    public void setAppEcgId(String appEcgId) { this.appEcgId = appEcgId; }
    public String getUrgen_phone() { return urgen_phone; }
    public void setUrgen_phone(String urgen_phone) { this.urgen_phone = urgen_phone; }
    public String getHospital() { return hospital; }
    public String getDepartment() { return department; }
    public String getMed_history() { return med_history; }
    public String getCustom_par() { return custom_par; }

    @Override
    public String toString() {
        return "EcgUserInfo{name=" + name + ", sex=" + sex + ", birthday=" + birthday + ", phone=" + phoneNumber
                + ", userId=" + userId + ", pacemakerInd=" + pacemakerInd + ", appEcgId=" + appEcgId
                + ", urgentPhone=" + urgen_phone + ", physSign=" + physSign + "}";
    }

    protected EcgUserInfo(Parcel in) {
        name = in.readString();
        sex = in.readString();
        birthday = in.readString();
        phoneNumber = in.readString();
        userId = in.readString();
        pacemakerInd = in.readInt();
        idCard = in.readString();
        physSign = in.readString();
        appEcgId = in.readString();
        urgen_phone = in.readString();
        hospital = in.readString();
        department = in.readString();
        med_history = in.readString();
        custom_par = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(birthday);
        dest.writeString(phoneNumber);
        dest.writeString(userId);
        dest.writeInt(pacemakerInd);
        dest.writeString(idCard);
        dest.writeString(physSign);
        dest.writeString(appEcgId);
        dest.writeString(urgen_phone);
        dest.writeString(hospital);
        dest.writeString(department);
        dest.writeString(med_history);
        dest.writeString(custom_par);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EcgUserInfo> CREATOR = new Creator<EcgUserInfo>() {
        @Override
        public EcgUserInfo createFromParcel(Parcel in) {
            return new EcgUserInfo(in);
        }

        @Override
        public EcgUserInfo[] newArray(int size) {
            return new EcgUserInfo[size];
        }
    };
}
