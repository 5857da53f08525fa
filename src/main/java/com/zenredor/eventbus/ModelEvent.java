/*
 * A data-less event type whose class alone identifies it.
 */
package com.zenredor.eventbus;

public class ModelEvent {

    public ModelEvent() {
        
    }
}
