/*
 * Event object pairing an operation type, affirm (0) or cancel (1), with the id it applies to. The
 * field defaults are replaced by the single constructor, which takes both values as given without
 * checking the type.
 */
package com.welranex.health.Event;

public class MissionOperateMessageEvent {
    public static final int EventTypeAffirm = 0;
    public static final int EventTypeCancel = 1;

    private int mEventType = EventTypeAffirm;
    private String mEventId = "";

    public MissionOperateMessageEvent(int type, String id){
        mEventType = type;
        mEventId = id;
    }

    public int getEventType() {
        return mEventType;
    }

    public void setEventType(int eventType) {
        mEventType = eventType;
    }

    public String getEventId() {
        return mEventId;
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }
}
