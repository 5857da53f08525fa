/*
 * A data-less event that subscribers can match only by class.
 */
package com.zenredor.eventbus;

public class QueryEvent {

    public QueryEvent() {
        
    }
}
