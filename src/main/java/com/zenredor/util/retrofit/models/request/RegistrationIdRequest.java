/*
 * Request body sending a single registration_id, supplied through the constructor and not changed
 * afterward.
 */
package com.zenredor.util.retrofit.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistrationIdRequest {
    @Expose
    @SerializedName("registration_id")
    private String registrationId;

    public RegistrationIdRequest(String registrationId) {
        this.registrationId = registrationId;
    }
}
