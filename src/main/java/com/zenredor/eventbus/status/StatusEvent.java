/*
 * An empty event, so subscribers identify it purely by its class.
 */
package com.zenredor.eventbus.status;

public class StatusEvent {

    public StatusEvent() {
        
    }
}
