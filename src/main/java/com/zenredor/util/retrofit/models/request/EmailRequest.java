/*
 * Request body carrying one email address under the email key, set once in the constructor.
 */
package com.zenredor.util.retrofit.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailRequest {
    @Expose
    @SerializedName("email")
    private String email;

    public EmailRequest(String email) {
        this.email = email;
    }
}
