/*
 * An empty event with no data, so its class alone is the signal.
 */
package com.zenredor.eventbus;

public class CancelEvent {

    public CancelEvent() {
        
    }
}
