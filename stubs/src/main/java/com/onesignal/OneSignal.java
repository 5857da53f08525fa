// Stand-in for com.onesignal.OneSignal (OneSignal push SDK 3.x), which is not served here.
// Only the members the app calls. Push itself reaches the app as a broadcast to ParseReceiver.
package com.onesignal;

import android.util.Log;

public class OneSignal {

    private static final String TAG = "OneSignal";

    public static void setSubscription(boolean enable) {
        Log.i(TAG, "setSubscription " + enable);
    }

    public static void sendTag(String key, String value) {
        Log.i(TAG, "sendTag " + key + "=" + value);
    }
}
