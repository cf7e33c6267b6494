// Stand-in for the vendor ECG library's PersonInfoFor24Hours (com.symetia.ecg.axd.lib, not served by
// any registry): the wearer and start time sent to the recorder with the 24-hour (Holter) command.
package com.symetia.ecg.axd.lib.collect.bean;

public class PersonInfoFor24Hours {

    private String name;
    private byte sex;
    private byte birthYear;
    private byte birthMonth;
    private byte birthDay;
    private byte year;
    private byte month;
    private byte day;
    private byte hour;
    private byte minute;
    private byte second;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public byte getSex() { return sex; }
    public void setSex(byte sex) { this.sex = sex; }
    public byte getBirthYear() { return birthYear; }
    public void setBirthYear(byte birthYear) { this.birthYear = birthYear; }
    public byte getBirthMonth() { return birthMonth; }
    public void setBirthMonth(byte birthMonth) { this.birthMonth = birthMonth; }
    public byte getBirthDay() { return birthDay; }
    public void setBirthDay(byte birthDay) { this.birthDay = birthDay; }
    public byte getYear() { return year; }
    public void setYear(byte year) { this.year = year; }
    public byte getMonth() { return month; }
    public void setMonth(byte month) { this.month = month; }
    public byte getDay() { return day; }
    public void setDay(byte day) { this.day = day; }
    public byte getHour() { return hour; }
    public void setHour(byte hour) { this.hour = hour; }
    public byte getMinute() { return minute; }
    public void setMinute(byte minute) { this.minute = minute; }
    public byte getSecond() { return second; }
    public void setSecond(byte second) { this.second = second; }
}
