/*
 * Carries one message string fixed at construction, returned as-is by getMessage.
 */
package com.zenredor.eventbus;

public class MessageEvent {

    // MEMBER VARIABLES
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
