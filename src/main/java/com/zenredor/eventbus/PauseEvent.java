/*
 * A marker event with no data, so only its class matters.
 */
package com.zenredor.eventbus;

public class PauseEvent {

    public PauseEvent() {

    }
}
