/*
 * Time slot with start and end strings and a list of locations, read by Gson. The locations list
 * is null when its key is absent.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TimeSlot implements Serializable {

    @SerializedName("time_start")
    @Expose
    private String timeStart;
    @SerializedName("time_end")
    @Expose
    private String timeEnd;
    @SerializedName("locations")
    @Expose
    private List<LocationInfo> locations = null;

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public List<LocationInfo> getLocations() {
        return locations;
    }

    /**
     * Joins the raw strings with " - ". For example, "09:00" and "09:30" give "09:00 - 09:30", and
     * a null end gives "09:00 - null".
     */
    public String getTimeRange() {
        return String.format("%s - %s", timeStart, timeEnd);
    }

}
