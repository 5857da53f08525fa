/*
 * Registration body sending reg_id and email.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

public class EmailRegistrationRequest {
    @SerializedName("reg_id")
    String regId;

    @SerializedName("email")
    String email;

    /**
     * Initialized before the constructor body runs, so every instance sends context as user.
     */
    @SerializedName("context")
    String context = "user";

    public EmailRegistrationRequest(String regId, String email) {
        this.regId = regId;
        this.email = email;
    }
}
