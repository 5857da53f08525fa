/*
 * Body with one registration_id string, the same JSON shape as RegistrationIdPayload.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

public class RegistrationIdBody {
    @SerializedName("registration_id")
    String registrationId;

    public RegistrationIdBody(String registrationId) {
        this.registrationId = registrationId;
    }
}
