/*
 * Maps the application's configuration JSON into six string-to-string sections, one per top-level
 * key such as general, sso or style. Gson fills each map from the JSON object under that key. A
 * section missing from the payload leaves its map null, so any getter here may return null.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AppConfig {

    @SerializedName("general")
    @Expose
    private Map<String, String> general;
    @SerializedName("sso")
    @Expose
    private Map<String, String> sso;
    @SerializedName("locale")
    @Expose
    private Map<String, String> locale;
    @SerializedName("login")
    @Expose
    private Map<String, String> login;
    @SerializedName("style")
    @Expose
    private Map<String, String> style;
    @SerializedName("tracker")
    @Expose
    private Map<String, String> tracker;

    public Map<String, String> getGeneral() {
        return general;
    }

    public Map<String, String> getSso() {
        return sso;
    }

    public Map<String, String> getLocale() {
        return locale;
    }

    public Map<String, String> getLogin() {
        return login;
    }

    public Map<String, String> getStyle() {
        return style;
    }

    public Map<String, String> getTracker() {
        return tracker;
    }
}
