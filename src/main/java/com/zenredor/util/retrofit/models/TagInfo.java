/*
 * Pairs a tag_key string with a tag string read from JSON; instances are read-only and
 * Serializable.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TagInfo implements Serializable {
    @Expose
    @SerializedName("tag_key")
    private String tagKey;

    @Expose
    @SerializedName("tag")
    private String tag;

    public String getTagKey() {
        return tagKey;
    }

    public String getTag() {
        return tag;
    }
}
