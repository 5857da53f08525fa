/*
 * Chat message read by Gson, with an id, a sender id, text and a read flag, plus a local pending
 * flag.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable {

    /**
     * A long here, so id values beyond the int range are kept intact.
     */
    @SerializedName("id")
    @Expose
    private long messageId;
    @SerializedName("sender_id")
    @Expose
    private long senderId;
    @SerializedName("message")
    @Expose
    private String messageText;
    /**
     * Boxed, so it is null when the is_read key is absent.
     */
    @SerializedName("is_read")
    @Expose
    private Integer isRead;

    /**
     * Not bound to any JSON key, and false until setPending changes it.
     */
    private boolean pending = false;

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
