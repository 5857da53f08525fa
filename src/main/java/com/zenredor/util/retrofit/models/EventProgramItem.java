/*
 * Model of a program session read from JSON through the @SerializedName keys. It can travel
 * between Android components as a Parcelable, with writeToParcel and the Parcel constructor
 * keeping one field order, and can also be Java-serialized. Most timing and location values are
 * kept as raw strings, and two flags are kept as integers. The tag and speaker lists are written
 * behind a presence byte so that null lists survive the round trip.
 */
package com.zenredor.util.retrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventProgramItem implements Parcelable, java.io.Serializable
{
    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<EventProgramItem> CREATOR = new Creator<EventProgramItem>()
    {
        @Override
        public EventProgramItem createFromParcel(Parcel in)
        {
            return new EventProgramItem(in);
        }

        @Override
        public EventProgramItem[] newArray(int size)
        {
            return new EventProgramItem[size];
        }
    };

    @Expose
    @SerializedName(value = "session_id")
    private String sessionId;
    @Expose
    @SerializedName(value = "name")
    private String name;
    @Expose
    @SerializedName(value = "description")
    private String description;
    @Expose
    @SerializedName(value = "container_id")
    private String containerId;
    @Expose
    @SerializedName(value = "session_track_id")
    private String sessionTrackId;
    @Expose
    @SerializedName(value = "session_track_name")
    private String sessionTrackName;
    @Expose
    @SerializedName(value = "color")
    private String color;
    /**
     * Kept as a string, as sent in the JSON, not parsed to a number.
     */
    @Expose
    @SerializedName(value = "max_participants")
    private String maxParticipants;
    @Expose
    @SerializedName(value = "date_start")
    private String dateStart;
    @Expose
    @SerializedName(value = "date_end")
    private String dateEnd;
    @Expose
    @SerializedName(value = "session_location_id")
    private String sessionLocationId;
    @Expose
    @SerializedName(value = "session_location")
    private String sessionLocation;
    @Expose
    @SerializedName(value = "timezone")
    private String timezone;
    @Expose
    @SerializedName(value = "owner")
    private String owner;
    @Expose
    @SerializedName(value = "owner_id")
    private String ownerId;
    @Expose
    @SerializedName(value = "metadata")
    private String metadata;
    @Expose
    @SerializedName(value = "date_created")
    private String createdAt;
    @Expose
    @SerializedName(value = "date_updated")
    private String updatedAt;
    /**
     * Integer flag taken as-is from JSON; it is parcelled but has no getter.
     */
    @Expose
    @SerializedName(value = "is_container_blocking")
    private int containerBlocking;
    /**
     * 1 means attending; any other value, including the default 0, reads as not attending.
     */
    @Expose
    @SerializedName(value = "is_attending")
    private int attending;

    /**
     * Elements must also be Serializable for Java serialization of this object to succeed.
     */
    @Expose
    @SerializedName(value = "tags")
    private ArrayList<TagInfo> tags;
    @Expose
    @SerializedName(value = "speakers")
    private ArrayList<UserProfile> speakers;

    public String getSessionId()
    {
        return sessionId;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public String getSessionTrackName()
    {
        return sessionTrackName;
    }

    public String getColor()
    {
        return color;
    }

    public String getDateStart()
    {
        return dateStart;
    }

    public String getDateEnd()
    {
        return dateEnd;
    }

    public String getSessionLocation()
    {
        return sessionLocation;
    }

    public String getTimezone()
    {
        return timezone;
    }

    public ArrayList<TagInfo> getTags()
    {
        return tags;
    }

    /**
     * True only for exactly 1, so a value such as 2 counts as not attending.
     */
    public boolean isAttending()
    {
        return attending == 1;
    }

    /**
     * Pass 1 to mark attendance; isAttending treats every other value as false.
     */
    public void setAttending(int attending)
    {
        this.attending = attending;
    }

    public ArrayList<UserProfile> getSpeakers() {
        return speakers;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only corrupts every later value.
     */
    protected EventProgramItem(Parcel in)
    {
        sessionId = in.readString();
        name = in.readString();
        description = in.readString();
        containerId = in.readString();
        sessionTrackId = in.readString();
        sessionTrackName = in.readString();
        color = in.readString();
        maxParticipants = in.readString();
        dateStart = in.readString();
        dateEnd = in.readString();
        sessionLocationId = in.readString();
        sessionLocation = in.readString();
        timezone = in.readString();
        owner = in.readString();
        ownerId = in.readString();
        metadata = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        containerBlocking = in.readInt();
        attending = in.readInt();

        // A 0x01 marker means a list follows; 0x00 restores null instead of an empty list.
        if (in.readByte() == 0x01)
        {
            tags = new ArrayList<TagInfo>();
            // TagInfo's class loader lets readList rebuild the list elements.
            in.readList(tags, TagInfo.class.getClassLoader());
        }
        else
            tags = null;

        if (in.readByte() == 0x01)
        {
            speakers = new ArrayList<UserProfile>();
            in.readList(speakers, UserProfile.class.getClassLoader());
        }
        else
            speakers = null;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Strings go through writeString, which carries null values; the two lists need explicit
     * presence bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(sessionId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(containerId);
        dest.writeString(sessionTrackId);
        dest.writeString(sessionTrackName);
        dest.writeString(color);
        dest.writeString(maxParticipants);
        dest.writeString(dateStart);
        dest.writeString(dateEnd);
        dest.writeString(sessionLocationId);
        dest.writeString(sessionLocation);
        dest.writeString(timezone);
        dest.writeString(owner);
        dest.writeString(ownerId);
        dest.writeString(metadata);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeInt(containerBlocking);
        dest.writeInt(attending);

        // Writes 0x00 for null so the reader knows not to call readList.
        if (tags == null)
            dest.writeByte((byte) (0x00));
        else
        {
            dest.writeByte((byte) (0x01));
            dest.writeList(tags);
        }

        if (speakers == null)
            dest.writeByte((byte) (0x00));
        else
        {
            dest.writeByte((byte) (0x01));
            dest.writeList(speakers);
        }
    }
}
