/*
 * Login body holding email, password and registration_id. All three are fixed at construction and
 * have no getters, so only Gson reads them, by reflection.
 */
package com.zenredor.util.retrofit.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("registration_id")
    private String registrationId;

    public LoginRequest(String email, String password, String registrationId) {
        this.email = email;
        this.password = password;
        this.registrationId = registrationId;
    }
}
