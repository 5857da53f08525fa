/*
 * Gson model of one person entry. Each field is filled from the JSON key named in its
 * SerializedName, so "picture_url" arrives as imageUrl and "headline" as subtitle. A missing key
 * leaves id at 0 and each string null.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A person listed under a relationship group of a profile (e.g. an exhibitor's representatives).
 */
public class Representative implements Serializable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("picture_url")
    @Expose
    private String imageUrl;
    @SerializedName("headline")
    @Expose
    private String subtitle;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
