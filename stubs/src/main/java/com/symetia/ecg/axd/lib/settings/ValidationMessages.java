// Stand-in for the vendor ECG library's ValidationMessages (com.symetia.ecg.axd.lib, not served by
// any registry): the codes (extra "ret_code") and messages (extra "err_msg") the collecting screen
// returns with result 11201 when a check fails. The vendor's own code values are not known here;
// these are this stand-in's numbering.
package com.symetia.ecg.axd.lib.settings;

public class ValidationMessages {

    public static final String APP_ID_ERROR_CODE = "11101";
    public static final String APP_ID_EMPTY_MESSAGE = "appId不能为空";
    public static final String APP_ID_FORMAT_MESSAGE = "appId格式错误";
    public static final String APP_ID_INVALID_MESSAGE = "appId无效";
    public static final String APP_SECRET_ERROR_CODE = "11102";
    public static final String APP_SECRET_EMPTY_MESSAGE = "appSecret不能为空";
    public static final String APP_SECRET_INVALID_MESSAGE = "appSecret无效";
    public static final String COLLECT_MODE_ERROR_CODE = "11103";
    public static final String COLLECT_MODE_ERROR_MESSAGE = "采集模式错误";

    public static final String NAME_CODE = "11111";
    public static final String NAME_EMPTY_MSG = "姓名不能为空";
    public static final String NAME_INVALID_MSG = "姓名格式错误";
    public static final String SEX_CODE = "11112";
    public static final String SEX_EMPTY_MSG = "性别不能为空";
    public static final String SEX_INVALID_MSG = "性别格式错误";
    public static final String BIRTHDAY_CODE = "11113";
    public static final String BIRTHDAY_EMPTY_MSG = "生日不能为空";
    public static final String BIRTHDAY_INVALID_MSG = "生日格式错误";
    public static final String PHONE_CODE = "11114";
    public static final String PHONE_EMPTY_MSG = "手机号不能为空";
    public static final String PHONE_FORMAT_INVALID_MSG = "手机号格式错误";
    public static final String PHONE_NOT_ACCEPTED_MSG = "手机号不可用";
    public static final String USER_ID_CODE = "11115";
    public static final String USER_ID_EMPTY_MSG = "用户ID不能为空";
    public static final String USER_ID_FORMAT_INVALID_MSG = "用户ID格式错误";
    public static final String USER_ID_NOT_ACCEPTED_MSG = "用户ID不可用";
    public static final String PACEMAKER_CODE = "11116";
    public static final String PACEMAKER_INVALID_MSG = "起搏器标识错误";
    public static final String ID_CARD_CODE = "11117";
    public static final String ID_CARD_INVALID_MSG = "身份证号格式错误";
    public static final String PHYS_SIGN_CODE = "11118";
    public static final String PHYS_SIGN_INVALID_MSG = "体征描述格式错误";
    public static final String APP_ECG_ID_CODE = "11119";
    public static final String APP_ECG_ID_INVALID_MSG = "appEcgId格式错误";

    public static final String ECG_CARD_NO_CODE = "11120";
    public static final String ECG_CARD_NO_EMPTY_MSG = "心电卡号不能为空";
    public static final String ECG_CARD_NO_INVALID_MSG = "心电卡号无效";
    public static final String ECG_CARD_KEY_CODE = "11121";
    public static final String ECG_CARD_KEY_EMPTY_MSG = "心电卡密不能为空";
    public static final String ECG_CARD_KEY_INVALID_MSG = "心电卡密无效";

    public static final String URGENT_PHONE_CODE = "11122";
    public static final String URGENT_PHONE_EMPTY_MSG = "紧急联系电话不能为空";
    public static final String URGENT_PHONE_FORMAT_INVALID_MSG = "紧急联系电话格式错误";
    public static final String URGENT_PHONE_NOT_ACCEPTED_MSG = "紧急联系电话不可用";
    public static final String HOSPITAL_CODE = "11123";
    public static final String HOSPITAL_INVALID_MSG = "医院名称格式错误";
    public static final String DEPARTMENT_CODE = "11124";
    public static final String DEPARTMENT_INVALID_MSG = "科室名称格式错误";
    public static final String MED_HISTORY_CODE = "11125";
    public static final String MED_HISTORY_INVALID_MSG = "病史格式错误";
    public static final String CUSTOM_PAR_CODE = "11126";
    public static final String CUSTOM_PAR_INVALID_MSG = "自定义参数格式错误";
}
