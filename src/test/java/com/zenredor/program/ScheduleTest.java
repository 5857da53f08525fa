/*
 * Checks the Schedule tab's ViewSwitcher, where child 0 is "My schedule" and child 1 the event
 * program, and that the button of the shown child is disabled. The More tab's program row must
 * select the Schedule tab and switch it to the program, while an event with no sessions hides the
 * program button and stays on my schedule.
 */
package com.zenredor.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewSwitcher;

import com.remode.R;
import com.zenredor.fragments.EventProgramFragment;

import org.junit.Test;

import standin.StandInServer;

/** E1 the Schedule tab switching "My schedule" and "Event program". */
public class ScheduleTest extends ProgramTestBase {

    @Test
    public void theButtonsSwitchTheTabAndTheMoreRowOpensTheProgram() {
        signIn();
        openEventProgram();
        ViewSwitcher switcher = view(R.id.view_switcher);
        assertEquals(1, switcher.getDisplayedChild());
        // The button of the child on show is disabled, so it cannot be pressed again.
        assertFalse(view(R.id.event_program_button).isEnabled());
        RecyclerView sessions = in(fragment(EventProgramFragment.class), R.id.sessions_recycler);
        assertTrue(showsText(sessions, "Opening keynote"));

        tap(R.id.my_schedule_button);
        assertEquals(0, switcher.getDisplayedChild());
        assertTrue(view(R.id.event_program_button).isEnabled());

        tap(R.id.fragment_menu_tab_more_fl);
        // The More tab's row must also select the Schedule tab, not only switch the view.
        tap(R.id.item_more_event_program_container);
        assertTrue(view(R.id.fragment_menu_tab_schedule_fl).isSelected());
        assertEquals(1, ((ViewSwitcher) view(R.id.view_switcher)).getDisplayedChild());
    }

    @Test
    public void anEventWithoutProgramHidesTheProgramButton() {
        // With no sessions on the server there is no program to show.
        StandInServer.state().sessions.clear();
        signIn();
        tap(R.id.fragment_menu_tab_schedule_fl);

        assertEquals(View.GONE, view(R.id.event_program_button).getVisibility());
        assertEquals(0, ((ViewSwitcher) view(R.id.view_switcher)).getDisplayedChild());
    }
}
