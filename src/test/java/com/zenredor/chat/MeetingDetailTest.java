/*
 * Checks MeetingFrament, the meeting detail, opened from a schedule row or a chat banner. Tests
 * compare its name, status, date, location and message with the seeded meeting, check which
 * buttons each role and status leaves visible, and follow a reschedule through the request form
 * and back. A meeting removed from the StandInServer state before a tap covers a change the server
 * refuses.
 */
package com.zenredor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.gson.JsonObject;
import com.remode.R;
import com.zenredor.menu.chat.ChatFragment;
import com.zenredor.menu.meetings.CreateMeetingFragment;
import com.zenredor.menu.meetings.MeetingFrament;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** C6 the meeting detail, from the schedule, a chat banner or a notification. */
public class MeetingDetailTest extends ChatTestBase {

    /**
     * slotTimes gives the slot's start and end. Both are read as UTC and formatted in UTC, so no
     * local zone shifts them, and the result is the weekday, month, day and start time, then " - "
     * and the end time, as the detail shows it.
     */
    private static String shownDate(int slot) {
        LocalDateTime[] t = state().slotTimes(slot);
        SimpleDateFormat day = new SimpleDateFormat("EEEE MMMM dd, HH:mm"), time = new SimpleDateFormat("HH:mm");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        return day.format(new Date(t[0].toEpochSecond(ZoneOffset.UTC) * 1000)) + " - " + time.format(new Date(t[1].toEpochSecond(ZoneOffset.UTC) * 1000));
    }

    @Test
    public void aScheduledMeetingShowsItsDetailsAndCanBeMoved() {
        int id = meeting(CHLOE, ANNA, 2, 1, "accepted", false);
        signIn();
        pressRow(openSchedule(), "Meeting with Chloe Dubois");
        waitFor("the detail", () -> has(MeetingFrament.class));
        MeetingFrament detail = fragment(MeetingFrament.class);

        assertEquals("Chloe Dubois", textIn(detail, R.id.meeting_detail_name_tv));
        assertEquals("Scheduled", textIn(detail, R.id.meeting_detail_status_tv));
        assertEquals(shownDate(2), textIn(detail, R.id.meeting_detail_date_tv));
        assertEquals("Meeting table 1", textIn(detail, R.id.meeting_detail_location_tv));
        assertEquals("Coffee?", textIn(detail, R.id.meeting_detail_message_tv));
        // A scheduled meeting shows Cancel on the decline button and no accept button.
        assertEquals("Cancel", textIn(detail, R.id.meeting_detail_decline_btn));
        assertFalse(shown(in(detail, R.id.meeting_detail_accept_btn)));

        tapIn(detail, R.id.meeting_detail_reschedule_btn);
        CreateMeetingFragment form = fragment(CreateMeetingFragment.class);
        // The form opens filled with the meeting's values, so requesting at once sends them again.
        tapIn(form, R.id.meeting_request_btn);

        // The same meeting record returns to pending with the roles swapped: Anna now requests and
        // Chloe answers.
        JsonObject m = state().meetings.get(id);
        assertEquals("pending", m.get("status").getAsString());
        assertEquals(ANNA, m.get("requestor_id").getAsInt());
        assertEquals(CHLOE, m.get("recipient_id").getAsInt());
        // Waits until the form has closed and the detail is back, then until it shows the reloaded
        // status.
        waitFor("the detail again", () -> has(MeetingFrament.class) && !has(CreateMeetingFragment.class));
        waitFor("the new status", () -> "Awaiting response".equals(textIn(fragment(MeetingFrament.class), R.id.meeting_detail_status_tv)));

        tapIn(fragment(MeetingFrament.class), R.id.meeting_detail_chat_btn);
        waitFor("the chat", () -> has(ChatFragment.class) && "Chloe Dubois".equals(textIn(fragment(ChatFragment.class), R.id.toolbar_title)));
    }

    @Test
    public void theRequesterMayOnlyWithdrawTheRequest() {
        int id = meeting(ANNA, DAVID, 2, 1, "pending", false);
        signIn();
        pressRow(openSchedule(), "Meeting with David Evans");
        waitFor("the detail", () -> has(MeetingFrament.class));
        MeetingFrament detail = fragment(MeetingFrament.class);

        // As requester, Anna sees neither accept nor reschedule, only Cancel.
        assertEquals("Awaiting response", textIn(detail, R.id.meeting_detail_status_tv));
        assertFalse(shown(in(detail, R.id.meeting_detail_accept_btn)));
        assertFalse(shown(in(detail, R.id.meeting_detail_reschedule_btn)));
        assertEquals("Cancel", textIn(detail, R.id.meeting_detail_decline_btn));
        tapIn(detail, R.id.meeting_detail_decline_btn);

        assertEquals("declined", status(id));
        // Cancelling declines the meeting and closes the detail.
        assertFalse(has(MeetingFrament.class));
    }

    @Test
    public void aChangeTheServerRefusesKeepsTheMeetingAndShowsAnError() {
        connect(ANNA, CHLOE);
        int id = meeting(CHLOE, ANNA, 2, 1, "pending", false);
        signIn();
        openChatWith("Chloe Dubois");
        // The banner's info area opens the detail; the visible accept button shows that the detail
        // has loaded.
        tapIn(fragment(ChatFragment.class), R.id.meeting_info_container);
        waitFor("the detail", () -> has(MeetingFrament.class) && shown(in(fragment(MeetingFrament.class), R.id.meeting_detail_accept_btn)));
        MeetingFrament detail = fragment(MeetingFrament.class);
        assertEquals("Pending", textIn(detail, R.id.meeting_detail_status_tv));

        // Removing the meeting makes the accept fail: an error dialog opens while the status and
        // buttons stay as they were.
        state().meetings.remove(id);
        tapIn(detail, R.id.meeting_detail_accept_btn);

        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Pending", textIn(detail, R.id.meeting_detail_status_tv));
        assertTrue(shown(in(detail, R.id.meeting_detail_buttons_ll)));
    }
}
