/*
 * Holds one boolean given at construction and read through isEnabled. Subclasses can also write
 * it.
 */
package com.zenredor.eventbus;

public class FlagEvent {

    // MEMBER VARIABLES
    protected boolean enabled;


    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
