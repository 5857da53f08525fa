/*
 * An empty event type whose class is its only information.
 */
package com.zenredor.eventbus;

public class SelectEvent {

    public SelectEvent() {
        
    }
}
