/*
 * An empty event class whose type is its only information.
 */
package com.zenredor.eventbus.badge;

public class TagEvent {

    public TagEvent() {

    }
}
