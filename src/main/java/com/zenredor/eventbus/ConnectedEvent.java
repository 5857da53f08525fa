/*
 * A FlagEvent subtype, so subscribers match it by class and read isEnabled.
 */
package com.zenredor.eventbus;

public class ConnectedEvent extends FlagEvent {

    public ConnectedEvent(boolean enabled) {
        super(enabled);
    }
}
