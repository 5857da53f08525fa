/*
 * Container id and scan id read from JSON; containerId is a primitive int, so a missing key yields
 * 0 rather than null.
 */
package com.zenredor.util.retrofit.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScanInfo {
    @Expose
    @SerializedName("container_id")
    private int containerId;

    @Expose
    @SerializedName("scan_id")
    private String scanId;

    public int getContainerId() {
        return containerId;
    }

    public String getScanId() {
        return scanId;
    }
}
