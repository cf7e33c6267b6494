// Stand-in for the vendor ECG library's CollectTools (com.symetia.ecg.axd.lib, not served by any
// registry): the checks the collecting screen runs on the app id, secret, ECG card and user data.
// The app id, secret and ECG card are verified by the vendor against its own keys, which are not
// here: isAppIdValid, isAppSecretValid, isValidEcgCardNo and isValidEcgCardKey accept nothing. The
// app-id format check accepts only the two shapes of the vendor's own app ids in the screen (20
// digits, or 11 letters). The user-data checks are plain format checks.
package com.symetia.ecg.axd.lib.collect.otherTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class CollectTools {

    private static final Pattern APP_ID_FORMAT = Pattern.compile("[0-9]{20}|[A-Za-z]{11}");
    private static final Pattern NAME = Pattern.compile("[\\p{L}·• ]{1,30}");
    private static final Pattern PHONE = Pattern.compile("1[3-9][0-9]{9}");
    private static final Pattern USER_ID = Pattern.compile("[A-Za-z0-9_\\-]{1,64}");
    private static final Pattern ID_CARD = Pattern.compile("[0-9]{17}[0-9Xx]|[0-9]{15}");

    public static boolean isAppIdFormatValid(String appId) {
        return appId != null && APP_ID_FORMAT.matcher(appId).matches();
    }

    /** Needs the vendor's key: refuses. */
    public static boolean isAppIdValid(String appId) {
        return false;
    }

    /** Needs the vendor's key: refuses. */
    public static boolean isAppSecretValid(String appSecret) {
        return false;
    }

    /** Needs the vendor's card register: refuses. */
    public static boolean isValidEcgCardNo(String cardNo) {
        return false;
    }

    /** Needs the vendor's card register: refuses. */
    public static boolean isValidEcgCardKey(String cardKey) {
        return false;
    }

    public static boolean isValidName(String name) {
        return name != null && NAME.matcher(name.trim()).matches();
    }

    /** "0" or "1". */
    public static boolean isValidSex(String sex) {
        return "0".equals(sex) || "1".equals(sex);
    }

    /** A real past date, yyyy-MM-dd, from 1900 on. */
    public static boolean isValidBirthday(String birthday) {
        if (birthday == null || !birthday.matches("(19|20)[0-9]{2}-[0-9]{2}-[0-9]{2}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setLenient(false);
        try {
            return !format.parse(birthday).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /** A mainland mobile number: 11 digits from 13x to 19x. */
    public static boolean isPhoneFormat(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isPhoneAccepted(String phone) {
        return isPhoneFormat(phone);
    }

    public static boolean isUserIdFormat(String userId) {
        return userId != null && USER_ID.matcher(userId).matches();
    }

    public static boolean isUserIdAccepted(String userId) {
        return isUserIdFormat(userId);
    }

    /** -1 unknown, 0 no, 1 yes. */
    public static boolean isValidPacemakerInd(String pacemakerInd) {
        return "-1".equals(pacemakerInd) || "0".equals(pacemakerInd) || "1".equals(pacemakerInd);
    }

    public static boolean isValidIdCard(String idCard) {
        return idCard != null && ID_CARD.matcher(idCard).matches();
    }

    public static boolean isValidFreeText(String text) {
        return text != null && text.length() <= 500;
    }

    public static boolean isValidAppEcgId(String appEcgId) {
        return appEcgId != null && USER_ID.matcher(appEcgId).matches();
    }

    public static boolean isValidOrgName(String name) {
        return name != null && name.trim().length() > 0 && name.length() <= 50;
    }

    public static boolean isValidMedHistory(String history) {
        return isValidFreeText(history);
    }
}
