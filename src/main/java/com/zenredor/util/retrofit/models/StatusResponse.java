/*
 * Gson model for a reply carrying a single integer status, which reads 0 when the status key is
 * absent.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusResponse implements Serializable {

    @SerializedName("status")
    @Expose
    int status;

    public int getStatus() {
        return status;
    }

}
