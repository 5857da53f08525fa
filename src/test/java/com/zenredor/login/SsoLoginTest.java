/*
 * Exercises single sign-on. Each test turns sso on in the served config before launch(), and for
 * SAML also sets the protocol and IdP and callback URLs under StandInServer's base URL. The
 * password path types credentials and taps btn_login. The SAML path finds the web view of
 * SSOLoginSAMLFragmentDialog, checks that it loaded the IdP URL, then sends it to the callback URL
 * with a token issued for user 1003, as the IdP's redirect would. Results are judged by the top
 * activity and the current user's id.
 */
package com.zenredor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.remode.R;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.whitelabel.SocialMediaConnectActivity;
import com.zenredor.whitelabel.WhiteLabelSSOLoginPassActivity;

import org.junit.Test;

import standin.StandInServer;

/**
 * L6 SSO with user name and password.
 */
public class SsoLoginTest extends LoginTestBase {

    @Test
    public void ssoUserNameAndPasswordLeadToSocialConnect() {
        config("sso").addProperty("sso", "1");
        launch();
        // With sso on, the e-mail field is hinted as a user name.
        assertEquals("User name", ((TextView) view(R.id.email)).getHint().toString());

        type(R.id.email, "anna@example.com");
        type(R.id.password, "anna123");
        // Once both fields are filled, contrast(...) of the login button must be at least 3.
        assertTrue(contrast(view(R.id.btn_login)) >= 3);
        tap(R.id.btn_login);

        assertScreen(SocialMediaConnectActivity.class);
        // A correct SSO sign-in opens social connect, with user 1001 already current.
        assertEquals(1001, App.getInstance().getCurrentUser().getUserId());
    }

    @Test
    public void aWrongSsoPasswordShowsTheErrorOnTheForm() {
        config("sso").addProperty("sso", "1");
        launch();

        type(R.id.email, "anna@example.com");
        type(R.id.password, "wrong");
        tap(R.id.btn_login);

        // A wrong password leaves the form on top, with error_tv visible.
        assertScreen(WhiteLabelSSOLoginPassActivity.class);
        assertTrue(shown(R.id.error_tv));
    }

    @Test
    public void samlLoginFinishesOnTheCallbackUrlAndOpensTheMainScreen() {
        config("sso").addProperty("sso", "1");
        config("sso").addProperty("sso_protocol", "saml");
        // Both URLs sit under StandInServer's base URL, so the web view loads pages that server
        // answers.
        config("sso").addProperty("sso_idp_url", StandInServer.baseUrl() + "saml/idp");
        config("sso").addProperty("sso_callback_url", StandInServer.baseUrl() + "saml/callback");
        launch();

        tap(R.id.btn_login);
        // The dialog is looked up by its simple class name as the fragment tag.
        WebView idp = dialogWebView(SSOLoginSAMLFragmentDialog.class, R.id.sso_web_view);
        assertTrue(shadowUrl(idp).startsWith(StandInServer.baseUrl() + "saml/idp"));

        // The identity provider signs the user in and sends the browser to the callback URL.
        webViewGoesTo(idp, StandInServer.baseUrl() + "saml/callback?token=" + StandInServer.state().issueToken(1003));

        assertScreen(MainFragmentActivity.class);
        // The token was issued for 1003, so that user becomes current.
        assertEquals(1003, App.getInstance().getCurrentUser().getUserId());
    }

    /**
     * The last URL the web view was asked to load, as Robolectric's shadow records it, passed
     * through Uri.parse and turned back into a string.
     */
    private static String shadowUrl(WebView webView) {
        return String.valueOf(Uri.parse(org.robolectric.Shadows.shadowOf(webView).getLastLoadedUrl()));
    }
}
