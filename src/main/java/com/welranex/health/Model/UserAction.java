/*
 * An action entry with a title, a code and an action string, all read-only.
 */
package com.welranex.health.Model;

public class UserAction {
    private String title;
    private String code;
    private String action;

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getAction() {
        return action;
    }
}
