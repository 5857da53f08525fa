/*
 * Describes a connectivity change or API failure by EventType, with an optional detail string.
 * Each of the three constants is one shared instance whose detail is null. The two-argument
 * constructor builds events that carry text.
 */
package com.zenredor.eventbus;

public class ConnectionEvent {

    public static final ConnectionEvent LOST = new ConnectionEvent(EventType.CONNECTION_LOST);
    public static final ConnectionEvent RESTORED = new ConnectionEvent(EventType.CONNECTION_RESTORED);
    public static final ConnectionEvent API_FAILED = new ConnectionEvent(EventType.API_CALL_FAILED);

    public final EventType type;

    private String detail;

    public ConnectionEvent(EventType type) {
        this.type = type;
    }

    public ConnectionEvent(EventType type, String detail) {
        this.type = type;
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public enum EventType {
        CONNECTION_LOST,
        CONNECTION_RESTORED,
        API_CALL_FAILED
    }
}
