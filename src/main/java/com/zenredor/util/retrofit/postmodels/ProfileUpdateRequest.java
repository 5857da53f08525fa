/*
 * Mutable body for a profile update: create it with the no-argument constructor, then set only the
 * fields to change. Each field is a plain string serialized under its snake_case key. Fields that
 * are never set stay null, and under Gson's default settings they are left out of the JSON, so a
 * partial update sends only what was set.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

public class ProfileUpdateRequest {
    @SerializedName("company_name")
    String companyName;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("headline")
    String headline;

    @SerializedName("job_title")
    String jobTitle;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("location")
    String location;

    @SerializedName("name")
    String name;

    @SerializedName("summary")
    String summary;

    public ProfileUpdateRequest() {}

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * name is a field separate from first_name and last_name, and setting those two does not fill
     * it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
