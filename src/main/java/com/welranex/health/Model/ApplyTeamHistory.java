/*
 * One team application: the team, the time it was made as an unparsed string, and an integer
 * status.
 */
package com.welranex.health.Model;

public class ApplyTeamHistory {
    private UserTeam team;
    private String created_time;
    private int status;

    public UserTeam getTeam() {
        return team;
    }

    public String getCreated_time() {
        return created_time;
    }

    public int getStatus() {
        return status;
    }
}
