package com.zenredor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.remode.R;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.menu.swipe.Community.CommunityFilterDialogFragment;
import com.zenredor.menu.swipe.Community.CommunityProfileDialogFragment;
import com.zenredor.menu.swipe.Community.CommunitySettingsDialog;
import com.zenredor.menu.swipe.Community.CommunityShareDialog;
import com.zenredor.util.communities.JoinedReferralDialog;
import com.zenredor.util.communities.TileButtonMemberListFragment;

import org.junit.Test;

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

        row(R.id.community_overlay_joined_lv, R.id.list_item_event_name_tv, "Founders Circle")
                .findViewById(R.id.list_item_community_toggle_tb).performClick();
        settle();

        assertEquals(301, App.appData.getCurrentCommunity().getGroupId());
        assertFalse(screen() instanceof CommunityFilterDialogFragment);
        assertEquals("Founders Circle", shownText(R.id.fagment_more_community_name_tv));
    }

    @Test
    public void theCommunityCardOpensItsProfileWithLeaderAndTiles() {
        openMoreTab();
        press(R.id.item_more_community_fl);
        assertTrue(screen() instanceof CommunityProfileDialogFragment);
        assertEquals("Harbour Expo 2026", shownText(R.id.community_title_tv));
        assertEquals("Anna Berg", shownText(R.id.community_owner_name_tv));
        android.widget.GridLayout tiles = onScreen(R.id.community_tile_buttons_gl);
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
        pressInDialog(R.id.dialog_nalert_right_btn);

        assertFalse(StandInServer.state().containers.get(245).get("active").getAsBoolean());
        assertFalse(screen() instanceof CommunityProfileDialogFragment);
    }

    @Test
    public void inviteOpensTheShareDialogForTheCommunity() {
        openMoreTab();
        press(R.id.item_more_community_fl);
        press(R.id.community_image_layout_ll);
        pressInDialog(R.id.invite_network);

        assertTrue(dialog() instanceof CommunityShareDialog);
        assertTrue(((TextView) dialog().findViewById(R.id.dialog_nalert_message_tv)).getText().toString().contains("Harbour Expo 2026"));
    }

    @Test
    public void theReferralDialogJoinsTheCommunityOfTheLink() {
        StandInServer.state().leave(anna(), 302);
        openMoreTab();
        App.getInstance().lastNotificationType = 302;
        ((MainFragmentActivity) top()).getMenuFragment().showReferralDialog();
        settle();
        assertTrue(dialog() instanceof JoinedReferralDialog);
        assertTrue(((TextView) dialog().findViewById(R.id.gripexplain_title_tv)).getText().toString().contains("Makers"));

        pressInDialog(R.id.gripexplain_btn);

        assertTrue(StandInServer.state().isMember(1001, 302));
        assertEquals(302, App.appData.getCurrentCommunity().getGroupId());
    }

    @Test
    public void theMembersTileListsTheCommunityMembers() {
        openMoreTab();
        android.support.v7.widget.RecyclerView tiles = onScreen(R.id.fragment_more_community_rv);
        tiles.getChildAt(2).findViewById(R.id.item_more_community_fl).performClick();
        settle();

        assertTrue(screen() instanceof TileButtonMemberListFragment);
        android.widget.ListView members = onScreen(R.id.attendee_list_lv);
        assertEquals("Anna Berg", ((TextView) members.getChildAt(0).findViewById(R.id.list_item_top_tv)).getText().toString());
    }
}
