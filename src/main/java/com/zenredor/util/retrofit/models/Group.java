/*
 * Group record read by Gson. It holds the group's identity, description, display details, owner,
 * member counts, a joined flag and a list of extension items. Only hasJoined can change after
 * parsing, through its setter, so the joined state can be changed locally without a new fetch. The
 * class implements Serializable, so the owner and extension values must themselves be serializable
 * for writing a group to succeed.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Group implements Serializable, AvatarOwner {

    @SerializedName("id")
    @Expose
    private int groupId;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("picture_url")
    @Expose
    private String pictureUrl;
    /**
     * The owner's id as a primitive, so it reads 0 when absent, unlike owner, which stays null.
     */
    @SerializedName("owner_id")
    @Expose
    private int ownerId;
    @SerializedName("owner")
    @Expose
    private UserProfile owner;

    @SerializedName("has_joined")
    @Expose
    private boolean hasJoined;
    @SerializedName("unswiped_user_count")
    @Expose
    private int unswipedUserCount;
    @SerializedName("user_count")
    @Expose
    private int userCount;
    /**
     * Stored as the int the payload sends and not converted to a boolean. It is 0 when the key is
     * absent.
     */
    @SerializedName("already_provided_password")
    @Expose
    private int alreadyProvidedPassword;
    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;

    @SerializedName("extensions")
    @Expose
    private List<ContentItem> extensions = null;

    /**
     * Public, not bound to any JSON key, and empty until assigned.
     */
    public String label = "";

    public int getAlreadyProvidedPassword() {
        return alreadyProvidedPassword;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public UserProfile getOwner() {
        return owner;
    }

    public boolean isHasJoined() {
        return hasJoined;
    }

    public void setHasJoined(boolean hasJoined) {
        this.hasJoined = hasJoined;
    }

    public int getUnswipedUserCount() {
        return unswipedUserCount;
    }

    public int getUserCount() {
        return userCount;
    }

    public List<ContentItem> getExtensions() {
        return extensions;
    }

    public String getThumbnailUrl() { return thumbnailUrl; }
}
