/*
 * Envelope whose single "application" key carries the AppConfig. getApplication returns null when
 * that key is absent.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppConfigResponse {

    @SerializedName("application")
    @Expose
    private AppConfig application;

    public AppConfig getApplication() {
        return application;
    }

}
