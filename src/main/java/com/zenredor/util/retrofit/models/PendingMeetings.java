/*
 * Reads how many pending meetings remain, sent as a string that may hold a number or the word
 * unlimited.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PendingMeetings {
    @Expose
    @SerializedName("pending_meetings_left")
    String pendingMeetingsLeft;

    public int getPendingMeetingsLeft() {

        if ("unlimited".equalsIgnoreCase(pendingMeetingsLeft)) {
            return -1;
        }

        // -1 covers both "unlimited" in any case and any value that fails to parse, such as null
        // or "abc"; "3" gives 3.
        int pendingMeetings = -1;

        try {
            pendingMeetings = Integer.parseInt(pendingMeetingsLeft);
        } catch (Exception e) {}

        return pendingMeetings;
    }
}
