/*
 * A data-less event type, so it is recognised by class alone.
 */
package com.zenredor.eventbus.badge;

public class ShareEvent {

    public ShareEvent() {

    }
}
