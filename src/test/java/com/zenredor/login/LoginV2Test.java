/*
 * Runs the login version 2 flows. A @Before method switches the served login config to version 2,
 * and each test then walks the e-mail, password, badge-claim and reminder screens by typing and
 * tapping. After each step it asserts which activity is on top. Side effects on the server are
 * read from StandInServer's state: the outbox for mails sent, and user records for a claimed
 * password. Error cases assert that the screen stays where it was and that error_text is shown or
 * holds the matching translation.
 */
package com.zenredor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.remode.R;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.activities.NewLoginBadgeActivity;
import com.zenredor.activities.NewLoginBadgeReminderActivity;
import com.zenredor.activities.NewLoginCreateAccountActivity;
import com.zenredor.activities.NewLoginEmailActivity;
import com.zenredor.activities.NewLoginEmailLinkActivity;
import com.zenredor.activities.NewLoginPasswordActivity;

import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * L11 login v2 with e-mail and password, L12 claiming an account with the badge id, L13 badge
 * reminder and e-mailed login link.
 */
public class LoginV2Test extends LoginTestBase {

    /**
     * Runs before every test, so each launch() sees login_version 2 in the config.
     */
    @Before
    public void loginVersionTwo() {
        config("login").addProperty("login_version", "2");
    }

    @Test
    public void emailThenPasswordLogsIn() {
        launch();
        // login_button on the welcome screen leads to the e-mail step.
        tap(R.id.login_button);
        assertScreen(NewLoginEmailActivity.class);

        type(R.id.email_edit, "anna@example.com");
        tap(R.id.toolbar_next_button);
        assertScreen(NewLoginPasswordActivity.class);
        // The password step greets the user found for the typed e-mail by first name.
        assertTrue(text(R.id.greeting_text).contains("Anna"));

        type(R.id.password_edit, "wrong");
        tap(R.id.toolbar_login_button);
        // A wrong password keeps the password screen and shows error_text. The correct one then
        // shows the success container before leaving.
        assertTrue("wrong password is shown", shown(R.id.error_text));

        type(R.id.password_edit, "anna123");
        tap(R.id.toolbar_login_button);
        assertTrue(shown(R.id.login_success_container));
        // Moves the clock 1500 ms ahead so the step that follows the success container can run.
        passTime(1500);

        assertScreen(MainFragmentActivity.class);
        // 1001 is the user id of the account behind the e-mail typed above.
        assertEquals(1001, App.getInstance().getCurrentUser().getUserId());
    }

    @Test
    public void emailStepTellsUnknownAddressesAndSendsALinkToAccountsWithoutPassword() {
        launch();
        tap(R.id.login_button);

        type(R.id.email_edit, "nobody@example.com");
        // An address with no account stays on the e-mail step and shows an error.
        tap(R.id.toolbar_next_button);
        assertScreen(NewLoginEmailActivity.class);
        assertTrue(shown(R.id.error_text));

        type(R.id.email_edit, "david@example.com");
        // This account has no password, so instead of the password step it gets a password-reset
        // mail and the link screen.
        tap(R.id.toolbar_next_button);
        assertScreen(NewLoginEmailLinkActivity.class);
        assertTrue(StandInServer.state().outbox.contains("password-reset to david@example.com"));
    }

    @Test
    public void claimWithBadgeCreatesTheAccountAndLogsIn() {
        launch();
        tap(R.id.claim_account_button);
        assertScreen(NewLoginBadgeActivity.class);

        // An unclaimed badge leads to account creation, where the e-mail and password typed become
        // the account's login.
        type(R.id.badge_edit, "A1004");
        tap(R.id.toolbar_login_button);
        assertScreen(NewLoginCreateAccountActivity.class);

        type(R.id.email_edit, "david@example.com");
        type(R.id.password_edit, "david123");
        tap(R.id.toolbar_create_button);

        assertScreen(MainFragmentActivity.class);
        assertEquals(1004, App.getInstance().getCurrentUser().getUserId());
        // The chosen password is stored on the user record found by registration_id A1004.
        assertEquals("david123", StandInServer.state().userBy("registration_id", "A1004").get("password").getAsString());
    }

    @Test
    public void claimingAnUnknownOrClaimedBadgeShowsTheError() {
        launch();
        tap(R.id.claim_account_button);

        // An unknown badge gives loginBadgeError1, while an already claimed badge (A1001 below)
        // gives loginBadgeError2, so the two causes show different texts.
        type(R.id.badge_edit, "NOPE");
        tap(R.id.toolbar_login_button);
        assertScreen(NewLoginBadgeActivity.class);
        assertEquals(App.appData.getTranslation().loginBadgeError1, text(R.id.error_text));

        type(R.id.badge_edit, "A1001");
        tap(R.id.toolbar_login_button);
        assertScreen(NewLoginBadgeActivity.class);
        assertEquals(App.appData.getTranslation().loginBadgeError2, text(R.id.error_text));
    }

    @Test
    public void badgeReminderSendsTheBadgeIdAndShowsTheEmailSentScreen() {
        launch();
        tap(R.id.claim_account_button);
        tap(R.id.request_reminder_button);
        assertScreen(NewLoginBadgeReminderActivity.class);

        type(R.id.email_edit, "nobody@example.com");
        tap(R.id.toolbar_request_button);
        assertScreen(NewLoginBadgeReminderActivity.class);
        // For an address with no account, the error names that address.
        assertTrue(text(R.id.error_text).contains("nobody@example.com"));

        type(R.id.email_edit, "anna@example.com");
        tap(R.id.toolbar_request_button);
        assertScreen(NewLoginEmailLinkActivity.class);
        assertTrue(text(R.id.description_text).contains("anna@example.com"));
        // A known address leads to the link screen, which repeats the address, and the account's
        // badge id is mailed to it.
        assertTrue(StandInServer.state().outbox.contains("badge-id A1001 to anna@example.com"));
    }
}
