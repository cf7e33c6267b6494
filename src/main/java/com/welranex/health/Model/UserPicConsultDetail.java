/*
 * Full detail of one picture-and-text consult: the UserPicConsult fields plus the department, the
 * picture list, the receipt time and an expiration float. It has only getters, so an instance
 * keeps whatever values it was built with.
 */
package com.welranex.health.Model;

import java.util.List;

public class UserPicConsultDetail {
    private int id;
    private int status;
    private String created_time;
    private User user;
    /**
     * Holds the full Department, including its nested hospital, not just an id.
     */
    private Department department;
    private String duration;
    private String description;
    private String other;
    /**
     * A list field that was never set is null, not empty, so check it before looping.
     */
    private List<PicsBean> pics;
    private String receipt_time;
    private float expiration;
    private User doctor;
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

    public User getUser() {
        return user;
    }

    public Department getDepartment() {
        return department;
    }

    public String getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public String getOther() {
        return other;
    }

    public List<PicsBean> getPics() {
        return pics;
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

    /**
     * Has the same shape as UserArchives.PicsBean but is a separate type, so the two lists cannot
     * be assigned to each other.
     */
    public static class PicsBean {
        private String pic;
        private String pic_thumb;

        public String getPic() {
            return pic;
        }

        public String getPic_thumb() {
            return pic_thumb;
        }
    }
}
