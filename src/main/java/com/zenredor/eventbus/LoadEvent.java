/*
 * A marker event with no fields, so subscribers can tell it apart only by class.
 */
package com.zenredor.eventbus;

public class LoadEvent {

    public LoadEvent() {
        
    }
}
