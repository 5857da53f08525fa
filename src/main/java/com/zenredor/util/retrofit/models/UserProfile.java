/*
 * A user's profile as read by Gson, covering identity, job details, a score, common containers and
 * connections, relationships and extra info. It also carries local state attached after parsing.
 * statusInfo, meeting, pendingItems, profileViews, displayKey and details have no JSON
 * annotations; the other fields come from payload keys. Flags such as can_swipe and promoted
 * arrive as integers and become booleans by comparison with 1.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserProfile implements Serializable {

    /**
     * Has no JSON annotation and is attached through setStatusInfo.
     */
    private StatusResponse statusInfo;

    private Meeting meeting;

    @SerializedName("id")
    @Expose
    private Integer userId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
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
    @SerializedName("job_industry")
    @Expose
    private JobIndustry jobIndustry;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("picture_url")
    @Expose
    private String pictureUrl;
    /**
     * Returned raw by getCanMeet, so callers see null when the key is absent and must interpret
     * the number themselves.
     */
    @SerializedName("can_meet")
    @Expose
    private Integer canMeet;
    /**
     * isCanSwipe unboxes this value, so it must be non-null. A missing can_swipe key leaves null,
     * and that call then throws NullPointerException.
     */
    @SerializedName("can_swipe")
    @Expose
    private Integer canSwipe;
    @SerializedName("categories")
    @Expose
    private ArrayList<String> categories = null;
    @SerializedName("categories_ids")
    @Expose
    private ArrayList<String> categoryIds = null;
    @SerializedName("did_answer_yes")
    @Expose
    private int didAnswerYes;

    /**
     * A boxed Double, null when the payload omits it.
     */
    @SerializedName("rtm_score")
    @Expose
    private Double rtmScore;

    @SerializedName("default_meeting_location")
    @Expose
    private String defaultMeetingLocation;

    @SerializedName("positions")
    @Expose
    private ArrayList<JobPosition> positions = null;

    @SerializedName("common_containers")
    @Expose
    private ArrayList<CommonContainer> commonContainers = null;
    @SerializedName("common_connections")
    @Expose
    private ArrayList<CommonConnection> commonConnections = null;

    @SerializedName("type_key")
    @Expose
    private String typeKey;

    @SerializedName("type_key_translation")
    @Expose
    private String typeKeyTranslation;

    @SerializedName("extra_info")
    @Expose
    private SocialLinks extraInfo;

    @SerializedName("relationships")
    @Expose
    private ArrayList<RelationshipGroup> relationships = null;

    /**
     * Starts at 0, so isPromoted returns false when the key is absent. An explicit JSON null would
     * replace this value with null.
     */
    @SerializedName("promoted")
    @Expose
    Integer promoted = 0;

    /**
     * Starts as an empty list, so getPendingItems returns non-null until setPendingItems replaces
     * it, and that setter may store null.
     */
    private ArrayList<RtmItem> pendingItems = new ArrayList<>();

    /**
     * Public counter starting at 0, not bound to JSON.
     */
    public int profileViews = 0;
    /**
     * Package-private and empty by default; getDisplayKey returns it unchanged.
     */
    String displayKey = "";
    private String details;

    public StatusResponse getStatusInfo() { return statusInfo; }

    public void setStatusInfo(StatusResponse statusInfo) {
        this.statusInfo = statusInfo;
    }

    public Meeting getMeeting() {
        return meeting;
    }

    public void setMeeting(Meeting meeting) {
        this.meeting = meeting;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this profile's pending items.
     */
    public ArrayList<RtmItem> getPendingItems() {
        return pendingItems;
    }

    public void setPendingItems(ArrayList<RtmItem> pendingItems) {
        this.pendingItems = pendingItems;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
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

    public JobIndustry getJobIndustry() {
        return jobIndustry;
    }

    public String getLocation() {
        return location;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Integer getCanMeet() {
        return canMeet;
    }

    /**
     * True only for the value 1: 1 gives true, while 0 or 2 give false.
     */
    public boolean isCanSwipe() {
        return 1 == canSwipe;
    }

    public ArrayList<CommonContainer> getCommonContainers() {
        return commonContainers;
    }

    public ArrayList<CommonConnection> getCommonConnections() {
        return commonConnections;
    }

    public int getDidAnswerYes() {
        return didAnswerYes;
    }

    public Double getRtmScore() {
        return rtmScore;
    }

    public String getDefaultMeetingLocation() {
        return defaultMeetingLocation;
    }

    public SocialLinks getExtraInfo() {
        return extraInfo;
    }

    public ArrayList<RelationshipGroup> getRelationships() {
        return relationships;
    }

    public String getDisplayKey() {
        return displayKey;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public String getTypeKeyTranslation() {
        return typeKeyTranslation;
    }

    /**
     * Unboxes promoted and compares it with 1: the default 0 gives false and 1 gives true.
     */
    public boolean isPromoted() {
        return promoted == 1;
    }

    /**
     * Local text set through setDetails, with no JSON annotation.
     */
    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

}
