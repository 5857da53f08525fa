/*
 * Checks the More tab's rows. About, the privacy policy web page and the tutorial open in turn,
 * with back between them. Log out and delete account are each cancelled once with the left button,
 * then confirmed with the right. The interested-in-me list shows users who answered yes to user
 * 1001. Server effects are read through anna() and StandInServer's state.
 */
package com.zenredor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.remode.R;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.menu.more.ListProfileFragment;
import com.zenredor.menu.profile.AboutFragment;
import com.zenredor.tutorial.TutorialActivity;
import com.zenredor.util.communities.TileButtonWebviewFragment;
import com.zenredor.whitelabel.WhiteLabelMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * P5 More tab rows, P6 log out with a confirm, P7 delete the account with a confirm, P8 interest lists.
 */
public class MoreTabTest extends ProfileTestBase {

    @Test
    public void theRowsOpenAboutThePoliciesAndTheTutorial() {
        openMoreTab();
        assertEquals("Anna Berg", shownText(R.id.your_profile_name));

        press(R.id.fragment_more_about_us_fl);
        assertTrue(screen() instanceof AboutFragment);
        back();

        press(R.id.privacy_policy_container);
        assertTrue(screen() instanceof TileButtonWebviewFragment);
        // The policy opens in the web view fragment, and the last URL recorded by the shadow is
        // the page it loaded.
        assertEquals("https://eventapp.example/privacy-policy/", shadowOf((android.webkit.WebView) onScreen(R.id.webview)).getLastLoadedUrl());
        back();

        press(R.id.fragment_more_tutorial_fl);
        assertEquals(TutorialActivity.class, top().getClass());
    }

    @Test
    public void logoutAsksFirstAndCancelKeepsTheUserSignedIn() {
        openMoreTab();
        press(R.id.fragment_more_sign_out_fl);
        pressInDialog(R.id.dialog_nalert_left_btn);
        // Cancel keeps the activity and the session; only the right button signs out.
        assertEquals(MainFragmentActivity.class, top().getClass());
        assertTrue(App.getInstance().isLoggedIn());

        press(R.id.fragment_more_sign_out_fl);
        pressInDialog(R.id.dialog_nalert_right_btn);
        assertEquals(WhiteLabelMainActivity.class, top().getClass());
        assertNull(App.getInstance().getCurrentUser());
    }

    @Test
    public void deleteAccountAsksFirstThenDeletesOnTheServerAndSignsOut() {
        openMoreTab();
        press(R.id.fragment_more_delete_button);
        pressInDialog(R.id.dialog_nalert_left_btn);
        // deleted is absent until the delete is confirmed, so has() is used instead of reading a
        // false value.
        assertFalse(anna().has("deleted"));

        press(R.id.fragment_more_delete_button);
        pressInDialog(R.id.dialog_nalert_right_btn);
        assertTrue(anna().get("deleted").getAsBoolean());
        assertEquals(WhiteLabelMainActivity.class, top().getClass());
    }

    @Test
    public void interestedInMeListsWhoSwipedYes() {
        // User 1002 answers yes to 1001 before the tab opens, so the list loaded afterwards
        // includes that user; two rows are expected.
        StandInServer.state().answer(1002, 1001, "yes", false);
        openMoreTab();
        press(R.id.fragment_more_rec_interstedinyou_fl);
        assertTrue(screen() instanceof ListProfileFragment);
        android.support.v7.widget.RecyclerView list = onScreen(R.id.attendee_list_rv);
        assertEquals(2, list.getAdapter().getItemCount());

        enter(R.id.search_et, "Chloe");
        // After the name is typed, the first row is expected to be that user, and clicking it
        // opens a profile titled with the full name.
        list.getChildAt(0).performClick();
        settle();
        assertEquals("Chloe Dubois", shownText(R.id.toolbar_title));
    }
}
