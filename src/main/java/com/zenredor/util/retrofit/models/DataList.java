/*
 * Generic envelope whose "data" array Gson reads into an ArrayList of T.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataList<T> {

    @SerializedName("data")
    public ArrayList<T> data;

}
