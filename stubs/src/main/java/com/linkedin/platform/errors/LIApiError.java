// Stand-in for com.linkedin.platform.errors.LIApiError of the LinkedIn Mobile SDK (the stand-in
// never reports it). Only the member the app calls.
package com.linkedin.platform.errors;

public class LIApiError extends Exception {

    private ApiErrorResponse apiErrorResponse;

    public ApiErrorResponse getApiErrorResponse() {
        return apiErrorResponse;
    }
}
