/*
 * A department with its hospital name nested in HospitalBean; isVailed decides whether
 * DepartmentActivity lets it be chosen.
 */
package com.welranex.health.Model;

public class Department {
    private int id;
    private String name;
    private boolean ecg;
    private boolean vailed;
    private String template;
    private HospitalBean hospital;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEcg() {
        return ecg;
    }

    public boolean isVailed() {
        return vailed;
    }

    public String getTemplate() {
        return template;
    }

    public HospitalBean getHospital() {
        return hospital;
    }

    /**
     * A separate nested type holding only the hospital name; getHospital returns null when no
     * hospital was set.
     */
    public static class HospitalBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
