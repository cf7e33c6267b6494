/*
 * Turns a "yyyy-MM-dd" birthday string into an age in whole years, returned as a string.
 * stringToInt parses the date and writes year, month and day into static fields that BirthdayToAge
 * then reads, so every call passes its parse result through shared static state.
 */
package com.welranex.health.Utils;

import com.blankj.utilcode.util.LogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdayToAgeUtil {
    /**
     * month and day are 1-based calendar values; age and ageStr keep the most recent result.
     */
    private static  int year,month,day,age;
    private static  String birthday;
    private static  String ageStr;

    public static String BirthdayToAge(String date) {
        birthday = date;
        stringToInt(birthday,"yyyy-MM-dd");
        Calendar cal=Calendar.getInstance();
        int yearNow=cal.get(Calendar.YEAR);
        int monthNow=cal.get(Calendar.MONTH)+1;
        int dayNow=cal.get(Calendar.DATE);

        // Example: birth month 6 day 15, today month 6 day 10, year difference 24: month is 0 and
        // day is -5, so age becomes 23.
        age = yearNow - year;
        int month = monthNow - BirthdayToAgeUtil.month;
        int day = dayNow - BirthdayToAgeUtil.day;

        if (age > 0) {
            if (month < 0) {
                age = age - 1;
            } else if (month == 0) {
                if (day < 0) {
                    age = age - 1;
                }
            }
        } else{
            age = 0;
            ageStr = "" + String.valueOf(age);
            return ageStr;
        }

        ageStr = "" + String.valueOf(age);
        return ageStr;
    }

    /**
     * 字符串转日期
     */
    private static Date stringToDate(String dateStr, String formatStr){
        DateFormat sdf = new SimpleDateFormat(formatStr);
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range part such as month 13
            // rolls into the next year instead of failing.
            return sdf.parse(dateStr);
        } catch (Exception e) {
            // A null result makes c.setTime throw NullPointerException, which the catch in
            // stringToInt handles.
            return null;
        }
    }

    private static void stringToInt(String dateStr, String formatStr) {
        try {
            Calendar c = Calendar.getInstance();// 获得一个日历
            Date date = null;
            date = stringToDate(dateStr, formatStr);
            c.setTime(date);// 设置日历时间
            if (date != null) {
                year = c.get(Calendar.YEAR);// 获取年份
                month = c.get(Calendar.MONTH) + 1;// 获取月份
                day = c.get(Calendar.DAY_OF_MONTH);// 获取日
            }
        } catch (Exception e) {
            LogUtils.d("Exception："+e);
            // An unreadable birthday gives age 0, not the age of the previous call's birthday.
            year = Calendar.getInstance().get(Calendar.YEAR);
        }
    }
}
