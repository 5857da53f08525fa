package com.zenredor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a tap on a push notification. It hands the deep link extras (BUNDLE_DEEPLINK_TYPE,
 * BUNDLE_ID) to the running MainFragmentActivity, whose onResume opens the chat; without a running
 * main screen the app starts from LauncherMainActivity with the same extras.
 */
public class DeeplinkingHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainFragmentActivity mainActivity = MainFragmentActivity.getInstance();
        Intent intent;
        if (mainActivity != null && !mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
            // The main screen reads the extras from its own intent when it resumes.
            mainActivity.setIntent(new Intent(mainActivity.getIntent()).putExtras(getIntent()));
            intent = new Intent(this, MainFragmentActivity.class).putExtras(getIntent());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = new Intent(this, LauncherMainActivity.class).putExtras(getIntent());
        }
        startActivity(intent);
        finish();
    }
}
