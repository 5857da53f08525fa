/*
 * Immutable holder for an industry name. The name is set only through the constructor, and the
 * class carries no Gson annotations.
 */
package com.zenredor.util.retrofit.models;

import java.io.Serializable;

public class JobIndustry implements Serializable {

    private String name;

    public JobIndustry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
