/*
 * Wraps one message string set at construction and returned unchanged by getMessage.
 */
package com.zenredor.eventbus;

public class ErrorEvent {

    // MEMBER VARIABLES
    private String message;

    public ErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
