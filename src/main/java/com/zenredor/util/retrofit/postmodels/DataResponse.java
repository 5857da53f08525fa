/*
 * Response holding one data string, read through getData and null when absent.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

public class DataResponse {
    @SerializedName("data")
    String data;

    public String getData() {
        return data;
    }
}
