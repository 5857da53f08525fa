/*
 * An empty event, so subscribers recognise it purely by its type.
 */
package com.zenredor.eventbus;

public class NameEvent {

    public NameEvent() {
        
    }
}
