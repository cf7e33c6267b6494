/*
 * An error body with a numeric code and a message, read only through getters.
 */
package com.welranex.health.Model;

public class APIError {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
