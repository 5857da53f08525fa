/*
 * Schedule entry whose type string can be compared with TYPE_SESSION or TYPE_MEETING. It is read
 * from JSON by Gson and also passed between Android components as a Parcelable. JSON fills the id,
 * title, location, colour, status, picture, start and end strings, the requestor flag, both party
 * ids and the reschedule flag. The active flag is not bound to JSON and only travels through the
 * parcel. writeToParcel and the Parcel constructor must write and read the same fields in the same
 * order, because a Parcel carries no field names.
 */
package com.zenredor.util.retrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScheduleItem implements Parcelable, Serializable {

    public static String TYPE_SESSION = "session";
    public static String TYPE_MEETING = "meeting";

    @SerializedName("id")
    @Expose
    private String itemId;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("picture_url")
    @Expose
    private String pictureUrl;
    @SerializedName("date_start")
    @Expose
    private String dateStart;
    @SerializedName("date_end")
    @Expose
    private String dateEnd;

    /**
     * Raw flag from the payload; isRequestor treats only the value 1 as true.
     */
    @SerializedName("is_requestor")
    @Expose
    private int requestorFlag;
    @SerializedName("requestor_id")
    @Expose
    private String requestorId;
    @SerializedName("recipient_id")
    @Expose
    private String recipientId;

    @SerializedName("need_reschedule")
    @Expose
    private boolean needReschedule;

    private boolean active;

    public String getItemId() {
        return itemId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public String getColor() {
        return color;
    }

    public String getStatus() {
        return status;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    /**
     * Any value other than 1, including the default 0, counts as not the requestor.
     */
    public boolean isRequestor() { return requestorFlag == 1; }

    public boolean isNeedReschedule() { return needReschedule; }

    /**
     * Returns the other of the two party ids. For example, with is_requestor 1, requestor "7" and
     * recipient "9" it returns "9"; with is_requestor 0 it returns "7".
     */
    public String getContactId() {
        return isRequestor() ? recipientId : requestorId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, starting with active and ending
     * with needReschedule. Each boolean comes back from a single byte, and any non-zero byte means
     * true.
     */
    protected ScheduleItem(Parcel in) {
        active = in.readByte() != 0;
        itemId = in.readString();
        type = in.readString();
        title = in.readString();
        location = in.readString();
        color = in.readString();
        status = in.readString();
        pictureUrl = in.readString();
        dateStart = in.readString();
        dateEnd = in.readString();
        requestorFlag = in.readInt();
        requestorId = in.readString();
        recipientId = in.readString();
        needReschedule = in.readByte() != 0;
    }

    /**
     * 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        // Each boolean goes out as one byte, 1 or 0, matching the readByte() != 0 check in the
        // constructor.
        parcel.writeByte((byte) (active ? 1 : 0));
        parcel.writeString(itemId);
        parcel.writeString(type);
        parcel.writeString(title);
        parcel.writeString(location);
        parcel.writeString(color);
        parcel.writeString(status);
        parcel.writeString(pictureUrl);
        parcel.writeString(dateStart);
        parcel.writeString(dateEnd);
        parcel.writeInt(requestorFlag);
        parcel.writeString(requestorId);
        parcel.writeString(recipientId);
        parcel.writeByte((byte) (needReschedule ? 1 : 0));
    }

    /**
     * Required by Parcelable: Android looks up this static field to rebuild items from a Parcel
     * and to allocate typed arrays.
     */
    public static final Creator<ScheduleItem> CREATOR = new Creator<ScheduleItem>() {
        @Override
        public ScheduleItem createFromParcel(Parcel in) {
            return new ScheduleItem(in);
        }

        @Override
        public ScheduleItem[] newArray(int size) {
            return new ScheduleItem[size];
        }
    };
}
