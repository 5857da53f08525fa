/*
 * A marker event carrying no data, so it is identified by class.
 */
package com.zenredor.eventbus.badge;

public class ListEvent {

    public ListEvent() {
        
    }
}
