package com.zenredor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.remode.R;
import com.zenredor.App;
import com.zenredor.whitelabel.SocialMediaConnectActivity;
import com.zenredor.whitelabel.WhiteLabelSSOLoginPassActivity;

import org.junit.Test;

/**
 * L6 SSO with user name and password.
 */
public class SsoLoginTest extends LoginTestBase {

    @Test
    public void ssoUserNameAndPasswordLeadToSocialConnect() {
        config("sso").addProperty("sso", "1");
        launch();

        type(R.id.email, "anna@example.com");
        type(R.id.password, "anna123");
        tap(R.id.btn_login);

        assertScreen(SocialMediaConnectActivity.class);
        assertEquals(1001, App.getInstance().getCurrentUser().getUserId());
    }

    @Test
    public void aWrongSsoPasswordShowsTheErrorOnTheForm() {
        config("sso").addProperty("sso", "1");
        launch();

        type(R.id.email, "anna@example.com");
        type(R.id.password, "wrong");
        tap(R.id.btn_login);

        assertScreen(WhiteLabelSSOLoginPassActivity.class);
        assertTrue(shown(R.id.error_tv));
    }
}
