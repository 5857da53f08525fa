package com.zenredor.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.remode.R;
import com.zenredor.fragments.EventProgramFragment;
import com.zenredor.menu.meetings.MeetingListFragment;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;

import standin.StandInServer;

/** E2 the event program: the dates strip, the sessions of a day, reload, join and leave. */
public class EventProgramTest extends ProgramTestBase {

    private RecyclerView days() {
        return in(fragment(EventProgramFragment.class), R.id.calendar_recycler);
    }

    private RecyclerView sessions() {
        return in(fragment(EventProgramFragment.class), R.id.sessions_recycler);
    }

    /**
     * Asserts the icon is visible, then returns the resource id its drawable was made from, so
     * joined and unjoined states are compared as drawable ids.
     */
    private int icon(String session) {
        ImageView icon = rowWith(sessions(), session).findViewById(R.id.calendar_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private void tapIcon(String session) {
        press(rowWith(sessions(), session).findViewById(R.id.calendar_icon_container));
        // The row is looked up again on every check, because its view may be rebound while the
        // request runs.
        waitFor("the answer", () -> rowWith(sessions(), session).findViewById(R.id.calendar_icon).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aDayShowsItsSessionsAndTheIconJoinsAndLeaves() {
        signIn();
        openEventProgram();

        // The seeded sessions span two dates, so the strip has two cells.
        assertEquals(2, days().getChildCount());
        // A day cell shows the day of the month, a line break, then more text; with the seeded
        // dates the first cell is today.
        assertTrue(textOf(days().getChildAt(0), R.id.text).startsWith(LocalDate.now().getDayOfMonth() + "\n"));
        assertEquals(Arrays.asList("Opening keynote", "Robots in the warehouse", "Funding climate start-ups"), column(sessions(), R.id.title));
        View panel = rowWith(sessions(), "Funding climate start-ups");
        // Start and end times are shown on two lines.
        assertEquals("14:00\n15:00", textOf(panel, R.id.time_text));
        assertEquals("Hall A", textOf(panel, R.id.location));
        // The description starts with the first speaker and joins the last with " and ".
        assertTrue(textOf(panel, R.id.description).startsWith("Chloe Dubois"));
        assertTrue(textOf(panel, R.id.description).contains(" and Ben Carter"));

        press(days().getChildAt(1));
        assertEquals(Arrays.asList("Design for services", "Closing drinks"), column(sessions(), R.id.title));

        tapIcon("Design for services");
        // Joining is checked on the server, not only on the icon.
        waitFor("joined", () -> attends("s4"));
        assertEquals(R.drawable.add_active_meeting, icon("Design for services"));

        tap(R.id.my_schedule_button);
        ListView mine = in(fragment(MeetingListFragment.class), R.id.scheduled_meetings_list_lv);
        waitFor("my schedule lists the workshop", () -> showsText(mine, "Design for services"));

        // Switching back to the program must still show the joined state, so the second tap on the
        // same row leaves the session.
        tap(R.id.event_program_button);
        tapIcon("Design for services");
        waitFor("left", () -> !attends("s4"));
        assertEquals(R.drawable.add_active, icon("Design for services"));
    }

    @Test
    public void aSessionWithoutAZoneShowsItsTimesInTheDevicesZone() {
        // s1 is given an explicit zone, while s4's zone is the empty string, so s4's times must be
        // formatted in the device's zone.
        StandInServer.state().sessions.get("s1").addProperty("timezone", "Pacific/Kiritimati");
        JsonObject workshop = StandInServer.state().sessions.get("s4");
        workshop.addProperty("timezone", "");
        signIn();
        openEventProgram();

        press(days().getChildAt(1));

        // The expected text is built the same way: each ISO instant from the server is formatted
        // as HH:mm in ZoneId.systemDefault(), start and end on two lines.
        java.time.format.DateTimeFormatter hours = java.time.format.DateTimeFormatter.ofPattern("HH:mm").withZone(java.time.ZoneId.systemDefault());
        assertEquals(hours.format(java.time.Instant.parse(workshop.get("start").getAsString())) + "\n"
                + hours.format(java.time.Instant.parse(workshop.get("end").getAsString())), textOf(rowWith(sessions(), "Design for services"), R.id.time_text));
    }

    @Test
    public void aFullSessionStaysUnjoined() {
        // Two other attendees of s2 are added before sign-in, so the app loads s2 already full.
        StandInServer.state().facts.add("attend:s2:1002");
        StandInServer.state().facts.add("attend:s2:1003");
        signIn();
        openEventProgram();

        tapIcon("Robots in the warehouse");

        // The tap got an answer but no attend fact for Anna; the icon keeps the unjoined drawable.
        assertFalse(attends("s2"));
        assertEquals(R.drawable.add_active, icon("Robots in the warehouse"));
    }

    @Test
    public void theProgramOpensOnTodayAndAReloadKeepsAPickedDay() {
        // the event started yesterday: its first day is yesterday, its second today
        String yesterday = LocalDate.now().minusDays(1).toString();
        // Every session's start and end move back one day: the first 10 characters are the
        // yyyy-MM-dd date, which is shifted, and the rest of the timestamp (time and zone) is
        // kept.
        for (JsonObject s : StandInServer.state().sessions.values()) {
            for (String key : new String[]{"start", "end"}) {
                String at = s.get(key).getAsString();
                s.addProperty(key, LocalDate.parse(at.substring(0, 10)).minusDays(1) + at.substring(10));
            }
        }
        // the app's clock (Robolectric's) reads today's real date, as a phone's would
        android.os.SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        // the screen draws its frames as a phone's does, so the pull's spinner animation ends and reports the pull
        org.robolectric.shadows.ShadowView.setUseRealDrawTraversals(true);
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        signIn();
        openEventProgram();
        // The program opens on today, now the second day, whose sessions are the two shown here.
        assertEquals(Arrays.asList("Design for services", "Closing drinks"), column(sessions(), R.id.title));

        // Yesterday is picked before the reload, so the reload has a picked day to keep.
        press(days().getChildAt(0));
        // deepCopy keeps s3 unchanged; the copy becomes a new session s9 set late on yesterday.
        JsonObject late = StandInServer.state().sessions.get("s3").deepCopy();
        late.addProperty("session_id", "s9");
        late.addProperty("name", "Late panel");
        late.addProperty("start", yesterday + "T17:00:00Z");
        late.addProperty("end", yesterday + "T18:00:00Z");
        // s9 is added after the first load, so only the pull can bring it in.
        StandInServer.state().sessions.put("s9", late);
        pullDown(in(fragment(EventProgramFragment.class), R.id.swipe_to_refresh_container));
        // Yesterday now holds four sessions: the three it had plus s9.
        waitFor("reloaded", () -> sessions().getAdapter().getItemCount() == 4);

        // The reload kept yesterday picked, so the keynote still comes first.
        assertEquals("Opening keynote", column(sessions(), R.id.title).get(0));
        // The fourth row may not be laid out yet, so the list is scrolled to it and laid out
        // before its text is checked.
        sessions().scrollToPosition(3);
        settle();
        assertTrue(showsText(sessions(), "Late panel"));
    }
}
