package com.zenredor.eventbus.badge;

/**
 * No payload; posted when the server has sent the requested e-mail (badge reminder or password
 * reset link).
 */
public class EmailSentEvent {

    public EmailSentEvent() {

    }
}
