/*
 * An event with no fields, so it is recognised only by class.
 */
package com.zenredor.eventbus.badge;

public class ImageEvent {

    public ImageEvent() {

    }
}
