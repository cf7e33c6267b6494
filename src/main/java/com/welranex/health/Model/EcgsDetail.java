/*
 * Full detail of one ECG record: three picture strings, an automatic result (category, text and
 * time), the patient and the doctor as User, physician notes, status, receipt time, expiration and
 * the appraisal. It has getters only, so every field keeps the value it was built with.
 */
package com.welranex.health.Model;

public class EcgsDetail {
    private int id;
    /**
     * A string id, separate from the numeric id above.
     */
    private String ecg_id;
    private String ecg_pic;
    private String ecg_pic_thumb;
    private String ecg_pic_backup;
    private int ai_category;
    private String ai_description;
    private String ai_time;
    private User user;
    private int pacemaker;
    private String phys_normal;
    private String phys_other;
    /**
     * All times in this class are kept as raw strings; nothing here parses them.
     */
    private String created_time;
    private int status;
    private String receipt_time;
    /**
     * This is the only float field; this class does not fix its unit.
     */
    private float expiration;
    /**
     * The doctor uses the same User type as the patient, so both share fields such as realname and
     * avatar.
     */
    private User doctor;
    /**
     * The appraisal category, text and time match the same fields in UserEcg and UserPicConsult.
     */
    private int appraise_category;
    private String appraise_description;
    private String appraise_time;

    public int getId() {
        return id;
    }

    public String getEcg_id() {
        return ecg_id;
    }

    public String getEcg_pic() {
        return ecg_pic;
    }

    public String getEcg_pic_thumb() {
        return ecg_pic_thumb;
    }

    public String getEcg_pic_backup() {
        return ecg_pic_backup;
    }

    public int getAi_category() {
        return ai_category;
    }

    public String getAi_description() {
        return ai_description;
    }

    public String getAi_time() {
        return ai_time;
    }

    public User getUser() {
        return user;
    }

    public int getPacemaker() {
        return pacemaker;
    }

    public String getPhys_normal() {
        return phys_normal;
    }

    public String getPhys_other() {
        return phys_other;
    }

    public String getCreated_time() {
        return created_time;
    }

    public int getStatus() {
        return status;
    }

    public String getReceipt_time() {
        return receipt_time;
    }

    public float getExpiration() {
        return expiration;
    }

    public User getDoctor() {
        return doctor;
    }

    public int getAppraise_category() {
        return appraise_category;
    }

    public String getAppraise_description() {
        return appraise_description;
    }

    public String getAppraise_time() {
        return appraise_time;
    }
}
