/*
 * An empty event with no fields, so only its class distinguishes it.
 */
package com.zenredor.eventbus;

public class ResetEvent {
}
