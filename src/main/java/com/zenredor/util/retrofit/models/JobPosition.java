/*
 * Gson model for one entry of the positions list in Account and UserProfile, holding only its
 * summary text.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JobPosition implements Serializable {

    @SerializedName("summary")
    @Expose
    private String summary;

    public String getSummary() {
        return summary;
    }

}
