package com.zenredor.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.zenredor.App;
import com.zenredor.AppTestBase;

import java.time.Duration;

import standin.StandInServer;

/**
 * Shared steps of the start and sign-in tests.
 */
public abstract class LoginTestBase extends AppTestBase {

    /** A section of the config the stand-in serves (change it before launch()). */
    protected JsonObject config(String section) {
        return StandInServer.state().config.getAsJsonObject(section);
    }

    protected void assertScreen(Class<?> type) {
        assertEquals(type.getSimpleName(), top().getClass().getSimpleName());
    }

    protected boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /** Stores a config as a previous run would have cached it; the launcher then fetches none. */
    protected void cacheConfig(String json) {
        App.getInstance().getPreferences().edit().putString("SHARED_PREF_CONFIG", json).commit();
    }

    /** The web view of a dialog fragment shown on the top screen. */
    protected WebView dialogWebView(Class<? extends Fragment> dialog, int webViewId) {
        Fragment fragment = ((AppCompatActivity) top()).getSupportFragmentManager().findFragmentByTag(dialog.getSimpleName());
        if (fragment == null || fragment.getView() == null) {
            throw new AssertionError(dialog.getSimpleName() + " is not shown on " + top().getClass().getSimpleName());
        }
        return fragment.getView().findViewById(webViewId);
    }

    /** The browser goes to url inside the dialog's web view (as the identity provider redirects). */
    protected void webViewGoesTo(WebView webView, String url) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        settle();
    }

    /** White-label badge login: badge id and e-mail, then the login button. */
    protected void signInWithBadge(String badgeId, String email) {
        type(com.remode.R.id.badge_id_et, badgeId);
        type(com.remode.R.id.email_et, email);
        tap(com.remode.R.id.toolbar_login_button);
    }
}
