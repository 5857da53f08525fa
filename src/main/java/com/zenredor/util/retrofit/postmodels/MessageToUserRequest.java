/*
 * Sends a message to the user given by receiverUserId.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

/**
 * Message dispatch to user
 */
public class MessageToUserRequest {
    /**
     * The wire key is spelled reciever_user_id, and renaming the Java field does not change it.
     */
    @SerializedName("reciever_user_id")
    long receiverUserId;

    @SerializedName("message")
    String message;

    public MessageToUserRequest(long receiverUserId, String message) {
        this.receiverUserId = receiverUserId;
        this.message = message;
    }
}
