/*
 * Checks the Schedule tab's list of Anna's meetings. Each test seeds meetings with different
 * requesters, statuses and reschedule flags, signs in, opens the tab and reads or presses the row
 * of each person. Declined meetings get no row, and a list of only declined ones shows the empty
 * state. Pending requests to Anna light the tab's dot, and after a restart while offline the list
 * comes from the saved copy.
 */
package com.zenredor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.remode.R;

import org.junit.Test;

/** C5 My schedule: meetings with accept / cancel / reschedule, offline from the saved copy. */
public class MeetingListTest extends ChatTestBase {

    private static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptingARequestFromMySchedule() {
        int id = meeting(EVA, ANNA, 5, 2, "pending", false);
        signIn();
        // A pending request to Anna shows the dot on the Schedule tab; accepting it clears the
        // dot.
        assertTrue("schedule dot", shown(view(R.id.fragment_menu_tab_schedule_badge_v)));
        ListView list = openSchedule();
        View eva = rowWith(list, "Meeting with Eva Fischer");
        assertEquals("13:30 - 14:00", textOf(eva, R.id.meeting_time_tv));
        assertEquals("Meeting table 2", textOf(eva, R.id.meeting_location_tv));
        assertEquals("Pending", textOf(eva, R.id.pending_badge));

        press(eva.findViewById(R.id.meeting_accept_button));

        assertEquals("accepted", status(id));
        // The row is looked up again because the list redraws after the change.
        eva = rowWith(list, "Meeting with Eva Fischer");
        assertFalse(shown(eva.findViewById(R.id.pending_badge)));
        assertFalse(shown(eva.findViewById(R.id.buttons_container)));
        assertFalse(shown(view(R.id.fragment_menu_tab_schedule_badge_v)));
    }

    @Test
    public void rowsShowRoleAndStatusAndDeclinedMeetingsAreLeftOut() {
        meeting(CHLOE, ANNA, 2, 1, "accepted", false);
        meeting(EVA, ANNA, 5, 2, "pending", false);
        meeting(ANNA, BEN, 101, 1, "pending", false);
        meeting(DAVID, ANNA, 102, 2, "pending", true);
        meeting(FARID, ANNA, 3, 1, "declined", false);
        signIn();
        ListView list = openSchedule();

        // Five meetings but four rows: Farid's declined one is left out.
        assertEquals(4, list.getAdapter().getCount());
        assertFalse(showsText(list, "Meeting with Farid Haddad"));
        View chloe = rowWith(list, "Meeting with Chloe Dubois");
        assertFalse(shown(chloe.findViewById(R.id.pending_badge)));
        // Chloe (slot 2) and Eva (slot 5) share a day, so only Chloe's row shows the date header
        // and Eva's is INVISIBLE, keeping its space; Ben's slot 101 is on the next day and shows
        // its own header.
        assertTrue(shown(chloe.findViewById(R.id.meeting_date_header_ll)));
        View eva = rowWith(list, "Meeting with Eva Fischer");
        assertEquals(View.INVISIBLE, eva.findViewById(R.id.meeting_date_header_ll).getVisibility());
        assertTrue(shown(eva.findViewById(R.id.meeting_accept_button)));
        View ben = rowWith(list, "Meeting with Ben Carter");
        // Anna asked Ben, so his row reads Awaiting response and has no buttons.
        assertEquals("Awaiting response", textOf(ben, R.id.pending_badge));
        assertFalse(shown(ben.findViewById(R.id.buttons_container)));
        assertTrue(shown(ben.findViewById(R.id.meeting_date_header_ll)));
        View david = rowWith(list, "Meeting with David Evans");
        // David's request needs a new time, so his row offers reschedule instead of accept.
        assertTrue(shown(david.findViewById(R.id.buttons_container)));
        assertFalse(shown(david.findViewById(R.id.meeting_accept_button)));
        assertTrue(shown(david.findViewById(R.id.meeting_reschedule_button)));
    }

    @Test
    public void cancellingARequestDeclinesItAndDropsTheRow() {
        int id = meeting(EVA, ANNA, 5, 2, "pending", false);
        meeting(CHLOE, ANNA, 2, 1, "accepted", false);
        signIn();
        ListView list = openSchedule();

        // Cancel declines Eva's request and drops only her row.
        press(rowWith(list, "Meeting with Eva Fischer").findViewById(R.id.meeting_cancel_button));

        assertEquals("declined", status(id));
        assertFalse(showsText(list, "Meeting with Eva Fischer"));
        assertTrue(showsText(list, "Meeting with Chloe Dubois"));
    }

    @Test
    public void aScheduleOfDeclinedMeetingsOnlyShowsTheEmptyState() {
        meeting(FARID, ANNA, 3, 1, "declined", false);
        signIn();
        ListView list = openSchedule();

        // With only declined meetings the list is hidden and the empty view is shown.
        assertFalse(shown(list));
        assertTrue(shown(view(R.id.scheduled_meetings_empty_ll)));
    }

    @Test
    public void offlineTheScheduleShowsTheSavedMeetingsAfterARestart() throws Exception {
        meeting(CHLOE, ANNA, 2, 1, "accepted", false);
        signIn();
        openSchedule();

        network(false);
        // Back while offline asks whether to leave, and the positive button confirms; the process
        // then ends, and a new launch opens the schedule from the saved meetings.
        back();
        ((android.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        freshTabs(); // the system ends the app's process
        launch();
        ListView list = openSchedule();

        assertTrue(showsText(list, "Meeting with Chloe Dubois"));
    }
}
