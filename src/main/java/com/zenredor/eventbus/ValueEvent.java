/*
 * Stores one string value that is passed to its constructor.
 */
package com.zenredor.eventbus;

public class ValueEvent {

    // MEMBER VARIABLES
    private String value;

    public ValueEvent(String value) {
        this.value = value;
    }
}
