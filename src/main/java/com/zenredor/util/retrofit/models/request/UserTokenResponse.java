/*
 * Response model holding a single user_token string, which is null if the key is omitted.
 */
package com.zenredor.util.retrofit.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserTokenResponse {
    @Expose
    @SerializedName("user_token")
    private String userToken;

    public String getUserToken() {
        return userToken;
    }
}
