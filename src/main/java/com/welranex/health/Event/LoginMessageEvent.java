/*
 * Event object telling whether a login or a logout happened, as EventTypeLogin (0) or
 * EventTypeLogout (1); the constructor accepts any int unchecked.
 */
package com.welranex.health.Event;

public class LoginMessageEvent {
    public static final int EventTypeLogin = 0;
    public static final int EventTypeLogout = 1;

    private int mEventType = EventTypeLogin;

    public LoginMessageEvent(int type){
        mEventType = type;
    }

    public int getEventType() {
        return mEventType;
    }

    public void setEventType(int eventType) {
        mEventType = eventType;
    }
}
