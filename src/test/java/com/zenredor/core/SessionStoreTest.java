/*
 * Checks that App.appData survives a restart of the app process. State is written with saveData(),
 * then restartApp() clears the static store and runs onCreate() again, which must rebuild it from
 * the saved session file. The tests also cover a session file that cannot be read, which yields a
 * signed-out store with the bundled texts. They also cover the translation time-to-live, which
 * decides whether saved texts are kept or read again.
 */
package com.zenredor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.remode.R;
import com.zenredor.App;
import com.zenredor.AppTestBase;
import com.zenredor.MainFragmentActivity;
import com.zenredor.util.model.Translation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The session store (App.appData) and the texts: saved by saveData, read back when the app starts again.
 */
public class SessionStoreTest extends AppTestBase {

    /** The app process starts again: the Application's onCreate runs as Android would run it. */
    private void restartApp() {
        // Clearing the static first makes onCreate() build the store anew instead of keeping the
        // object from before.
        App.appData = null;
        App.getInstance().onCreate();
    }

    @Test
    public void aSignedInSessionComesBackAfterARestartAndSkipsTheLogin() {
        launch();
        type(R.id.badge_id_et, "A1001");
        type(R.id.email_et, "anna@example.com");
        tap(R.id.toolbar_login_button);
        tap(R.id.skip_tv);
        assertEquals(MainFragmentActivity.class, top().getClass());

        // Everything the main screen put in the store is written; only the store is left to say who is signed in.
        App.getInstance().saveData();
        // This removal has to come after saveData(), so the written session already holds the user
        // when the token is gone.
        App.getInstance().getPreferences().edit().remove("ACCESS_TOKEN").commit();
        restartApp();

        assertTrue(App.getInstance().isLoggedIn());
        // 1001 is the account of badge A1001, and group 245 is the community that sign-in put in
        // the store.
        assertEquals(1001, App.getInstance().getCurrentUser().getUserId());
        assertEquals(245, App.appData.getCurrentCommunity().getGroupId());
        // A fresh launch() on the restored store goes straight to MainFragmentActivity without the
        // login screen.
        launch();
        assertEquals(MainFragmentActivity.class, top().getClass());
    }

    @Test
    public void anUnreadableSessionFileGivesAFreshStoreWithTheBundledTexts() throws IOException {
        // Overwrites session_data.ser in the app's files directory with bytes that do not form a
        // saved session.
        try (FileOutputStream out = new FileOutputStream(new File(app().getFilesDir(), "session_data.ser"))) {
            out.write("not a session".getBytes("UTF-8"));
        }
        restartApp();

        assertFalse(App.getInstance().isLoggedIn());
        // The texts fall back to the bundled ones. loginSSOButton keeps an [idp_name] placeholder
        // for the caller to fill in.
        assertEquals("Loading...", App.appData.getTranslation().splashLoadingText);
        assertEquals("Log in with Acme ID", App.appData.getTranslation().loginSSOButton.replace("[idp_name]", "Acme ID"));
    }

    @Test
    public void freshTextsAreKeptOverARestartAndStaleOnesAreReadAgain() {
        Translation texts = App.appData.getTranslation();
        // Changing utilOk and saving it makes the saved copy tell apart from the bundled text
        // after a restart.
        texts.utilOk = "Fine";
        App.appData.setTranslation(texts);
        App.getInstance().saveData();

        restartApp();
        assertEquals("Fine", App.appData.getTranslation().utilOk);

        // A TTL of 0 makes the saved texts count as stale at the next start. The finally block
        // puts the old TTL back even if restartApp() throws, so later tests see the usual value.
        long ttl = App.getInstance().translationTtlMs;
        App.getInstance().translationTtlMs = 0;
        try {
            restartApp();
        } finally {
            App.getInstance().translationTtlMs = ttl;
        }
        // The stale copy was replaced, which brings back the bundled OK, and after that reload
        // shouldSync() reports false.
        assertEquals("OK", App.appData.getTranslation().utilOk);
        assertFalse(App.appData.shouldSync());
    }
}
