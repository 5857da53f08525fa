package com.zenredor.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.remode.R;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.activities.GripLoginPassActivity;
import com.zenredor.whitelabel.SocialMediaConnectActivity;

import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * L5 standard (not white-label) login: e-mail and code, Facebook.
 */
public class StandardLoginTest extends LoginTestBase {

    /** The app is white label by its resources; a cached config of a standard app picks this login. */
    @Before
    public void standardApp() {
        cacheConfig("{\"loginVersion\":1,\"isWhiteLabel\":false,\"color\":-3276728}");
    }

    @Test
    public void emailAndCodeLeadToSocialConnectAndSkipToTheMainScreen() {
        launch();
        assertScreen(GripLoginPassActivity.class);

        type(R.id.email, "anna@example.com");
        // The second field is sent as the registration code (the badge id).
        type(R.id.password, "A1001");
        tap(R.id.btn_login);

        assertScreen(SocialMediaConnectActivity.class);
        tap(R.id.skip_tv);
        assertScreen(MainFragmentActivity.class);
        assertEquals(1001, App.getInstance().getCurrentUser().getUserId());
    }

    @Test
    public void facebookLogsInAndJoinsTheUsersCommunity() {
        launch();
        tap(R.id.button_facebook);

        assertScreen(MainFragmentActivity.class);
        assertEquals(StandInServer.state().userBy("facebook_token", "facebook-test-token").get("id").getAsInt(),
                App.getInstance().getCurrentUser().getUserId());
    }

    @Test
    public void linkedInWithoutTheLinkedInAppSignsInThroughTheWebDialog() {
        launch();
        tap(R.id.button_linkedin);

        WebView linkedIn = dialogWebView(LinkedInDialogFragment.class, R.id.linkedin_web_view);
        Uri authorization = Uri.parse(shadowOf(linkedIn).getLastLoadedUrl());
        assertEquals("code", authorization.getQueryParameter("response_type"));

        // LinkedIn sends the browser back with a code; the server swaps it for a LinkedIn token.
        webViewGoesTo(linkedIn, authorization.getQueryParameter("redirect_uri") + "?code=c0de&state=" + authorization.getQueryParameter("state"));

        assertScreen(MainFragmentActivity.class);
        assertEquals(StandInServer.state().userBy("linkedin_token", "linkedin-c0de").get("id").getAsInt(),
                App.getInstance().getCurrentUser().getUserId());
    }
}
