/*
 * Carries the Account passed at construction. getModel returns that same instance, uncopied, to
 * every subscriber.
 */
package com.zenredor.eventbus.badge;

import com.zenredor.util.retrofit.models.Account;

public class UserEvent {

    // MEMBER VARIABLES
    private Account model;

    public UserEvent(Account model) {
        this.model = model;
    }

    public Account getModel() {
        return model;
    }
}
