/*
 * Holds the signed-in user's account as Gson reads it from JSON: profile text, an access token,
 * job positions and a few counters. Each field is filled by matching its @SerializedName key.
 * After parsing, most values are read-only. Code can still change the container id, the
 * unread-message count and the action-needed count, and the two counter mutators clamp at zero so
 * neither count goes negative through them. The class is Serializable, so every field value it
 * holds must also be serializable.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Account implements Serializable {

    @SerializedName("id")
    @Expose
    private int userId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("headline")
    @Expose
    private String headline;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("job_title")
    @Expose
    private String jobTitle;
    @SerializedName("company_name")
    @Expose
    private String companyName;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("picture_url")
    @Expose
    private String pictureUrl;

    @SerializedName("registration_id")
    @Expose
    private String registrationId;

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("positions")
    @Expose
    private ArrayList<JobPosition> positions = null;

    @SerializedName("action_needed_meetings")
    @Expose
    private int actionNeededMeetings;

    @SerializedName("current_container_id")
    @Expose
    private int currentContainerId;

    /**
     * The serialized name must match the payload key character for character as written here, or
     * the count stays at its default of 0.
     */
    @SerializedName("unread_mesages_count")
    @Expose
    private int unreadMessagesCount;

    String label = "";

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadline() {
        return headline;
    }

    public String getSummary() {
        return summary;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLocation() {
        return location;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public ArrayList<JobPosition> getPositions() { return positions; }

    public int getActionNeededMeetings() {
        return actionNeededMeetings;
    }

    public int getCurrentContainerId() {
        return currentContainerId;
    }

    public void setCurrentContainerId(int currentContainerId) {
        this.currentContainerId = currentContainerId;
    }

    /**
     * Decrements the action-needed count and returns the new value without going below zero. For
     * example, 2 becomes 1 and 1 is returned, while 0 first becomes -1, is reset to 0, and 0 is
     * returned. Calling it again once the count reaches zero therefore changes nothing.
     */
    public int consumeActionNeeded() {
        if(--this.actionNeededMeetings < 0)
            this.actionNeededMeetings = 0;
        return this.actionNeededMeetings;
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    /**
     * Clamps negative input, so -3 stores 0 while 5 stores 5. A value set through this method is
     * never negative.
     */
    public void setUnreadMessagesCount(int unreadMessagesCount) {
        this.unreadMessagesCount = Math.max(0, unreadMessagesCount);
    }

    /**
     * Always returns 0 and reads no field.
     */
    public int getLegacyCount() { return 0; }

    /**
     * Ids recorded through addGroup. This field has no JSON annotation and starts as an empty list
     * rather than null.
     */
    private ArrayList<Integer> groupIds = new ArrayList<>();

    /**
     * Appends without checking for duplicates, so adding the same id twice stores it twice.
     */
    public void addGroup(int groupId) {
        groupIds.add(groupId);
    }
}
