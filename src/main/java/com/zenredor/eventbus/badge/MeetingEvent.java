/*
 * An empty event class, so subscribers tell it apart by type.
 */
package com.zenredor.eventbus.badge;

public class MeetingEvent {

    public MeetingEvent() {

    }
}
