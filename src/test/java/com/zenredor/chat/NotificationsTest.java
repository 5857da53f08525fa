/*
 * Drives the notifications tab as ANNA. Each test seeds the shared state with a connection and
 * extra notifications before signIn(), opens the tab and presses rows. It then checks which screen
 * appears and which stored notification got its action_flag set. The read marking is checked on
 * the server-side records through notification(...), not on the rows.
 */
package com.zenredor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.remode.R;
import com.zenredor.menu.chat.ChatFragment;
import com.zenredor.menu.meetings.MeetingFrament;

import java.util.List;

import org.junit.Test;

/** C7 the notifications tab: list, mark read, each type opens its screen. */
public class NotificationsTest extends ChatTestBase {

    /**
     * Finds ANNA's notification by exact message text, and the first match wins. No match fails
     * the test with an AssertionError instead of returning null, so callers can chain .get(...)
     * directly.
     */
    private JsonObject notification(String message) {
        List<JsonObject> all = state().notifications.get(ANNA);
        for (JsonObject n : all) if (message.equals(n.get("message").getAsString())) return n;
        throw new AssertionError("no notification " + message);
    }

    /**
     * Taps the notifications tab and returns the recycler view found afterwards. Rows are then
     * picked by position or by their text.
     */
    private RecyclerView openNotifications() {
        tap(R.id.fragment_menu_tab_notifications_fl);
        return view(R.id.recycler);
    }

    @Test
    public void aMeetingRequestNotificationOpensTheMeetingAndIsMarkedRead() {
        connect(ANNA, CHLOE);
        // The meeting id is kept so the notification's meeting_id extra points at this exact
        // meeting.
        int id = meeting(CHLOE, ANNA, 2, 1, "pending", false);
        // The arguments after the action come as key/value pairs of extras: meeting_id is the
        // meeting above, and meeting_thing_id is CHLOE.
        state().notify(ANNA, "meeting", "Chloe Dubois asked you for a meeting", "view_meeting", "meeting_id", String.valueOf(id), "meeting_thing_id", String.valueOf(CHLOE));
        signIn();
        RecyclerView list = openNotifications();

        // Row 0 is the meeting request just added, and row 1 is the connection notice made by
        // connect(), so the newer notification is listed first.
        assertEquals("Chloe Dubois asked you for a meeting", ((TextView) list.getChildAt(0).findViewById(R.id.notification_text)).getText().toString());
        assertTrue(showsText(list.getChildAt(1), "You are connected with Chloe Dubois"));
        press(list.getChildAt(0));

        // Waits for MeetingFrament to show the status Pending, which is the status given to
        // meeting() above.
        waitFor("the meeting", () -> has(MeetingFrament.class) && "Pending".equals(textIn(fragment(MeetingFrament.class), R.id.meeting_detail_status_tv)));
        assertEquals("Chloe Dubois", textIn(fragment(MeetingFrament.class), R.id.meeting_detail_name_tv));
        // Opening the row set action_flag on that notification only; the connection notice that
        // was not pressed stays false.
        assertTrue(notification("Chloe Dubois asked you for a meeting").get("action_flag").getAsBoolean());
        assertFalse(notification("You are connected with Chloe Dubois").get("action_flag").getAsBoolean());
    }

    @Test
    public void eachKindOpensItsScreenAndOneWithoutActionOpensNothing() {
        connect(ANNA, CHLOE);
        // An empty action string gives a notification with nothing to open. The schedule one
        // carries view_schedule with ANNA's id as thing_id.
        state().notify(ANNA, "info", "Welcome to Harbour Expo", "");
        state().notify(ANNA, "schedule", "Your schedule changed", "view_schedule", "thing_id", String.valueOf(ANNA));
        signIn();
        RecyclerView list = openNotifications();

        // With three notifications listed, rows are found by their text rather than by position.
        press(rowWith(list, "You are connected with Chloe Dubois"));
        waitFor("the chat", () -> has(ChatFragment.class));
        assertEquals("Chloe Dubois", textIn(fragment(ChatFragment.class), R.id.toolbar_title));
        // Leaving the chat goes back to the tab, so the same list is pressed again below.
        leaveChat();

        android.view.View welcome = rowWith(list, "Welcome to Harbour Expo");
        // A row without an action shows no arrow. Pressing it opens neither a chat nor a meeting,
        // yet it is still marked read.
        assertFalse(shown(welcome.findViewById(R.id.arrow)));
        press(welcome);
        assertFalse(has(ChatFragment.class) || has(MeetingFrament.class));
        assertTrue(notification("Welcome to Harbour Expo").get("action_flag").getAsBoolean());

        press(rowWith(list, "Your schedule changed"));
        // The schedule action is checked through the schedule tab becoming selected, not through a
        // fragment class.
        assertTrue(view(R.id.fragment_menu_tab_schedule_fl).isSelected());
    }
}
