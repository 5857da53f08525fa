// Stand-in for com.linkedin.platform.LISession of the LinkedIn Mobile SDK (the session opened by
// LISessionManager). Only the member the app calls.
package com.linkedin.platform;

public class LISession {

    private final AccessToken accessToken;

    LISession(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
