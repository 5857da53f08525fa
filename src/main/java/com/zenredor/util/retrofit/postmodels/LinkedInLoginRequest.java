/*
 * Login body carrying a LinkedIn profile string and a login service name, both set once in the
 * constructor.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

public class LinkedInLoginRequest {
    @SerializedName("linkedin_profile")
    String linkedinProfile;

    @SerializedName("login_service")
    String loginService;

    public LinkedInLoginRequest(String linkedinProfile, String loginService) {
        this.linkedinProfile = linkedinProfile;
        this.loginService = loginService;
    }
}
