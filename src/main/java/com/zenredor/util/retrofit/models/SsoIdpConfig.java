/*
 * Holds two string maps read by Gson: the query parameters and headers listed under the
 * sso_idp_url keys of the payload. Either map is null when its key is absent.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SsoIdpConfig {

    @SerializedName("sso_idp_url_query_params")
    @Expose
    private Map<String, String> queryParams;
    @SerializedName("sso_idp_url_headers")
    @Expose
    private Map<String, String> headers;

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
