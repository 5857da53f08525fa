/*
 * A marker event without data, so subscribers identify it by type.
 */
package com.zenredor.eventbus;

public class RetryEvent {

    public RetryEvent() {
        
    }
}
