/*
 * Has the same words shape as WordListBody, but can only be built from a given list, which always
 * replaces the initial empty list.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WordListRequest {
    @SerializedName("words")
    public ArrayList<String> words = new ArrayList<>();

    public WordListRequest(ArrayList<String> words) {
        this.words = words;
    }
}
