/*
 * A user account and profile, used for both patients and doctors in the other models. It holds
 * session values (access token, IM id and secret) alongside profile data: name, avatar, gender
 * code, birthday, contact, height, weight and health history texts.
 */
package com.welranex.health.Model;

public class User {
    private int id;
    private String accesstoken;
    private String im_id;
    private String im_secret;
    private String realname;
    private String avatar;
    /**
     * Gender, height and weight are ints that read 0 when never set, which looks the same as a
     * real zero.
     */
    private int gender;
    private String birthday;
    private String contact;
    private int height;
    private int weight;
    /**
     * The history, allergy and habit fields are free text.
     */
    private String medicalhistory;
    private String familyhistory;
    private String foodallergy;
    private String drugallergy;
    private String habit;

    public int getId() {
        return id;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public String getIm_id() {
        return im_id;
    }

    public String getIm_secret() {
        return im_secret;
    }

    public String getRealname() {
        return realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getContact() {
        return contact;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public String getMedicalhistory() {
        return medicalhistory;
    }

    public String getFamilyhistory() {
        return familyhistory;
    }

    public String getFoodallergy() {
        return foodallergy;
    }

    public String getDrugallergy() {
        return drugallergy;
    }

    public String getHabit() {
        return habit;
    }
}
