/*
 * A list summary of one ECG request: id, status, creation time, the doctor and the appraisal
 * fields, without the pictures or patient found in EcgsDetail.
 */
package com.welranex.health.Model;

public class UserEcg {
    private int id;
    private int status;
    private String created_time;
    private User doctor;
    /**
     * The appraisal category is an int code whose values are not defined in this class.
     */
    private int appraise_category;
    private String appraise_description;
    private String appraise_time;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getCreated_time() {
        return created_time;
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
