package com.zenredor.eventbus;

/**
 * Empty marker type, posted when the theme colour of the app has changed.
 */
public class ColorChangedEvent {
}
