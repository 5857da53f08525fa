/*
 * Body carrying one status string, set once through the constructor.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

/**
 * Status Request
 */
public class StatusRequest {
    @SerializedName("status")
    String status;

    public StatusRequest(String status) {
        this.status = status;
    }
}
