/*
 * An empty event, so subscribers can match it only by type.
 */
package com.zenredor.eventbus.badge;

public class ProfileEvent {

    public ProfileEvent() {
        
    }
}
