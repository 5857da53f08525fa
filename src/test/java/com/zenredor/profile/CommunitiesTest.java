/*
 * Tests switching, joining, leaving, deactivating and inviting to communities, along with the
 * members and link-list tiles. All tests except the referral one start from the More tab through
 * openMoreTab; the referral test clicks a link before signing in. Outcomes are checked on both
 * sides: on the client, App.appData's current community and the screen on show; on the server,
 * membership and container fields in StandInServer's state. Searches are driven by entering text,
 * firing IME_ACTION_SEARCH and settling, and several checks read rows or tiles by position.
 */
package com.zenredor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.remode.R;
import com.zenredor.App;
import com.zenredor.menu.swipe.Community.CommunityEnterCodeFragment;
import com.zenredor.menu.swipe.Community.CommunityFilterDialogFragment;
import com.zenredor.menu.swipe.Community.CommunityProfileDialogFragment;
import com.zenredor.menu.swipe.Community.CommunitySettingsDialog;
import com.zenredor.menu.swipe.Community.CommunityShareDialog;
import com.zenredor.util.communities.JoinedReferralDialog;
import com.zenredor.util.communities.TileButtonListViewFragment;
import com.zenredor.util.communities.TileButtonMemberListFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

import standin.StandInLinks;
import standin.StandInServer;

/**
 * K1 switch community, K2 community profile, K4 leave and deactivate, K5 invite, K6 referral, K7 member tile.
 */
public class CommunitiesTest extends ProfileTestBase {

    @Test
    public void aJoinedCommunityBecomesTheCurrentOne() {
        openMoreTab();
        press(R.id.switch_event_container);
        assertTrue(screen() instanceof CommunityFilterDialogFragment);
        press(R.id.community_overlay_joined_btn);
        // Both tabs read, the chosen one in its own colour; a row shows the community's whole name.
        TextView joined = onScreen(R.id.community_overlay_joined_btn), discover = onScreen(R.id.community_overlay_discover_btn);
        assertTrue(contrast(joined) >= 3 && contrast(discover) >= 3);
        assertNotEquals(joined.getCurrentTextColor(), discover.getCurrentTextColor());
        View founders = row(R.id.community_overlay_joined_lv, R.id.list_item_event_name_tv, "Founders Circle");
        TextView name = founders.findViewById(R.id.list_item_event_name_tv);
        // The measured text must fit in the view's width minus its total left and right padding,
        // so the whole name is drawn. For example, a 300 px view with 16 px padding on each side
        // leaves 268 px for the name.
        assertTrue(name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight() >= name.getPaint().measureText("Founders Circle"));

        // The row's toggle selects the community; a click on the row itself opens its profile
        // instead, as the leave test shows.
        founders.findViewById(R.id.list_item_community_toggle_tb).performClick();
        settle();

        // 301 is that community's group id. Choosing it also closes the filter dialog and renames
        // the More tab's header.
        assertEquals(301, App.appData.getCurrentCommunity().getGroupId());
        assertFalse(screen() instanceof CommunityFilterDialogFragment);
        assertEquals("Founders Circle", shownText(R.id.fagment_more_community_name_tv));
    }

