/*
 * A data-less event, so its type alone is what subscribers receive.
 */
package com.zenredor.eventbus;

public class StopEvent {

    public StopEvent() {
        
    }
}
