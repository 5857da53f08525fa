// Stand-in for com.linkedin.platform.APIHelper of the LinkedIn Mobile SDK (its REST API v1 is
// retired). getRequest answers at once, on the main thread, with a small member profile in the v1
// JSON shape, which the app forwards to the server's user/login. Only the members the app calls.
package com.linkedin.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

public class APIHelper {

    private static APIHelper instance;

    private APIHelper() {}

    public static synchronized APIHelper getInstance(Context context) {
        if (instance == null) {
            instance = new APIHelper();
        }
        return instance;
    }

    public void getRequest(Context context, String url, final ApiListener apiListener) {
        final String profile = "{\"id\":\"standin\",\"firstName\":\"Test\",\"lastName\":\"User\","
                + "\"emailAddress\":\"linkedin.user@example.com\",\"headline\":\"\"}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                apiListener.onApiSuccess(new ApiResponse(profile));
            }
        });
    }
}
