/*
 * Mutable data holder for one ECG reading task and the user it belongs to, who is held in the
 * nested UserBean. Every method only gets or sets a single field, with no checks or conversion.
 * Times are kept as raw strings, and several fields are typed Object, so callers must inspect or
 * cast them. Expiration is the only boxed number, so it alone can be null, while the int fields
 * default to 0.
 */
package com.welranex.health.Model;

public class DoctorMission {

    private int id;
    /**
     * Primitive boolean, so an instance that never had it set reads as false.
     */
    private boolean approve;
    /**
     * Kept as an unparsed string; any date handling is left to callers.
     */
    private String created_time;
    private UserBean user;
    /**
     * Typed Object, so any value, including null, can be stored; readers have to check its runtime
     * type before use.
     */
    private Object doctor;
    /**
     * The three image fields are independent strings; setting one does not fill or clear the
     * others.
     */
    private String ecg_pic;
    private String ecg_pic_backup;
    /**
     * Numeric ECG id, separate from the string-typed app_ecg_id below; the two are set
     * independently and nothing here keeps them in step.
     */
    private int ecg_id;
    private String app_ecg_id;
    private int pacemaker;
    private String phys_sign;
    /**
     * No range is enforced; any int is accepted, and a fresh instance holds 0.
     */
    private int status;
    private int appraise_category;
    /**
     * Object-typed like doctor and appraise_time, so the setter accepts anything and the getter
     * hands back an Object that must be cast.
     */
    private Object appraise_description;
    /**
     * Unlike appraise_time, this time is typed String.
     */
    private String receipt_time;
    private Object appraise_time;
    private String ecg_pic_thumb;
    private String phys_normal;
    private String phys_other;
    /**
     * Boxed Float, so it stays null until set; unboxing a null result of getExpiration into a
     * float throws NullPointerException.
     */
    private Float expiration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Uses the is-prefix getter form because the field is a primitive boolean.
     */
    public boolean isApprove() {
        return approve;
    }

    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Returns the raw Object as stored, with no cast.
     */
    public Object getDoctor() {
        return doctor;
    }

    public void setDoctor(Object doctor) {
        this.doctor = doctor;
    }

    public String getEcg_pic() {
        return ecg_pic;
    }

    public void setEcg_pic(String ecg_pic) {
        this.ecg_pic = ecg_pic;
    }

    public String getEcg_pic_backup() {
        return ecg_pic_backup;
    }

    public void setEcg_pic_backup(String ecg_pic_backup) {
        this.ecg_pic_backup = ecg_pic_backup;
    }

    public int getEcg_id() {
        return ecg_id;
    }

    public void setEcg_id(int ecg_id) {
        this.ecg_id = ecg_id;
    }

    public String getApp_ecg_id() {
        return app_ecg_id;
    }

    public void setApp_ecg_id(String app_ecg_id) {
        this.app_ecg_id = app_ecg_id;
    }

    public int getPacemaker() {
        return pacemaker;
    }

    public void setPacemaker(int pacemaker) {
        this.pacemaker = pacemaker;
    }

    public String getPhys_sign() {
        return phys_sign;
    }

    public void setPhys_sign(String phys_sign) {
        this.phys_sign = phys_sign;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAppraise_category() {
        return appraise_category;
    }

    public void setAppraise_category(int appraise_category) {
        this.appraise_category = appraise_category;
    }

    public Object getAppraise_description() {
        return appraise_description;
    }

    public void setAppraise_description(Object appraise_description) {
        this.appraise_description = appraise_description;
    }

    public String getReceipt_time() {
        return receipt_time;
    }

    public void setReceipt_time(String receipt_time) {
        this.receipt_time = receipt_time;
    }

    public Object getAppraise_time() {
        return appraise_time;
    }

    public void setAppraise_time(Object appraise_time) {
        this.appraise_time = appraise_time;
    }

    public String getEcg_pic_thumb() {
        return ecg_pic_thumb;
    }

    public void setEcg_pic_thumb(String ecg_pic_thumb) {
        this.ecg_pic_thumb = ecg_pic_thumb;
    }

    public String getPhys_normal() {
        return phys_normal;
    }

    public void setPhys_normal(String phys_normal) {
        this.phys_normal = phys_normal;
    }

    public String getPhys_other() {
        return phys_other;
    }

    public void setPhys_other(String phys_other) {
        this.phys_other = phys_other;
    }

    /**
     * May return null, so compare with null before doing arithmetic.
     */
    public Float getExpiration() {
        return expiration;
    }

    public void setExpiration(Float expiration) {
        this.expiration = expiration;
    }

    /**
     * Nested static class, so it can be created without a DoctorMission instance; it holds the
     * user's profile fields and, like its outer class, only stores and returns them.
     */
    public static class UserBean {

        private int id;
        private String created_time;
        private String realname;
        /**
         * summary, signature and habit are Object-typed while the other text fields are String, so
         * these three need casting.
         */
        private Object summary;
        private int gender;
        private Object signature;
        private String avatar;
        private String birthday;
        /**
         * height and weight are plain ints with no unit or range checked here; unset values read
         * as 0.
         */
        private int height;
        private int weight;
        private String drugallergy;
        private String foodallergy;
        private String medicalhistory;
        private String familyhistory;
        private Object habit;
        /**
         * Stored as a String even though it is an id, unlike the int id field above.
         */
        private String im_id;
        /**
         * Another unchecked int code; its meaning is not fixed anywhere in this class.
         */
        private int type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public Object getSummary() {
            return summary;
        }

        public void setSummary(Object summary) {
            this.summary = summary;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public Object getSignature() {
            return signature;
        }

        public void setSignature(Object signature) {
            this.signature = signature;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public String getDrugallergy() {
            return drugallergy;
        }

        public void setDrugallergy(String drugallergy) {
            this.drugallergy = drugallergy;
        }

        public String getFoodallergy() {
            return foodallergy;
        }

        public void setFoodallergy(String foodallergy) {
            this.foodallergy = foodallergy;
        }

        public String getMedicalhistory() {
            return medicalhistory;
        }

        public void setMedicalhistory(String medicalhistory) {
            this.medicalhistory = medicalhistory;
        }

        public String getFamilyhistory() {
            return familyhistory;
        }

        public void setFamilyhistory(String familyhistory) {
            this.familyhistory = familyhistory;
        }

        public Object getHabit() {
            return habit;
        }

        public void setHabit(Object habit) {
            this.habit = habit;
        }

        public String getIm_id() {
            return im_id;
        }

        public void setIm_id(String im_id) {
            this.im_id = im_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
