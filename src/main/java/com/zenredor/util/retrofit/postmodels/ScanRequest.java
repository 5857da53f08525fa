/*
 * Sends a single scan_id string, set in the constructor.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

/**
 * ScanRequest definition
 */
public class ScanRequest {
    @SerializedName("scan_id")
    String scanId;

    public ScanRequest(String scanId) {
        this.scanId = scanId;
    }
}
