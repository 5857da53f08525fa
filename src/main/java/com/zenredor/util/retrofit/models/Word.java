/*
 * Word with a type, mapped to the JSON keys word and type; both fields have setters so instances
 * can be built in code, but only word has a getter.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Word implements Serializable {
    @Expose
    @SerializedName("word")
    private String word;

    @Expose
    @SerializedName("type")
    private String type;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setType(String type) {
        this.type = type;
    }
}
