/*
 * Carries a ViewMode. The no-argument constructor leaves it IN_DETAILS, and the other constructor
 * stores whatever mode it is given, null included.
 */
package com.zenredor.eventbus;

public class ViewModeEvent {

    // MEMBER VARIABLES
    private ViewMode mode = ViewMode.IN_DETAILS;

    public ViewModeEvent() {
        
    }

    public ViewModeEvent(ViewMode mode) {
        this.mode = mode;
    }

    public ViewMode getMode() {
        return mode;
    }

    public enum ViewMode {
        IN_SCHEDULE,
        IN_DETAILS
    }
}
