/*
 * An empty event class, so its type itself carries the meaning.
 */
package com.zenredor.eventbus;

public class RefreshEvent {

    public RefreshEvent() {
        
    }
}
