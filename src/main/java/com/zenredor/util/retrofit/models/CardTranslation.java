/*
 * Text parts of one card translation as read by Gson.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardTranslation implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("subheader")
    @Expose
    private String subheader;
    @SerializedName("headline")
    @Expose
    private String headline;
    /**
     * Typed as Object so the payload may hold any JSON value here. Gson then produces a String,
     * Double, Map or List depending on that value, so callers must check the type before casting.
     */
    @SerializedName("summary")
    @Expose
    private Object summary;

    public String getName() {
        return name;
    }

    public String getSubheader() {
        return subheader;
    }

    public String getHeadline() {
        return headline;
    }

    /**
     * Turns a missing or null summary into an empty string, so callers never receive null from
     * this getter.
     */
    public Object getSummary() {
        if(summary == null) return "";
        return summary;
    }
}
