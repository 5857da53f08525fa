/*
 * Scanned item holding a JSON-bound scan id, name and thing id. Its description, label and status
 * are set only by code through setters. Equality and hashing use only thingId, so hash-based
 * collections treat two scans of the same thing as one item.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScannedThing implements Serializable {

    @SerializedName("scan_id")
    @Expose
    private String scanId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("thing_id")
    @Expose
    private Integer thingId;

    private String description;
    private String label;
    private String status;

    public String getScanId() {
        return scanId;
    }

    public void setScanId(String scanId) {
        this.scanId = scanId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getThingId() {
        return thingId;
    }

    public void setThingId(Integer thingId) {
        this.thingId = thingId;
    }

    /**
     * Two instances are equal when their thingIds are equal or both null; scan id, name and the
     * other fields are ignored. For example, scans "a" and "b" that both have thingId 5 are equal,
     * so a HashSet keeps only the first one added.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScannedThing)) return false;
        ScannedThing that = (ScannedThing) o;
        return getThingId() != null ? getThingId().equals(that.getThingId()) : that.getThingId() == null;
    }

    /**
     * Stays consistent with equals by hashing only thingId and using 0 for null, so equal objects
     * always share a hash.
     */
    @Override
    public int hashCode() {
        return getThingId() != null? getThingId().hashCode() : 0;
    }
}
