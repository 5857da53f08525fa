// Stand-in for com.linkedin.platform.AccessToken of the LinkedIn Mobile SDK. Only the member the
// app calls.
package com.linkedin.platform;

public class AccessToken {

    private final String value;

    AccessToken(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
