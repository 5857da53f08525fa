/*
 * Covers the white-label badge login. signInWithBadge types the badge id and e-mail and taps
 * login. The tests then follow social connect or skip, Facebook connect, the badge reminder and
 * the start-swiping intro. They check the top activity, the login state, and StandInServer's user
 * records and outbox. A bad badge or an unknown e-mail must leave the same screen on top, with the
 * button usable again or the error shown.
 */
package com.zenredor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.remode.R;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.activities.BadgeRetrievalActivity;
import com.zenredor.activities.BadgeSentActivity;
import com.zenredor.whitelabel.SocialMediaConnectActivity;
import com.zenredor.whitelabel.StartSwipingActivity;
import com.zenredor.whitelabel.WhiteLabelMainActivity;

import org.junit.Test;

import standin.StandInServer;

/**
 * L4 badge-id login, L9 social connect or skip, L10 badge-id reminder, L15 start-swiping intro.
 */
public class WhiteLabelLoginTest extends LoginTestBase {

    @Test
    public void badgeAndEmailLeadToSocialConnectAndSkipToTheMainScreen() {
        launch();
        signInWithBadge("A1001", "anna@example.com");

        assertScreen(SocialMediaConnectActivity.class);
        // The social connect title names the user who just signed in.
        assertTrue(text(R.id.title_tv).contains("Anna Berg"));

        tap(R.id.skip_tv);

        assertScreen(MainFragmentActivity.class);
        assertEquals(1001, App.getInstance().getCurrentUser().getUserId());
        // The login state is checked as well, not just the current user.
        assertTrue(App.getInstance().isLoggedIn());
    }

    @Test
    public void anUnknownBadgeKeepsTheLoginScreen() {
        launch();
        signInWithBadge("NOPE", "anna@example.com");

        assertScreen(WhiteLabelMainActivity.class);
        // After the failed try, the login button is enabled again so the user can retry.
        assertTrue(view(R.id.toolbar_login_button).isEnabled());
        assertFalse(App.getInstance().isLoggedIn());
    }

    @Test
    public void facebookConnectLogsInWithTheFacebookAccount() {
        launch();
        // This test uses user A1002, whose record then receives the Facebook token.
        signInWithBadge("A1002", "ben@example.com");

        tap(R.id.connect_facebook_button);

        assertScreen(MainFragmentActivity.class);
        // Connecting stored the Facebook token on the record found by registration_id A1002.
        assertEquals("facebook-test-token", StandInServer.state().userBy("registration_id", "A1002").get("facebook_token").getAsString());
    }

    @Test
    public void forgotBadgeSendsTheBadgeIdByEmail() {
        launch();
        tap(R.id.badge_retrieve_button);
        assertScreen(BadgeRetrievalActivity.class);

        type(R.id.email_et, "anna@example.com");
        tap(R.id.receive_badge_btn);

        assertScreen(BadgeSentActivity.class);
        // The outbox is matched as one string, so any entry holding this text passes.
        assertTrue(StandInServer.state().outbox.toString().contains("badge-id A1001 to anna@example.com"));

        // go_to_login_btn returns to the badge login screen.
        tap(R.id.go_to_login_btn);
        assertScreen(WhiteLabelMainActivity.class);
    }

    @Test
    public void forgotBadgeWithAnUnknownEmailShowsTheError() {
        launch();
        tap(R.id.badge_retrieve_button);
        type(R.id.email_et, "nobody@example.com");
        tap(R.id.receive_badge_btn);

        assertScreen(BadgeRetrievalActivity.class);
        assertTrue(shown(R.id.error_tv));
    }

    @Test
    public void withoutTutorialCardsTheStartSwipingIntroLeadsToTheMainScreen() {
        // With an empty card list, skipping social connect shows StartSwipingActivity before the
        // main screen.
        StandInServer.state().tutorialCards = new JsonArray();
        launch();
        signInWithBadge("A1001", "anna@example.com");
        tap(R.id.skip_tv);

        assertScreen(StartSwipingActivity.class);

        tap(R.id.start_swiping_button);
        assertScreen(MainFragmentActivity.class);
    }
}
