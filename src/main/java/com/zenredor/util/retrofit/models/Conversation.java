/*
 * Summary of one conversation as read by Gson: a name, a picture URL, the last message with its
 * date and read flag, a thing id and a count of new messages. Each field has a setter, so code can
 * update an instance in place without parsing a new payload. All value fields are boxed, so each
 * may be null when its key is missing, and callers must check before unboxing.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Conversation implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("picture_url")
    @Expose
    private String pictureUrl;
    @SerializedName("last_message")
    @Expose
    private String lastMessage;

    /**
     * Kept as the raw Integer the payload sends; no conversion to a date type happens here.
     */
    @SerializedName("last_message_date")
    @Expose
    private Integer lastMessageDate;

    /**
     * An Integer flag rather than a boolean, so it holds whatever number the payload sends.
     */
    @SerializedName("last_message_is_read")
    @Expose
    private Integer lastMessageIsRead;

    @SerializedName("thing_id")
    @Expose
    private Integer thingId;

    @SerializedName("new_messages_count")
    @Expose
    private Integer newMessagesCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Integer getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(Integer lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public void setLastMessageIsRead(Integer lastMessageIsRead) {
        this.lastMessageIsRead = lastMessageIsRead;
    }

    public Integer getThingId() {
        return thingId;
    }

    public void setThingId(Integer thingId) {
        this.thingId = thingId;
    }

    public Integer getNewMessagesCount() {
        return newMessagesCount;
    }

    /**
     * Takes a boxed value, so null can be stored and will later be returned by the getter.
     */
    public void setNewMessagesCount(Integer newMessagesCount) {
        this.newMessagesCount = newMessagesCount;
    }
}
