// Stand-in for the vendor ECG library's HolterUserInfo (com.symetia.ecg.axd.lib, not served by any
// registry): the wearer of a 24-hour (Holter) recording, extra "ecg_holter_user_info".
package com.symetia.ecg.axd.lib.collect.bean;

import java.io.Serializable;

public class HolterUserInfo implements Serializable {

    private String userName;
    /** "1" male, anything else female. */
    private String sex;
    /** yyyy-MM-dd */
    private String birthday;

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
}
