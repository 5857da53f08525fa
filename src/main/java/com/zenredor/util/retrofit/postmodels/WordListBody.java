/*
 * Holds a list of words sent under the words key.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WordListBody {
    @SerializedName("words")
    public ArrayList<String> words = new ArrayList<>();

    /**
     * Keeps the initial empty list, so serializing gives an empty words array.
     */
    public WordListBody() {
    }

    public WordListBody(ArrayList<String> words) {
        this.words = words;
    }
}
