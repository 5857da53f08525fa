/*
 * Checks where launch() lands depending on the config. Each test edits a served config section, a
 * cached config in preferences, the network state or a stored access token, then asserts the
 * activity on top. AppConfig.exists() tells whether a fetched config was saved. A cached config
 * wins over the served one. With no network the app stops at NoConnectionActivity until try_again
 * fetches the config. A stored ACCESS_TOKEN goes straight to the main screen as its user.
 */
package com.zenredor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.remode.R;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.NRwhitelabel.NRWhiteLabelMainActivity;
import com.zenredor.activities.GripLoginPassActivity;
import com.zenredor.activities.NewLoginWelcomeActivity;
import com.zenredor.activities.NoConnectionActivity;
import com.zenredor.util.AppConfig;
import com.zenredor.whitelabel.WhiteLabelMainActivity;
import com.zenredor.whitelabel.WhiteLabelSSOLoginPassActivity;
import com.zenredor.whitelabel.WhiteLabelSSOSAMLActivity;

import org.junit.Test;

import standin.StandInServer;

/**
 * L1 splash and routing by config, L2 no connection, L3 auto-login.
 */
public class StartupTest extends LoginTestBase {

    @Test
    public void splashFetchesTheConfigAndOpensTheBadgeLogin() {
        // With the default served config, the splash fetches it and routes to the white-label
        // badge login.
        launch();

        assertScreen(WhiteLabelMainActivity.class);
        assertTrue("the fetched config is cached for the next start", AppConfig.exists());
        // email_in_login "1" in the served config shows the e-mail field
        assertTrue(shown(R.id.email_et));
    }

    @Test
    public void ssoOpensTheSsoPasswordLogin() {
        // sso 1 alone gives the password SSO form, and adding sso_protocol saml below switches to
        // the SAML activity.
        config("sso").addProperty("sso", "1");
        launch();
        assertScreen(WhiteLabelSSOLoginPassActivity.class);
    }

    @Test
    public void ssoWithSamlOpensTheSamlLogin() {
        config("sso").addProperty("sso", "1");
        config("sso").addProperty("sso_protocol", "saml");
        launch();
        assertScreen(WhiteLabelSSOSAMLActivity.class);
    }

    @Test
    public void loginVersionTwoOpensTheWelcomeScreenAndLeavesNoSplashBehind() {
        config("login").addProperty("login_version", "2");
        launch();
        assertScreen(NewLoginWelcomeActivity.class);
        // Only one activity is left in stack, so the splash is gone after it started the welcome
        // screen.
        assertEquals(1, stack.size());
    }

    @Test
    public void socialFirstOpensTheSocialLogin() {
        config("login").addProperty("is_social_first", "1");
        launch();
        assertScreen(NRWhiteLabelMainActivity.class);
    }

    @Test
    public void aCachedConfigIsUsedWithoutFetchingAndCanPickTheStandardLogin() {
        // A cached config of an app that is not white label (as saved by AppConfig.save()).
        cacheConfig("{\"loginVersion\":1,\"isWhiteLabel\":false,\"color\":-3276728}");
        // This served value would pick the welcome screen if it were read.
        config("login").addProperty("login_version", "2");

        launch();

        // The served login_version 2 is not seen: the cached config decides.
        assertScreen(GripLoginPassActivity.class);
    }

    @Test
    public void withoutNetworkTheSplashShowsNoConnectionAndTryAgainFetchesTheConfig() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back before the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With null active network info, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        launch();
        assertScreen(NoConnectionActivity.class);
        // Nothing was fetched, so no config was cached.
        assertFalse(AppConfig.exists());

        shadowOf(cm).setActiveNetworkInfo(network);
        tap(R.id.try_again_button);

        assertScreen(WhiteLabelMainActivity.class);
        assertTrue(AppConfig.exists());
    }

    @Test
    public void aStoredTokenSkipsTheLoginScreen() {
        // A token issued for 1001 and put in preferences looks like a session from an earlier run.
        String token = StandInServer.state().issueToken(1001);
        App.getInstance().getPreferences().edit().putString("ACCESS_TOKEN", token).commit();

        launch();

        assertScreen(MainFragmentActivity.class);
        assertEquals(1001, App.getInstance().getCurrentUser().getUserId());
    }
}
