/*
 * Location and slot identifiers read from JSON, along with a location name.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationInfo implements Serializable {

    @Expose
    @SerializedName("location_name")
    private String locationName;

    /**
     * These boxed Integer fields stay null when their key is missing, so unboxing one into an int
     * throws NullPointerException; check for null first.
     */
    @Expose
    @SerializedName("location_id")
    private Integer locationId;

    @Expose
    @SerializedName("container_id")
    private Integer containerId;

    @Expose
    @SerializedName("slot_id")
    private Integer slotId;

    public String getLocationName() {
        return locationName;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public Integer getContainerId() {
        return containerId;
    }

    public Integer getSlotId() {
        return slotId;
    }
}
