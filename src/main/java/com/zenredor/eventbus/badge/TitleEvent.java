/*
 * Carries one name string set at construction and returned as-is by getName.
 */
package com.zenredor.eventbus.badge;

public class TitleEvent {

    // MEMBER VARIABLES
    private String name;

    public TitleEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
