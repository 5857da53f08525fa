// Stand-in for com.linkedin.platform.errors.ApiErrorResponse of the LinkedIn Mobile SDK. Only the
// member the app calls.
package com.linkedin.platform.errors;

public class ApiErrorResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
