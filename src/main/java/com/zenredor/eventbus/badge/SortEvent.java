/*
 * A marker event with no fields, so only its class matters.
 */
package com.zenredor.eventbus.badge;

public class SortEvent {

    public SortEvent() {

    }
}
