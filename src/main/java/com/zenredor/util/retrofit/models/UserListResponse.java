/*
 * Envelope whose "data" array Gson reads into a list of UserProfile.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserListResponse {

    @SerializedName("data")
    public ArrayList<UserProfile> data;

}
