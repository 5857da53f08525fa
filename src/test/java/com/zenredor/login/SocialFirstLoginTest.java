package com.zenredor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.remode.R;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.NRwhitelabel.NRStartSwipingActivity;

import org.junit.Test;

import standin.StandInServer;

/**
 * L8 social-first login.
 */
public class SocialFirstLoginTest extends LoginTestBase {

    @Test
    public void facebookLoginShowsTheIntroAndThenTheMainScreen() {
        config("login").addProperty("is_social_first", "1");
        launch();
        assertEquals("Connect your profile", text(R.id.title_tv));

        tap(R.id.connect_facebook_button);

        assertScreen(NRStartSwipingActivity.class);
        // The intro names the user's community (the stand-in's container 245).
        assertTrue(text(R.id.description_tv).contains("Harbour Expo 2026"));

        tap(R.id.start_swiping_button);
        assertScreen(MainFragmentActivity.class);
        // Signed in as the account the stand-in keeps for that Facebook token.
        assertEquals(StandInServer.state().userBy("facebook_token", "facebook-test-token").get("id").getAsInt(),
                App.getInstance().getCurrentUser().getUserId());
    }
}
