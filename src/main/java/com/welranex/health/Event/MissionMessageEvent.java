/*
 * Carries one parsed frame. It has no setters or constructor, so type and ids stay null until a
 * reflection-based parser fills them.
 */
package com.welranex.health.Event;

import java.util.List;

/**
 * One frame of the mission websocket: type "up" (new missions) or "down" (taken), ids "ecg:N" or "pic:N".
 */
public class MissionMessageEvent {
    private String type;
    private List<String> ids;

    public String getType() {
        return type;
    }

    public List<String> getIds() {
        return ids;
    }
}
