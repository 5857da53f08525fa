/*
 * Login body pairing a registration_id with a login_service name, both fixed when the object is
 * built.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

public class RegistrationLoginRequest {

    @SerializedName("registration_id")
    String registrationId;

    @SerializedName("login_service")
    String loginService;

    public RegistrationLoginRequest(String registrationId, String loginService) {
        this.registrationId = registrationId;
        this.loginService = loginService;
    }
}
