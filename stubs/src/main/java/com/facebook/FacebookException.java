// Stand-in for com.facebook.FacebookException of the Facebook Android SDK (the error a Facebook
// login reports; the stand-in never raises it).
package com.facebook;

public class FacebookException extends RuntimeException {
}
