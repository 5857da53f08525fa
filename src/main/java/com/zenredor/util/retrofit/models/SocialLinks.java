/*
 * Holds a website link and three social network links as raw strings read from JSON, each null
 * when its key is missing. It is Serializable, so it can travel inside a larger serialized object
 * graph.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialLinks implements Serializable {
    @Expose
    @SerializedName("website")
    private String website;

    @Expose
    @SerializedName("linkedin")
    private String linkedin;

    @Expose
    @SerializedName("twitter")
    private String twitter;

    @Expose
    @SerializedName("facebook")
    private String facebook;

    public String getWebsite() {
        return website;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getFacebook() {
        return facebook;
    }
}
