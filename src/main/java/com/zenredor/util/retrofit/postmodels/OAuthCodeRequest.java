/*
 * Body sending an OAuth authorization code with its redirect URI and application id.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

public class OAuthCodeRequest {
    @SerializedName("auth_code")
    String authCode;

    @SerializedName("redirect_uri")
    String redirectUri;

    @SerializedName("application_id")
    String applicationId;

    /**
     * Leaves all three fields null; under Gson's default settings, null fields are left out of the
     * JSON.
     */
    public OAuthCodeRequest() {}

    public OAuthCodeRequest(String authCode, String redirectUri, String applicationId) {
        this.authCode = authCode;
        this.redirectUri = redirectUri;
        this.applicationId = applicationId;
    }
}
