/*
 * Describes a full meeting: its location and slot, both parties, its container, a message and a
 * status. All values are set by one constructor and serialized under snake_case keys.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

/**
 * Meeting record
 */
public class MeetingRecord {
    @SerializedName("location_id")
    long locationId;

    @SerializedName("slot_id")
    long slotId;

    @SerializedName("message")
    String message;

    @SerializedName("status")
    String status;

    @SerializedName("requestor_id")
    long requestorId;

    @SerializedName("recipient_id")
    long recipientId;

    @SerializedName("container_id")
    long containerId;

    /**
     * Arguments are positional and five are long, so swapping two ids still compiles; keep the
     * order location, slot, message, status, requestor, recipient, container.
     */
    public MeetingRecord(long locationId, long slotId, String message, String status, long requestorId, long recipientId, long containerId) {
        this.locationId = locationId;
        this.slotId = slotId;
        this.message = message;
        this.status = status;
        this.requestorId = requestorId;
        this.recipientId = recipientId;
        this.containerId = containerId;
    }
}
