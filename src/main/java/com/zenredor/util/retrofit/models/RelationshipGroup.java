/*
 * Named group of Representative entries taken from a profile's relationships list. Gson fills both
 * fields, and getRelations returns null rather than an empty list when the relations key is
 * absent.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RelationshipGroup implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("relations")
    @Expose
    private ArrayList<Representative> relations = null;

    public String getName() {
        return name;
    }

    public ArrayList<Representative> getRelations() {
        return relations;
    }
}
