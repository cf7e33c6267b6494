/*
 * The result of performing an action: status, message, action and count, all strings, so count
 * must be parsed before any arithmetic.
 */
package com.welranex.health.Model;

public class UserActionDo {
    private String status;
    private String msg;
    private String action;
    private String count;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getAction() {
        return action;
    }

    public String getCount() {
        return count;
    }
}
