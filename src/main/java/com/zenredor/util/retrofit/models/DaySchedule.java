/*
 * Pairs a date string with the TimeSlot entries deserialized for that date.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DaySchedule implements Serializable {

    @Expose
    @SerializedName("date")
    private String date;

    /**
     * Stays null rather than empty when the JSON has no timeslots key, so check it before
     * iterating.
     */
    @Expose
    @SerializedName("timeslots")
    private List<TimeSlot> timeslots = null;

    public String getDate() {
        return date;
    }

    public List<TimeSlot> getTimeslots() {
        return timeslots;
    }
}
