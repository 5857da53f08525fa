/*
 * Covers the main screen shell. The tests check tab selection and the exit confirmation on back at
 * the root. They check that a link opened without a session ends on the login activity, and that
 * revoked tokens sign the user out and clear the stored token. They check that a 403 answer shows
 * the forbidden dialog and leaves the server unchanged, and that the connection banner follows the
 * network state. Each test first changes StandInServer's state or the simulated network, then
 * drives the UI and reads the outcome.
 */
package com.zenredor.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;

import com.remode.R;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.menu.MenuFragment;
import com.zenredor.whitelabel.WhiteLabelMainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import standin.StandInLinks;
import standin.StandInServer;

/** The main screen (M1), its session guard (M2), forced logout and forbidden answers (M4), the offline banner (M5; the queued scan is in ScanTest). */
public class MainShellTest extends MainTestBase {

    @Test
    public void tabsSwitchAndBackAtTheRootAsksBeforeLeaving() {
        consentGiven();
        signIn();
        assertTrue(screen() instanceof MenuFragment);
        tap(R.id.fragment_menu_tab_chats_fl);
        // The chats tab is the pager's second page, at index 1.
        assertEquals(1, ((ViewPager) view(R.id.fragment_menu_vp)).getCurrentItem());
        assertTrue(view(R.id.fragment_menu_tab_chats_fl).isSelected());
        tap(R.id.fragment_menu_tab_more_fl);
        assertTrue(view(R.id.fragment_menu_tab_more_fl).isSelected());

        // Back at the root is expected to show a confirmation dialog; only its positive button
        // finishes the activity.
        back();
        AlertDialog exit = (AlertDialog) dialog();
        assertTrue(exit.isShowing());
        assertEquals("Leave the app?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(top().isFinishing());
    }

    @Test
    public void withoutASessionTheMainScreenOpensTheLoginScreen() {
        // A profile link clicked before any sign-in: the link service opens the main screen, which has no session.
        StandInLinks.click("{\"branch_data\": {\"userid\": \"1004\"}}");
        launch();
        // Beyond the top being the login activity, the loop checks that no MainFragmentActivity is
        // left anywhere in the stack.
        assertEquals(WhiteLabelMainActivity.class, top().getClass());
        for (ActivityController<?> screen : stack) {
            assertFalse(screen.get() instanceof MainFragmentActivity);
        }
    }

    @Test
    public void aTokenTheServerNoLongerKnowsSignsOut() {
        consentGiven();
        signIn();
        // After the revoke, the next request, made here by the skip confirmation, is answered as
        // an unknown token, and that answer causes the sign-out.
        StandInServer.state().revokeTokens(1001);
        pressOnTopCard(R.id.card_skip_button);
        pressInDialog(R.id.dialog_nalert_right_btn);
        waitFor("login screen", () -> top() instanceof WhiteLabelMainActivity);
        // Both the in-memory user and the ACCESS_TOKEN preference must be gone, so a relaunch
        // cannot reuse the token.
        assertNull(App.getInstance().getCurrentUser());
        assertFalse(App.getInstance().getPreferences().contains("ACCESS_TOKEN"));
    }

    @Test
    public void aForbiddenAnswerShowsTheForbiddenDialog() {
        consentGiven();
        signIn();
        tap(R.id.fragment_menu_tab_more_fl);
        tap(R.id.item_more_community_fl);
        tap(R.id.community_image_layout_ll);
        // Anna's event has passed to Ben meanwhile: the server refuses her deactivation with 403.
        StandInServer.state().containers.get(245).addProperty("owner_id", 1002);
        pressInDialog(R.id.deactivate_community);
        pressInDialog(R.id.dialog_nalert_right_btn);
        waitFor("forbidden dialog", () -> dialog() instanceof AlertDialog && dialog().isShowing());
        assertEquals(App.appData.getTranslation().permissionForbiddenMessage, shadowOf((AlertDialog) dialog()).getMessage().toString());
        // The container is still active, which shows the refused request changed nothing on the
        // server.
        assertTrue(StandInServer.state().containers.get(245).get("active").getAsBoolean());
    }

    @Test
    public void offlineBannerShowsAndTellsWhenTheNetworkReturns() {
        consentGiven();
        signIn();
        network(false);
        assertTrue(view(R.id.no_connection_container).isShown());
        assertEquals(App.appData.getTranslation().connectionError, text(R.id.no_connection_text));

        // When the network returns, the banner switches its text to connectionBack instead of only
        // hiding, so the same text view is read again.
        network(true);
        assertEquals(App.appData.getTranslation().connectionBack, text(R.id.no_connection_text));
    }
}
