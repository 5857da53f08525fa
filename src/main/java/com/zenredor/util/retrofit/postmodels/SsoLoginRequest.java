/*
 * SSO login body naming the protocol and the identity provider, with provider data as a string map
 * serialized as a nested JSON object.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SsoLoginRequest {
    @SerializedName("protocol")
    String protocol;

    @SerializedName("idp_name")
    String idpName;

    @SerializedName("sso_data")
    Map<String, String> ssoData;

    /**
     * Stores the caller's map reference, so changes made to that map before serialization appear
     * in the body.
     */
    public SsoLoginRequest(String protocol, String idpName, Map<String, String> ssoData) {
        this.protocol = protocol;
        this.idpName = idpName;
        this.ssoData = ssoData;
    }
}
