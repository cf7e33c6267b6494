/*
 * Holds a team's id, title, name and Department behind getters only; nothing here assigns them, so
 * they stay 0 or null until filled from outside.
 */
package com.welranex.health.Model;

public class UserTeam {
    private int id;
    private String title;
    private String name;
    private Department department;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public Department getDepartment() {
        return department;
    }
}