    @Test
    public void aPasswordCommunityIsJoinedWithItsCode() {
        openMoreTab();
        press(R.id.switch_event_container);
        enter(R.id.community_overlay_search_et, "VIP");
        ((android.widget.EditText) onScreen(R.id.community_overlay_search_et)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
        row(R.id.community_overlay_search_lv, R.id.list_item_event_name_tv, "VIP Lounge")
                .findViewById(R.id.list_item_community_toggle_tb).performClick();
        settle();
        // A community that needs a code opens the code screen instead of joining at once.
        assertTrue(screen() instanceof CommunityEnterCodeFragment);

        enter(R.id.gripenter_et, "WRONG");
        press(R.id.gripenter_btn);
        assertTrue(onScreen(R.id.gripenter_error_tv).isShown());
        // A wrong code shows the error, and the server check confirms that nothing was joined.
        assertFalse(StandInServer.state().isMember(1001, 303));

        // The same screen is reused, so the field is overwritten with the correct code.
        enter(R.id.gripenter_et, "VIP2026");
        press(R.id.gripenter_btn);
        assertTrue(StandInServer.state().isMember(1001, 303));
        assertEquals(303, App.appData.getCurrentCommunity().getGroupId());
        assertFalse(screen() instanceof CommunityEnterCodeFragment);
    }

    @Test
    public void theCommunityCardOpensItsProfileWithLeaderAndTiles() {
        openMoreTab();
        press(R.id.item_more_community_fl);
        assertTrue(screen() instanceof CommunityProfileDialogFragment);
        assertEquals("Harbour Expo 2026", shownText(R.id.community_title_tv));
        assertEquals("Anna Berg", shownText(R.id.community_owner_name_tv));
        android.widget.GridLayout tiles = onScreen(R.id.community_tile_buttons_gl);
        // The grid is expected to hold exactly four tiles for this community.
        assertEquals(4, tiles.getChildCount());
    }

    @Test
    public void leavingACommunityAsksFirstAndLeavesOnTheServer() {
        openMoreTab();
        press(R.id.switch_event_container);
        press(R.id.community_overlay_joined_btn);
        row(R.id.community_overlay_joined_lv, R.id.list_item_event_name_tv, "Founders Circle").performClick();
        settle();
        assertEquals("Founders Circle", shownText(R.id.community_title_tv));

        press(R.id.community_image_layout_ll);
        // The settings dialog offers leaving, and its confirmation then needs the right button.
        assertTrue(dialog() instanceof CommunitySettingsDialog);
        pressInDialog(R.id.leave_community);
        pressInDialog(R.id.dialog_nalert_right_btn);

        assertFalse(StandInServer.state().isMember(1001, 301));
    }

    @Test
    public void theOwnerDeactivatesACommunity() {
        openMoreTab();
        press(R.id.item_more_community_fl);

        press(R.id.community_image_layout_ll);
        pressInDialog(R.id.deactivate_community);
        pressInDialog(R.id.dialog_nalert_right_btn);
        // Deactivation takes two confirmations here before the server marks container 245
        // inactive.
        pressInDialog(R.id.dialog_nalert_right_btn);

        assertFalse(StandInServer.state().containers.get(245).get("active").getAsBoolean());
        assertFalse(screen() instanceof CommunityProfileDialogFragment);
    }

    @Test
    public void aReferralLinkClickedBeforeSignInOffersToJoinItsCommunity() {
        // User 1001 leaves 302 first so the referral has a community to offer. The link clicked
        // before signIn is expected to take effect once sign-in completes.
        StandInServer.state().leave(anna(), 302);
        StandInLinks.click("{\"CommunityProfile\": \"302\"}");
        signIn();
        // The offer dialog shows right after sign-in and names the community in its title.
        assertTrue(dialog() instanceof JoinedReferralDialog && dialog().isShowing());
        assertTrue(((TextView) dialog().findViewById(R.id.gripexplain_title_tv)).getText().toString().contains("Makers"));

        pressInDialog(R.id.gripexplain_btn);

        assertTrue(StandInServer.state().isMember(1001, 302));
        assertEquals(302, App.appData.getCurrentCommunity().getGroupId());
    }

    @Test
    public void eachInviteChannelSendsTheCommunityWithItsLink() {
        openMoreTab();
        press(R.id.item_more_community_fl);
        press(R.id.community_image_layout_ll);
        pressInDialog(R.id.invite_network);
        assertTrue(dialog() instanceof CommunityShareDialog);
        assertEquals("More", ((TextView) dialog().findViewById(R.id.dialog_nalert_right_btn)).getText().toString());
        assertTrue(((TextView) dialog().findViewById(R.id.dialog_nalert_message_tv)).getText().toString().contains("Harbour Expo 2026"));
        // Four app channels plus the dialog's right button, labelled More, are each pressed once.
        for (int channel : new int[]{R.id.facebook_messenger_icon, R.id.whatsapp_icon, R.id.gmail_icon, R.id.text_icon, R.id.dialog_nalert_right_btn}) {
            pressInDialog(channel);
        }

        // Exactly five sent intents are expected, one per channel.
        assertEquals(5, sentOut.size());
        for (Intent sent : sentOut) {
            // Channels that wrap the send in another intent carry it in EXTRA_INTENT, so the inner
            // intent is unwrapped before its text is read.
            Intent send = sent.hasExtra(Intent.EXTRA_INTENT) ? sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
            // The text channel puts its message in sms_body; the others use EXTRA_TEXT.
            String text = send.hasExtra("sms_body") ? send.getStringExtra("sms_body") : send.getStringExtra(Intent.EXTRA_TEXT);
            // Every message must name the community and the app line, and must not mention a code.
            assertTrue(text, text.contains("Harbour Expo 2026") && text.contains("Get the app: Event Networking") && !text.contains("with the code"));
        }
    }

    @Test
    public void theMembersTileListsTheCommunityMembers() {
        openMoreTab();
        android.support.v7.widget.RecyclerView tiles = onScreen(R.id.fragment_more_community_rv);
        // The third tile, at index 2, is expected to be the members tile.
        tiles.getChildAt(2).findViewById(R.id.item_more_community_fl).performClick();
        settle();

        assertTrue(screen() instanceof TileButtonMemberListFragment);
        android.widget.ListView members = onScreen(R.id.attendee_list_lv);
        // The signed-in user is expected in the first row.
        assertEquals("Anna Berg", ((TextView) members.getChildAt(0).findViewById(R.id.list_item_top_tv)).getText().toString());

        enter(R.id.attendee_list_search_et, "Chloe");
        ((android.widget.EditText) onScreen(R.id.attendee_list_search_et)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
        // The search narrows the adapter to a single member.
        assertEquals(1, members.getAdapter().getCount());

        // The search key before the typing pause is over: the results stay when the pause ends.
        ((android.widget.EditText) onScreen(R.id.attendee_list_search_et)).setText("Ben");
        ((android.widget.EditText) onScreen(R.id.attendee_list_search_et)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // pauseOver is one second from now. waitFor runs until the clock passes it, so any search
        // held back for the typing pause has run before the count is read.
        long pauseOver = System.currentTimeMillis() + 1000;
        waitFor("the typing pause", () -> System.currentTimeMillis() > pauseOver);
        assertEquals(1, members.getAdapter().getCount());
        assertTrue(showsText(members, "Ben Carter"));
    }

    @Test
    public void aLinkListTileListsItsCardsAndSearchesThem() {
        // Builds a native tile with list layout whose url asks container 245 for registered
        // exhibitors. It is appended to the container's extensions before the More tab loads, so
        // it shows as the last tile.
        JsonObject tile = new JsonObject();
        tile.addProperty("name", "Sponsors");
        tile.addProperty("icon", "extension_booth");
        tile.addProperty("type", "native");
        tile.addProperty("layout", "list");
        tile.addProperty("url", "container/245/thing/registered/list?type=exhibitor");
        StandInServer.state().containers.get(245).getAsJsonArray("extensions").add(tile);
        openMoreTab();
        android.support.v7.widget.RecyclerView tiles = onScreen(R.id.fragment_more_community_rv);
        tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.item_more_community_fl).performClick();
        settle();
        assertTrue(screen() instanceof TileButtonListViewFragment);
        android.widget.ListView cards = onScreen(R.id.attendee_list_lv);
        int all = cards.getAdapter().getCount();
        // all only has to exceed one for the single search result below to show that filtering
        // happened.
        assertTrue(all > 1);

        String first = ((TextView) cards.getChildAt(0).findViewById(R.id.list_item_top_tv)).getText().toString();
        // Searching for the first card's own text should leave only that card.
        enter(R.id.attendee_list_search_et, first);
        ((android.widget.EditText) onScreen(R.id.attendee_list_search_et)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals(first, ((TextView) cards.getChildAt(0).findViewById(R.id.list_item_top_tv)).getText().toString());
    }
}
