// Stand-in for com.facebook.FacebookSdk of the Facebook Android SDK (Facebook login cannot run
// here: it needs the Facebook app or a browser, an app id and the network). Only the member the
// app calls; the stand-in needs no set-up, so it does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {}

    public static void sdkInitialize(Context context) {
    }
}
