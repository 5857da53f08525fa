/*
 * A data-less event whose type alone tells subscribers what happened.
 */
package com.zenredor.eventbus.badge;

public class LocationEvent {

    public LocationEvent() {

    }
}
