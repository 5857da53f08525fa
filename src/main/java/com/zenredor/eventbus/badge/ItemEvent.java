/*
 * An empty event type, so only its class distinguishes it.
 */
package com.zenredor.eventbus.badge;

public class ItemEvent {

    public ItemEvent() {

    }
}
