/*
 * Carries one text string given at construction and returned unchanged by getText.
 */
package com.zenredor.eventbus;

public class TextEvent {

    // MEMBER VARIABLES
    private String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
