/*
 * Event type with no fields or methods; only its class tells receivers what happened.
 */
package com.welranex.health.Event;

public class IMMessageEvent {
}
