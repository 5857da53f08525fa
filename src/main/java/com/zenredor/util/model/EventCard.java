/*
 * Card data for one event, read from JSON by Gson and exposed through read-only getters;
 * getHeading is an alias for the title and getDescription an alias for the summary.
 */
package com.zenredor.util.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventCard implements Serializable {

    /**
     * Gson fills this from either "title" or "name".
     */
    @Expose
    @SerializedName(value = "title", alternate = "name")
    String title;
    @Expose
    @SerializedName(value = "subtitle", alternate = "headline")
    String subtitle;
    @Expose
    @SerializedName(value = "image", alternate = "picture_url")
    String imageUrl;
    @Expose
    @SerializedName("id")
    long id;
    /**
     * Starts as an empty string, so it stays empty rather than null when the key is absent.
     */
    @Expose
    @SerializedName("default_meeting_location")
    String defaultMeetingLocation = "";
    @Expose
    @SerializedName("summary")
    String summary;
    @Expose
    @SerializedName("promoted")
    Integer promoted = 0;
    @Expose
    @SerializedName("promotion_level")
    String promotionLevel;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public long getId() {
        return id;
    }

    public String getDefaultMeetingLocation() {
        return defaultMeetingLocation;
    }

    public String getHeading() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Only the value 1 counts as promoted: 0, 2 or any other number gives false.
     */
    public boolean isPromoted() {
        return promoted == 1;
    }

    public String getPromotionLevel() {
        return promotionLevel;
    }
}
