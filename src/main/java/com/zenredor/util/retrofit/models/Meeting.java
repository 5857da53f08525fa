/*
 * Model of a meeting request between a requestor and a recipient, filled from JSON through the
 * @SerializedName keys and passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor share one field order, with booleans stored as single bytes. Most fields are
 * read-only after deserialization; status alone has a setter.
 */
package com.zenredor.util.retrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Meeting implements Parcelable, Serializable
{
    /**
     * String values for the status field; they are public and not final.
     */
    public static String STATUS_ACCEPTED = "accepted";
    public static String STATUS_PENDING = "pending";
    public static String STATUS_DECLINED = "declined";

    public static final Creator<Meeting> CREATOR = new Creator<Meeting>()
    {
        @Override
        public Meeting createFromParcel(Parcel in)
        {
            return new Meeting(in);
        }

        @Override
        public Meeting[] newArray(int size)
        {
            return new Meeting[size];
        }
    };

    private boolean enabled;

    @Expose
    @SerializedName(value = "meeting_id")
    private int meetingId;
    @Expose
    @SerializedName(value = "location_id")
    private int locationId;
    @Expose
    @SerializedName(value = "location")
    private String location;
    @Expose
    @SerializedName(value = "container_id")
    private int containerId;
    @Expose
    @SerializedName(value = "event_name")
    private String eventName;
    @Expose
    @SerializedName(value = "requestor_id")
    private int requestorId;
    @Expose
    @SerializedName(value = "requestor")
    private String requestor;
    @Expose
    @SerializedName(value = "requestor_image")
    private String requestorImage;
    @Expose
    @SerializedName(value = "recipient_id")
    private int recipientId;
    @Expose
    @SerializedName(value = "recipient")
    private String recipient;
    @Expose
    @SerializedName(value = "recipient_image")
    private String recipientImage;
    @Expose
    @SerializedName(value = "date_start")
    private String dateStart;
    @Expose
    @SerializedName(value = "date_end")
    private String dateEnd;
    @Expose
    @SerializedName(value = "timezone")
    private String timezone;
    @Expose
    @SerializedName(value = "status")
    private String status;
    @Expose
    @SerializedName(value = "message")
    private String message;
    @Expose
    @SerializedName(value = "slot_id")
    private int slotId;
    /**
     * Boolean from JSON; parcelled as a single byte like enabled.
     */
    @Expose
    @SerializedName(value = "need_reschedule")
    private boolean needReschedule;

    public int getMeetingId()
    {
        return meetingId;
    }

    public String getLocation()
    {
        return location;
    }

    public int getRequestorId()
    {
        return requestorId;
    }

    public String getRequestor()
    {
        return requestor;
    }

    public String getRequestorImage()
    {
        return requestorImage;
    }

    public int getRecipientId()
    {
        return recipientId;
    }

    public String getRecipient()
    {
        return recipient;
    }

    public String getRecipientImage()
    {
        return recipientImage;
    }

    public String getDateStart()
    {
        return dateStart;
    }

    public String getDateEnd()
    {
        return dateEnd;
    }

    public String getTimezone()
    {
        return timezone;
    }

    public String getStatus()
    {
        return status;
    }
    /**
     * Lets callers change the status locally, for example to STATUS_ACCEPTED, without refetching.
     */
    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getMessage()
    {
        return message;
    }

    public boolean isNeedReschedule()
    {
        return needReschedule;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; strings may be null, while int
     * and boolean fields cannot be.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Booleans are written as 0x01 or 0x00 because they are stored as single bytes here.
        dest.writeByte((byte) (enabled ? 0x01 : 0x00));
        dest.writeInt(meetingId);
        dest.writeInt(locationId);
        dest.writeString(location);
        dest.writeInt(containerId);
        dest.writeString(eventName);
        dest.writeInt(requestorId);
        dest.writeString(requestor);
        dest.writeString(requestorImage);
        dest.writeInt(recipientId);
        dest.writeString(recipient);
        dest.writeString(recipientImage);
        dest.writeString(dateStart);
        dest.writeString(dateEnd);
        dest.writeString(timezone);
        dest.writeString(status);
        dest.writeString(message);
        dest.writeInt(slotId);
        dest.writeByte((byte) (needReschedule ? 0x01 : 0x00));
    }

    /**
     * Allows Gson, or callers, to create an empty instance before fields are filled.
     */
    public Meeting() { }

    /**
     * Mirrors writeToParcel order; any nonzero byte reads back as true.
     */
    protected Meeting(Parcel in)
    {
        enabled = in.readByte() != 0x00;
        meetingId = in.readInt();
        locationId = in.readInt();
        location = in.readString();
        containerId = in.readInt();
        eventName = in.readString();
        requestorId = in.readInt();
        requestor = in.readString();
        requestorImage = in.readString();
        recipientId = in.readInt();
        recipient = in.readString();
        recipientImage = in.readString();
        dateStart = in.readString();
        dateEnd = in.readString();
        timezone = in.readString();
        status = in.readString();
        message = in.readString();
        slotId = in.readInt();
        needReschedule = in.readByte() != 0x00;
    }
}
