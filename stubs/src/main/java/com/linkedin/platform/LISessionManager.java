// Stand-in for com.linkedin.platform.LISessionManager of the LinkedIn Mobile SDK (retired by
// LinkedIn and not to be had; it also needs the LinkedIn app). init "authorises" at once: it opens
// a session whose token is the system property standin.linkedin.token (default
// "linkedin-test-token") and calls onAuthSuccess on the main thread, so the app goes on to the
// server's user/login with that token as X-Linked-In-Token. Only the members the app calls.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {

    private static LISessionManager instance;

    private LISession session;

    private LISessionManager() {}

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    public void init(Activity activity, Scope scope, final AuthListener callback, boolean showGoToAppStoreDialog) {
        session = new LISession(new AccessToken(System.getProperty("standin.linkedin.token", "linkedin-test-token")));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAuthSuccess();
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public LISession getSession() {
        return session;
    }
}
