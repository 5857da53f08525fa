/*
 * Checks the meeting banner inside the chat's meeting_overlay. Each test seeds meetings, opens a
 * chat with Anna signed in, taps the banner's buttons and then reads both the stored meeting
 * status and how the banner redraws. Some tests take a record out of the StandInServer state
 * before the first tap so that request fails and the banner must stay as it was, then put it back
 * and tap again.
 */
package com.zenredor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.remode.R;
import com.zenredor.menu.chat.ChatFragment;
import com.zenredor.menu.meetings.CreateMeetingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** C3 the meeting banner in a chat: accept / decline / reschedule, or "request a meeting". */
public class MeetingBannerTest extends ChatTestBase {

    /**
     * The overlay holding the banner; it has no children when no banner is shown.
     */
    private ViewGroup banner() {
        return in(fragment(ChatFragment.class), R.id.meeting_overlay);
    }

    private String bannerStatus() {
        return ((android.widget.TextView) banner().findViewById(R.id.status)).getText().toString();
    }

    private void tapInBanner(int id) {
        press(banner().findViewById(id));
    }

    @Test
    public void acceptingAPendingRequestInTheChat() {
        connect(ANNA, CHLOE);
        // An accepted meeting with Chloe sits next to the pending one, yet the banner shows the
        // pending one.
        meeting(CHLOE, ANNA, 101, 2, "accepted", false);
        int id = meeting(CHLOE, ANNA, 2, 1, "pending", false);
        signIn();
        openChatWith("Chloe Dubois");

        assertEquals("Pending", bannerStatus());
        assertTrue(showsText(banner(), "Meeting table 1"));
        assertTrue(shown(banner().findViewById(R.id.buttons_top_container)));
        // Without the record the accept fails and the banner still reads Pending; once it is put
        // back, the next accept succeeds.
        com.google.gson.JsonObject deleted = state().meetings.remove(id);
        tapInBanner(R.id.button_accept);
        assertEquals("Pending", bannerStatus());
        state().meetings.put(id, deleted);
        tapInBanner(R.id.button_accept);

        assertEquals("accepted", status(id));
        assertEquals("Scheduled", bannerStatus());
        // Once the meeting is scheduled the action buttons are gone.
        assertFalse(shown(banner().findViewById(R.id.buttons_top_container)));
    }

    @Test
    public void decliningTakesTheBannerAway() {
        connect(ANNA, CHLOE);
        int id = meeting(CHLOE, ANNA, 2, 1, "pending", false);
        signIn();
        openChatWith("Chloe Dubois");

        tapInBanner(R.id.button_decline);

        assertEquals("declined", status(id));
        // Declining empties the overlay.
        assertEquals(0, banner().getChildCount());
    }

    @Test
    public void theRequesterWaitsAndAMeetingToMoveOffersRescheduleInsteadOfAccept() {
        connect(ANNA, CHLOE);
        connect(ANNA, DAVID);
        meeting(ANNA, DAVID, 2, 1, "pending", false);
        // Chloe's request needs a new time, so her banner offers reschedule instead of accept.
        meeting(CHLOE, ANNA, 4, 2, "pending", true);
        signIn();

        openChatWith("David Evans");
        assertEquals("Awaiting response", bannerStatus());
        assertFalse(shown(banner().findViewById(R.id.buttons_top_container)));
        leaveChat();

        openChatWith("Chloe Dubois");
        assertEquals("Pending", bannerStatus());
        assertFalse(shown(banner().findViewById(R.id.button_accept)));
        // Without Chloe's user record the reschedule fails: the progress is hidden and the buttons
        // come back. Once it is put back, the form opens with her name.
        com.google.gson.JsonObject chloe = state().users.remove(CHLOE);
        tapInBanner(R.id.button_reschedule);
        assertFalse(shown(banner().findViewById(R.id.progress)));
        assertTrue(shown(banner().findViewById(R.id.buttons_container)));
        state().users.put(CHLOE, chloe);
        tapInBanner(R.id.button_reschedule);
        CreateMeetingFragment form = fragment(CreateMeetingFragment.class);
        assertEquals("Chloe Dubois", textIn(form, R.id.meeting_user_name_tv));
    }

    @Test
    public void withoutAMeetingTheBarOffersOneUnlessTheLimitIsReachedOrThePersonCannotMeet() {
        connect(ANNA, CHLOE);
        connect(ANNA, DAVID);
        // A can_meet of 0 means Chloe's chat shows no banner at all.
        state().users.get(CHLOE).addProperty("can_meet", 0);
        meeting(ANNA, BEN, 1, 1, "pending", false);
        meeting(ANNA, EVA, 3, 1, "pending", false);
        // Three pending requests by Anna reach the limit, so tapping David's bar shows the limit
        // dialog instead of the form.
        meeting(ANNA, FARID, 5, 1, "pending", false);
        signIn();

        openChatWith("Chloe Dubois");
        assertEquals(0, banner().getChildCount());
        leaveChat();

        openChatWith("David Evans");
        assertEquals("Request a meeting", ((android.widget.TextView) banner().findViewById(R.id.text)).getText().toString());
        press(banner().getChildAt(0));

        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        assertTrue(showsText(limit.getWindow().getDecorView(), "Limit reached"));
        assertFalse(has(CreateMeetingFragment.class));
    }
}
