/*
 * Registration body carrying registration_id alongside a LinkedIn profile and a login service. It
 * repeats LinkedInLoginRequest's two fields as a separate class rather than a subclass.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

public class LinkedInRegistrationRequest {
    @SerializedName("registration_id")
    String registrationId;

    @SerializedName("linkedin_profile")
    String linkedinProfile;

    @SerializedName("login_service")
    String loginService;

    public LinkedInRegistrationRequest(String registrationId, String linkedinProfile, String loginService) {
        this.registrationId = registrationId;
        this.linkedinProfile = linkedinProfile;
        this.loginService = loginService;
    }
}
