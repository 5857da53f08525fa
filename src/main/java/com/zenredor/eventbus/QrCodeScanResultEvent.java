package com.zenredor.eventbus;

/**
 * The QR code scan id of the user for one event (container).
 */
public class QrCodeScanResultEvent {

    private final String scanId;
    private final long eventId;

    public QrCodeScanResultEvent(String scanId, long eventId) {
        this.scanId = scanId;
        this.eventId = eventId;
    }

    public String getScanId() {
        return scanId;
    }

    public long getEventId() {
        return eventId;
    }
}
