/*
 * One application to join a team: its own id, the team, the applying user, the creation time as a
 * string and an integer status.
 */
package com.welranex.health.Model;

public class DoctorApplyMember {
    private int id;
    private UserTeam team;
    private User user;
    private String created_time;
    private int status;

    public int getId() {
        return id;
    }

    public UserTeam getTeam() {
        return team;
    }

    public User getUser() {
        return user;
    }

    public String getCreated_time() {
        return created_time;
    }

    public int getStatus() {
        return status;
    }
}
