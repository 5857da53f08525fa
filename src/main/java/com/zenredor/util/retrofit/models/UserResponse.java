/*
 * Envelope whose "data" object Gson reads as one UserProfile.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.SerializedName;

public class UserResponse {

    @SerializedName("data")
    public UserProfile data;

}
