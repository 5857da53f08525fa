/*
 * Body identifying a broadcast within a container, with both ids sent as strings; it is
 * Serializable but has no getters, so only serializers read it.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BroadcastRequest implements Serializable {
    @SerializedName("broadcast_id")
    String broadcastId;

    @SerializedName("container_id")
    String containerId;

    public BroadcastRequest(String broadcastId, String containerId) {
        this.broadcastId = broadcastId;
        this.containerId = containerId;
    }
}
