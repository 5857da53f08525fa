/*
 * A data-less marker event, so its type is its whole meaning.
 */
package com.zenredor.eventbus.badge;

public class FilterEvent {

    public FilterEvent() {

    }
}
