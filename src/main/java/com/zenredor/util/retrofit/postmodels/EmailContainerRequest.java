/*
 * Body pairing an email address with a container id, both strings taken from the constructor and
 * sent as email and container_id.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

public class EmailContainerRequest {
    @SerializedName("email")
    String email;
    @SerializedName("container_id")
    String containerId;

    public EmailContainerRequest(String email, String containerId) {
        this.email = email;
        this.containerId = containerId;
    }
}
