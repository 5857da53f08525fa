/*
 * Two server-reported booleans about meeting availability and the pending limit; a missing key
 * reads as false because the fields are primitives.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MeetingStatus {
    @Expose
    @SerializedName("meeting_available")
    private boolean meetingAvailable;

    @Expose
    @SerializedName("pending_limit_hit")
    private boolean pendingLimitHit;

    public boolean isMeetingAvailable() {
        return meetingAvailable;
    }

    public boolean isPendingLimitHit() {
        return pendingLimitHit;
    }
}
