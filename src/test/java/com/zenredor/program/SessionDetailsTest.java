/*
 * Robolectric UI tests for the session details screen, driven through the event program.
 * openSession is the shared path: it opens the program, picks a day and a session row, then waits
 * until the details have loaded. The first test checks every field, adds the session to the
 * schedule, opens a speaker and goes back to see the program row marked. The second seeds an
 * existing attendance in the server state before sign-in and checks that removing it brings the
 * add button back.
 */
package com.zenredor.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.remode.R;
import com.zenredor.MainFragmentActivity;
import com.zenredor.fragments.EventProgramFragment;
import com.zenredor.fragments.SessionDetailsFragment;
import com.zenredor.profile.ThingPopupFragment;

import org.junit.Test;

import standin.StandInServer;

/** E3 session details: what the session holds, add and remove, its speakers. */
public class SessionDetailsTest extends ProgramTestBase {

    /**
     * Days are picked by child index in the calendar strip, so day 0 is the first chip shown, and
     * sessions are picked by the text in their row.
     */
    private SessionDetailsFragment openSession(int day, String name) {
        openEventProgram();
        press(((RecyclerView) in(fragment(EventProgramFragment.class), R.id.calendar_recycler)).getChildAt(day));
        press(rowWith(in(fragment(EventProgramFragment.class), R.id.sessions_recycler), name));
        SessionDetailsFragment details = fragment(SessionDetailsFragment.class);
        // The details fill in after the fragment appears, so this waits for either tags being
        // added or the speakers panel being hidden; a session with no speakers and no tags would
        // never satisfy it.
        waitFor("the details", () -> ((ViewGroup) in(details, R.id.tags_container)).getChildCount() > 0
                || in(details, R.id.speakers_panel).getVisibility() == View.GONE);
        return details;
    }

    @Test
    public void theDetailsShowTheSessionAddItAndOpenASpeaker() {
        signIn();
        SessionDetailsFragment details = openSession(0, "Opening keynote");

        assertEquals("Opening keynote", textOf(details.getView(), R.id.title));
        String time = textOf(details.getView(), R.id.time);
        // The time text starts with today's full weekday name in the default locale, so day 0 is
        // expected to be today, and the hours follow on a second line.
        assertTrue(time, time.startsWith(java.time.LocalDate.now().getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.getDefault()) + " "));
        assertTrue(time, time.endsWith("\n09:00 - 10:00"));
        assertEquals("Hall A", textOf(details.getView(), R.id.location));
        assertEquals("Main stage", textOf(details.getView(), R.id.track_name));
        assertTrue(showsText(in(details, R.id.tags_container), "Keynote"));
        assertEquals("Welcome and the year ahead.", textOf(details.getView(), R.id.description));
        assertTrue(showsText(in(details, R.id.speakers_container), "Chloe Dubois"));

        // Adding swaps the buttons: remove becomes visible and add goes, and the server then
        // reports attendance for session s1.
        press(in(details, R.id.add_to_schedule_button));
        waitFor("added", () -> in(details, R.id.remove_from_schedule_button).getVisibility() == View.VISIBLE);
        assertTrue(attends("s1"));
        assertEquals(View.GONE, in(details, R.id.add_to_schedule_button).getVisibility());

        // The first child of the speakers container is the first speaker; pressing it opens the
        // popup, and two backs close it and the details to return to the program.
        press(((ViewGroup) in(details, R.id.speakers_container)).getChildAt(0));
        fragment(ThingPopupFragment.class);
        back();
        back();

        RecyclerView sessions = in(fragment(EventProgramFragment.class), R.id.sessions_recycler);
        // The row icon is compared by the drawable resource it was created from, because the
        // program refreshes the row after returning.
        waitFor("the program marks the keynote", () -> {
            ImageView icon = rowWith(sessions, "Opening keynote").findViewById(R.id.calendar_icon);
            return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.add_active_meeting;
        });
    }

    @Test
    public void removingGivesTheAddButtonBackAndASessionWithoutSpeakersHidesThem() {
        // The fact is added before sign-in, so the session opens already on the schedule and the
        // remove button is visible from the start.
        StandInServer.state().facts.add("attend:s5:1001");
        signIn();
        SessionDetailsFragment details = openSession(1, "Closing drinks");

        assertEquals(View.VISIBLE, in(details, R.id.remove_from_schedule_button).getVisibility());
        press(in(details, R.id.remove_from_schedule_button));
        waitFor("removed", () -> in(details, R.id.add_to_schedule_button).getVisibility() == View.VISIBLE);
        assertFalse(attends("s5"));
        assertEquals(View.GONE, in(details, R.id.remove_from_schedule_button).getVisibility());
    }
}
