/*
 * An event with no data, so its class is the whole signal.
 */
package com.zenredor.eventbus.badge;

public class PhotoEvent {

    public PhotoEvent() {

    }
}
