/*
 * Read-only record of a content entry deserialized from JSON, keeping name, icon, url, type and
 * layout as plain strings. Each field stays null when its key is absent. Because it is
 * Serializable, an instance can be passed whole wherever Java serialization is used.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentItem implements Serializable {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("layout")
    private String layout;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getLayout() {
        return layout;
    }
}
