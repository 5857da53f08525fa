/*
 * Serializable holder of a record id, a label and a timestamp, set only through the constructor.
 * It has no Gson annotations, so any JSON form would use the Java field names.
 */
package com.zenredor.util.retrofit.postmodels;

import java.io.Serializable;

public class RecordEntry implements Serializable{
    long recordId;
    String label;
    long timestamp;

    public RecordEntry(long recordId, String label, long timestamp) {
        this.recordId = recordId;
        this.label = label;
        this.timestamp = timestamp;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getLabel() {
        return label;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
