/*
 * A doctor's profile: avatar and name strings, a title wrapped in PositionaltitleBean, a
 * speciality and a summary.
 */
package com.welranex.health.Model;

public class DoctorInfo {
    private String avatar;
    private String realname;
    private PositionaltitleBean positionaltitle;
    private String speciality;
    private String summary;

    public String getAvatar() {
        return avatar;
    }

    public String getRealname() {
        return realname;
    }

    public PositionaltitleBean getPositionaltitle() {
        return positionaltitle;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Wraps only the title's name, so callers read getPositionaltitle().getName() and get a null
     * title object when none was set.
     */
    public static class PositionaltitleBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
