/*
 * An empty event, so subscribers match it by class alone.
 */
package com.zenredor.eventbus.badge;

public class DetailEvent {

    public DetailEvent() {

    }
}
