/*
 * Wraps one registration_id string; its JSON form matches RegistrationIdBody and
 * RegistrationIdRequest.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

/**
 * RegistrationIdPayload definition
 */
public class RegistrationIdPayload {
    @SerializedName("registration_id")
    String registrationId;

    public RegistrationIdPayload(String registrationId) {
        this.registrationId = registrationId;
    }
}
