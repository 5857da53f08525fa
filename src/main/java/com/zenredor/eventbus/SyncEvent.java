/*
 * A marker event carrying nothing, so only its class is significant.
 */
package com.zenredor.eventbus;

public class SyncEvent {

    public SyncEvent() {
        
    }
}
