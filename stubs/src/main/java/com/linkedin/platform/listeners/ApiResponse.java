// Stand-in for com.linkedin.platform.listeners.ApiResponse of the LinkedIn Mobile SDK. Only the
// member the app calls.
package com.linkedin.platform.listeners;

public class ApiResponse {

    private final String responseData;

    public ApiResponse(String responseData) {
        this.responseData = responseData;
    }

    public String getResponseDataAsString() {
        return responseData;
    }
}
