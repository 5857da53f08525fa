/*
 * Request to meet a recipient at a location and slot within a container, with a message.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

public class MeetingRequest {
    @SerializedName("container_id")
    long containerId;

    @SerializedName("location_id")
    long locationId;

    @SerializedName("recipient_id")
    long recipientId;

    @SerializedName("slot_id")
    long slotId;

    @SerializedName("message")
    String message;

    /**
     * The four long ids are positional in the order container, location, recipient, slot, which
     * differs from MeetingRecord's order.
     */
    public MeetingRequest(long containerId, long locationId, long recipientId, long slotId, String message) {
        this.containerId = containerId;
        this.locationId = locationId;
        this.recipientId = recipientId;
        this.slotId = slotId;
        this.message = message;
    }
}
