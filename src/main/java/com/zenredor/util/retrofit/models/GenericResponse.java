/*
 * Generic envelope whose "data" value Gson reads as a single T.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.SerializedName;

public class GenericResponse<T> {

    @SerializedName("data")
    public T data;

}
