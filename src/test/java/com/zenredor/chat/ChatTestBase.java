package com.zenredor.chat;


import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.remode.R;
import com.zenredor.AppTestBase;


import org.junit.Before;

import standin.StandInServer;
import standin.StandInState;

/**
 * Shared steps of the chat, meeting and notification tests: sign in as Anna (badge A1001) from the launcher, seed
 * connections, messages and meetings on the stand-in, and look into the fragment on show.
 */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp")
public abstract class ChatTestBase extends AppTestBase {

    protected static final int ANNA = 1001, BEN = 1002, CHLOE = 1003, DAVID = 1004, EVA = 1005, FARID = 1006;

    /** Anna has given consent (no consent screen on top) and a list of positions. */
    @Before
    public void annaAsTheBackendHasHer() {
        consentGiven();
        if (!state().users.get(ANNA).has("positions")) {
            state().users.get(ANNA).add("positions", new JsonArray());
        }
    }

    protected static StandInState state() {
        return StandInServer.state();
    }

    /** Both said yes to each other. */
    protected static void connect(int a, int b) {
        state().answer(a, b, "yes", false);
        state().answer(b, a, "yes", false);
    }

    /** A meeting on the stand-in; slot = day index * 100 + time index + 1 (day 0 is today, times from 09:00 in half hours). */
    protected static int meeting(int requestor, int recipient, int slot, int location, String status, boolean needReschedule) {
        int id = state().newId();
        JsonObject m = new JsonObject();
        m.addProperty("meeting_id", id);
        m.addProperty("requestor_id", requestor);
        m.addProperty("recipient_id", recipient);
        m.addProperty("container_id", state().eventId);
        m.addProperty("slot_id", slot);
        m.addProperty("location_id", location);
        m.addProperty("message", "Coffee?");
        m.addProperty("status", status);
        m.addProperty("need_reschedule", needReschedule);
        state().meetings.put(id, m);
        return id;
    }

    /** The meeting this requestor asked of this recipient, or null. */
    protected static JsonObject meetingOf(int requestor, int recipient) {
        for (JsonObject m : state().meetings.values()) {
            if (m.get("requestor_id").getAsInt() == requestor && m.get("recipient_id").getAsInt() == recipient) return m;
        }
        return null;
    }

    /** David's chat, then its "Request a meeting" bar. */
    protected com.zenredor.menu.meetings.CreateMeetingFragment requestAMeetingWithDavid() {
        openChatWith("David Evans");
        press(((ViewGroup) in(fragment(com.zenredor.menu.chat.ChatFragment.class), R.id.meeting_overlay)).getChildAt(0));
        waitFor("the meeting form", () -> has(com.zenredor.menu.meetings.CreateMeetingFragment.class));
        return fragment(com.zenredor.menu.meetings.CreateMeetingFragment.class);
    }

    protected static String status(int meetingId) {
        return state().meetings.get(meetingId).get("status").getAsString();
    }

    /** Chats tab, then the row of this person. */
    protected void openChatWith(String name) {
        tap(R.id.fragment_menu_tab_chats_fl);
        press(rowWith(view(R.id.fragment_chat_list_rv), name).findViewById(R.id.list_item_chat_list_fl));
        waitFor("the chat", () -> has(com.zenredor.menu.chat.ChatFragment.class));
    }

    /** The chat's own back arrow. */
    protected void leaveChat() {
        tapIn(fragment(com.zenredor.menu.chat.ChatFragment.class), R.id.toolbar_back_arrow_ll);
    }

    protected boolean has(Class<? extends Fragment> type) {
        return top() instanceof FragmentActivity && find(((FragmentActivity) top()).getSupportFragmentManager(), type) != null;
    }

    protected String textIn(Fragment f, int id) {
        return ((TextView) in(f, id)).getText().toString();
    }

    protected void typeIn(Fragment f, int id, String text) {
        ((EditText) in(f, id)).setText(text);
        settle();
    }

    protected void tapIn(Fragment f, int id) {
        press(in(f, id));
    }

    /** Schedule tab, its list of my meetings and sessions. */
    protected android.widget.ListView openSchedule() {
        tap(R.id.fragment_menu_tab_schedule_fl);
        return view(R.id.scheduled_meetings_list_lv);
    }

    /** A finger's tap on the list row that shows this text. */
    protected void pressRow(android.widget.ListView list, String text) {
        tapRow(list, rowWith(list, text));
    }

    /** A finger's tap on a row of the list (the list tells the row's tap from the touch events). */
    protected void tapRow(android.widget.ListView list, View row) {
        fingerTap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    protected static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
