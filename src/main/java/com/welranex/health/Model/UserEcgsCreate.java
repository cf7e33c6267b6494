/*
 * Values for creating an ECG session: an app-side ECG id, SDK and ECG modes, an app id and secret,
 * a card number and key, an upload limit, and the patient's id, name, sex, birthday, phone and
 * urgent phone.
 */
package com.welranex.health.Model;

public class UserEcgsCreate {
    private String app_ecg_id;
    private String sdk_mode;
    private String app_id;
    private String app_secret;
    private String ecgCardNo;
    private String ecgCardKey;
    private String ecg_mode;
    /**
     * Every field is a String, even those with numeric names such as max_upload_num and user_id,
     * so callers must parse them as needed.
     */
    private String max_upload_num;
    private String user_id;
    private String user_name;
    private String sex;
    private String birthday;
    private String phone_number;
    private String urgen_phone;

    public String getApp_ecg_id() {
        return app_ecg_id;
    }

    public String getSdk_mode() {
        return sdk_mode;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public String getEcgCardNo() {
        return ecgCardNo;
    }

    public String getEcgCardKey() {
        return ecgCardKey;
    }

    public String getEcg_mode() {
        return ecg_mode;
    }

    public String getMax_upload_num() {
        return max_upload_num;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getUrgen_phone() {
        return urgen_phone;
    }
}
