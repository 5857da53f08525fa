/*
 * Checks the meeting request form opened from the "Request a meeting" bar of David's chat. Each
 * test seeds meetings or limits in the StandInServer state, signs in, opens the form through
 * requestAMeetingWithDavid, works its date and time pickers or buttons, and then checks the form's
 * views and what meetingOf finds stored. The pending-request counter, the server's refusal past
 * the limit and a date load that fails offline are covered too.
 */
package com.zenredor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.remode.R;
import com.zenredor.App;
import com.zenredor.menu.chat.ChatFragment;
import com.zenredor.menu.meetings.CreateMeetingFragment;
import com.zenredor.util.model.Translation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** C4 request a meeting: date, time and location pickers, pending limit. */
public class CreateMeetingTest extends ChatTestBase {

    /** A finger's tap on the word of the picker's row at this position. */
    private void pickInDialog(int position) {
        // A ListView holds views only for rows on screen, so the position is made relative to the
        // first visible one, e.g. position 1 with row 0 first visible is child 1.
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.meeting_options_list_lv);
        View row = options.getChildAt(position - options.getFirstVisiblePosition());
        View word = row.findViewById(R.id.category_button_btn);
        // The tap lands on the centre of the row's button: its offset inside the row is added to
        // the row's own offset in the list.
        fingerTap(options, row.getLeft() + word.getLeft() + word.getWidth() / 2f, row.getTop() + word.getTop() + word.getHeight() / 2f);
    }

    @Test
    public void requestingAMeetingFromTheChat() {
        connect(ANNA, DAVID);
        signIn();
        CreateMeetingFragment form = requestAMeetingWithDavid();
        Translation t = App.appData.getTranslation();

        assertEquals("David Evans", textIn(form, R.id.meeting_user_name_tv));
        // With no pending requests the counter reads 3; with two pending, the limit test sees 1.
        assertEquals("3", textIn(form, R.id.meeting_limit_count));
        // Date and time come filled in rather than as placeholders, and a location starting with
        // "Meeting table" is already chosen.
        assertNotEquals(t.meetingsNewMeetingDatePlaceholder, textIn(form, R.id.meeting_date_value_tv));
        assertNotEquals(t.meetingsNewMeetingTimePlaceholder, textIn(form, R.id.meeting_time_value_tv));
        String location = textIn(form, R.id.meeting_location_value_tv);
        assertTrue(location.startsWith("Meeting table"));
        typeIn(form, R.id.meeting_comment_value_et, "See you there");
        tapIn(form, R.id.meeting_request_btn);

        JsonObject m = meetingOf(ANNA, DAVID);
        assertNotNull(m);
        assertEquals("pending", m.get("status").getAsString());
        assertEquals("See you there", m.get("message").getAsString());
        // The shown location is "Meeting table" followed by the stored location_id.
        assertEquals(location, "Meeting table " + m.get("location_id").getAsInt());
        assertFalse(has(CreateMeetingFragment.class));
        waitFor("the banner", () -> showsText(in(fragment(ChatFragment.class), R.id.meeting_overlay), "Awaiting response"));
    }

    @Test
    public void aNewDateClearsTheTimeAndASlotWithOneFreeTableTakesIt() {
        connect(ANNA, DAVID);
        // Chloe and Ben hold table 2 at slot 101, which leaves only table 1 free there.
        meeting(CHLOE, BEN, 101, 2, "accepted", false);
        signIn();
        CreateMeetingFragment form = requestAMeetingWithDavid();
        Translation t = App.appData.getTranslation();

        tapIn(form, R.id.meeting_date_layout_ll);
        // Each row's button reads; the day in use stands out from the others.
        ListView days = ShadowDialog.getLatestDialog().findViewById(R.id.meeting_options_list_lv);
        TextView first = days.getChildAt(0).findViewById(R.id.category_button_btn), inUse = days.getChildAt(1).findViewById(R.id.category_button_btn);
        assertEquals("Choose", first.getText().toString());
        assertNotEquals(face(first), face(inUse));
        assertTrue(contrast(first) >= 3 && contrast(inUse) >= 3);
        // Picking a day clears the time and keeps the location disabled until a time is chosen.
        pickInDialog(1);
        assertEquals(t.meetingsNewMeetingTimePlaceholder, textIn(form, R.id.meeting_time_value_tv));
        assertFalse(in(form, R.id.meeting_location_layout_ll).isEnabled());
        tapIn(form, R.id.meeting_request_btn);
        // Without a time the request is refused with a toast and nothing is stored.
        assertEquals(t.meetingErrorFillOutAllFields, ShadowToast.getTextOfLatestToast());
        assertNull(meetingOf(ANNA, DAVID));

        tapIn(form, R.id.meeting_time_layout_ll);
        pickInDialog(0);
        assertEquals("09:00 - 09:30", textIn(form, R.id.meeting_time_value_tv));
        // The first time of the picked day has only table 1 free, so the form picks it on its own;
        // the stored meeting is slot 101 at table 1.
        assertEquals("Meeting table 1", textIn(form, R.id.meeting_location_value_tv));
        tapIn(form, R.id.meeting_request_btn);

        JsonObject m = meetingOf(ANNA, DAVID);
        assertEquals(101, m.get("slot_id").getAsInt());
        assertEquals(1, m.get("location_id").getAsInt());
    }

    @Test
    public void aRequestOverTheLimitStaysOnTheFormWithTheLimitMessage() {
        connect(ANNA, DAVID);
        meeting(ANNA, BEN, 1, 1, "pending", false);
        meeting(ANNA, EVA, 3, 1, "pending", false);
        signIn();
        CreateMeetingFragment form = requestAMeetingWithDavid();
        assertEquals("1", textIn(form, R.id.meeting_limit_count));
        // Tapping the counter opens an explanation dialog that ends with how many requests are
        // left.
        tapIn(form, R.id.meeting_limit_count);
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Pending requests"));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString().endsWith("You have 1 left."));
        ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
        settle();

        // Added only on the server after the form loaded, so the form still shows 1 left and the
        // server's answer decides.
        meeting(ANNA, FARID, 5, 1, "pending", false);
        tapIn(form, R.id.meeting_request_btn);

        assertEquals("Limit reached", ShadowToast.getTextOfLatestToast());
        assertNull(meetingOf(ANNA, DAVID));
        // The refusal shows a toast, stores no meeting and leaves the form open.
        assertTrue(has(CreateMeetingFragment.class));
    }

    @Test
    public void withoutALimitTheFormShowsNoCounter() {
        // A limit of 0 hides the counter.
        state().meetingSlots.addProperty("pending_limit", 0);
        connect(ANNA, DAVID);
        signIn();
        CreateMeetingFragment form = requestAMeetingWithDavid();

        assertFalse(shown(in(form, R.id.meeting_limit_count)));
    }

    @Test
    public void datesThatCannotLoadLeaveTheFormUsable() {
        connect(ANNA, DAVID);
        signIn();
        CreateMeetingFragment form = requestAMeetingWithDavid();

        // Home while offline, and the app's icon again: the form loads its dates anew.
        network(false);
        // Pausing and stopping the top activity, then restarting and resuming it, acts as leaving
        // the app and coming back; offline, the dates reload and fail.
        stack.get(stack.size() - 1).pause().stop();
        stack.get(stack.size() - 1).restart().resume();
        settle();

        // The loading overlay goes away even though the load failed.
        assertFalse(shown(in(form, R.id.fragment_create_meeting_loading_fl)));
    }
}
