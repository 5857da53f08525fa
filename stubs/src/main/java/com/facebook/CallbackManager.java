// Stand-in for com.facebook.CallbackManager of the Facebook Android SDK. Only the members the app
// calls; the stand-in LoginManager answers without an activity result, so onActivityResult
// handles nothing.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
