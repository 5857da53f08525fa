// Stand-in for com.facebook.AccessToken of the Facebook Android SDK. The stand-in LoginManager
// sets the current token when a login "succeeds"; the token string is the system property
// standin.facebook.token (default "facebook-test-token"), which the app sends to the server's
// user/login as X-Facebook-Token. Only the members the app calls.
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return false;
    }

    /**
     * Used by the stand-in LoginManager (another package) to hand back a token.
     */
    public static AccessToken standInLogin() {
        AccessToken accessToken = new AccessToken(System.getProperty("standin.facebook.token", "facebook-test-token"));
        setCurrentAccessToken(accessToken);
        return accessToken;
    }
}
