/*
 * A marker event without fields, so only its class is significant.
 */
package com.zenredor.eventbus.badge;

public class NoteEvent {

    public NoteEvent() {

    }
}
