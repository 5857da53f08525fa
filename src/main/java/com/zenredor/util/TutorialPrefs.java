package com.zenredor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenredor.App;

/**
 * Keeps the tutorial-seen flag in its own "tutorial" preferences file, apart from the app
 * preferences. Every method does nothing when context is null.
 */
public class TutorialPrefs {

    /**
     * Save the current tutorial state in the shared preferences
     */
    public static void saveTutorialState(Context context) {
        if(context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("tutorial", Context.MODE_PRIVATE).edit();
            App.getInstance();
            // apply() queues the write, and commit() on the same editor then writes synchronously
            // before returning.
            editor.putBoolean("tutorial", App.appData.isTutorialSeen()).apply();
            editor.commit();
        }
    }

    /**
     * Set the current tutorial state as "unseen" and reset shared preferences
     */
    public static void resetTutorial(Context context) {
        if(context != null) {
            App.getInstance();
            App.appData.setTutorialSeen(false);
            SharedPreferences.Editor editor = context.getSharedPreferences("tutorial", Context.MODE_PRIVATE).edit();
            editor.putBoolean("tutorial", false).apply();
            editor.commit();
        }
    }

    /**
     * Restore the current tutorial state from the shared preferences
     */
    public static void restoreTutorialState(Context context) {
        if(context != null) {
            // Defaults to false, meaning unseen, when no state was saved.
            boolean state = context.getSharedPreferences("tutorial", Context.MODE_PRIVATE).getBoolean("tutorial", false);
            App.getInstance();
            App.appData.setTutorialSeen(state);
        }
    }
}
