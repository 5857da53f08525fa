/*
 * Drives the chat screen end to end: each test seeds connections, messages or meetings in the
 * StandInServer state, signs in as Anna, opens a chat from the Chats tab or a schedule row, then
 * acts on the fragment's views and checks both what is shown and what the server state holds.
 * Messages added to the state after the chat is open reach the screen only through the app's own
 * loading, so those checks go through waitFor instead of asserting at once. Turning the network
 * off and stopping the server cover failed loads and failed sends. Two tests check that a first
 * message to someone not yet connected connects them first.
 */
package com.zenredor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.remode.R;
import com.zenredor.menu.chat.ChatFragment;
import com.zenredor.profile.ThingPopupFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** C2 a chat: read and send messages, connecting first when needed; the avatar opens the profile popup. */
public class ChatTest extends ChatTestBase {

    /**
     * The newest message stored on the server side, which reflects what the app last sent; the
     * list must hold at least one message.
     */
    private JsonObject lastMessage() {
        return state().messages.get(state().messages.size() - 1);
    }

    @Test
    public void readAndSendMessagesThenOpenTheProfile() {
        connect(ANNA, CHLOE);
        // Stored with bold tags, but the row is found by the plain text at the next check, so the
        // chat renders the markup instead of showing the tags.
        state().addMessage(CHLOE, ANNA, "Hi <b>Anna</b>, shall we meet?");
        signIn();
        openChatWith("Chloe Dubois");
        ChatFragment chat = fragment(ChatFragment.class);
        ListView messages = in(chat, R.id.fragment_chat_lv);
        // Incoming messages sit in the left frame of a row; Anna's own message further on uses the
        // right frame.
        assertTrue(shown(rowWith(messages, "Hi Anna, shall we meet?").findViewById(R.id.list_item_chat_message_left_fl)));
        assertEquals("Chloe Dubois", textIn(chat, R.id.toolbar_title));

        // While the field is empty the send button stays disabled; the typed text is what enables
        // it.
        assertFalse(in(chat, R.id.fragment_chat_send_btn).isEnabled());
        typeIn(chat, R.id.fragment_chat_et, "Hello Chloe");
        tapIn(chat, R.id.fragment_chat_send_btn);

        assertTrue(shown(rowWith(messages, "Hello Chloe").findViewById(R.id.list_item_chat_message_right_fl)));
        // A successful send empties the field, and the stored message names Chloe as its receiver.
        assertEquals("", textIn(chat, R.id.fragment_chat_et));
        assertEquals("Hello Chloe", lastMessage().get("message").getAsString());
        assertEquals(CHLOE, lastMessage().get("receiver_id").getAsInt());
        state().addMessage(CHLOE, ANNA, "Yes, at noon");
        // Added after the chat is open, so it can only appear once the chat loads new messages by
        // itself.
        waitFor("the message that arrived", () -> showsText(messages, "Yes, at noon"));

        tapIn(chat, R.id.fragment_chat_toolbar_iv);
        waitFor("the profile popup", () -> has(ThingPopupFragment.class));
    }

    /** Real time passes for the chat's own refresh timer while the app keeps stepping. */
    private void waitSeconds(double seconds) {
        // Wall-clock deadline in milliseconds, e.g. 2.5 s gives 2500 ms; waitFor keeps stepping
        // the app until the clock passes it, so timers inside the app get real time to fire.
        long until = System.currentTimeMillis() + (long) (seconds * 1000);
        waitFor(seconds + " s", () -> System.currentTimeMillis() > until);
    }

    @Test
    public void theChatKeepsLoadingNewMessagesAfterTheProfilePopupAndAFailedLoad() {
        connect(ANNA, CHLOE);
        signIn();
        openChatWith("Chloe Dubois");
        ChatFragment chat = fragment(ChatFragment.class);
        ListView messages = in(chat, R.id.fragment_chat_lv);

        tapIn(chat, R.id.fragment_chat_toolbar_iv);
        waitFor("the profile popup", () -> has(ThingPopupFragment.class));
        // Back closes only the popup; the message added next proves the chat is still loading.
        back();
        assertFalse(has(ThingPopupFragment.class));
        state().addMessage(CHLOE, ANNA, "Back from my profile?");
        waitFor("the message that arrived", () -> showsText(messages, "Back from my profile?"));

        network(false);
        // The chat keeps trying to load during this real time offline, so a load fails before the
        // network returns.
        waitSeconds(2.5);
        network(true);
        state().addMessage(CHLOE, ANNA, "Back online?");
        waitFor("the message after the failed load", () -> showsText(messages, "Back online?"));
    }

    @Test
    public void aMessageThatWasNotSentGoesBackIntoTheField() throws Exception {
        connect(ANNA, CHLOE);
        signIn();
        openChatWith("Chloe Dubois");
        ChatFragment chat = fragment(ChatFragment.class);
        ListView messages = in(chat, R.id.fragment_chat_lv);

        // Offline, the send fails: the text stays in the field and the field is enabled again for
        // another try.
        network(false);
        typeIn(chat, R.id.fragment_chat_et, "Sent offline");
        tapIn(chat, R.id.fragment_chat_send_btn);
        assertEquals("Sent offline", textIn(chat, R.id.fragment_chat_et));
        assertTrue(in(chat, R.id.fragment_chat_et).isEnabled());
        network(true);
        state().addMessage(CHLOE, ANNA, "Anyone there?");
        waitFor("the message that arrived", () -> showsText(messages, "Anyone there?"));

        // The server cannot be reached: the error dialog's Cancel keeps the text and sends nothing.
        String port = String.valueOf(new java.net.URL(standin.StandInServer.baseUrl()).getPort()), was = System.getProperty("standin.port");
        // Port and the earlier property value were recorded first so the server can come back on
        // the same address.
        standin.StandInServer.stop();
        try {
            // With the server down the send reaches no one and an error dialog opens.
            tapIn(chat, R.id.fragment_chat_send_btn);
            android.app.Dialog error = dialog();
            assertTrue(error.isShowing());
            pressInDialog(R.id.dialog_nalert_left_btn);
            settle();
            assertFalse(error.isShowing());
            // Cancel opens no second dialog; the latest one is still the dismissed error.
            assertTrue(dialog() == error);
            assertEquals("Sent offline", textIn(chat, R.id.fragment_chat_et));
            assertTrue(in(chat, R.id.fragment_chat_et).isEnabled());
            assertFalse(showsText(messages, "Sent offline"));
        } finally {
            // Back on the same address, which the app keeps.
            System.setProperty("standin.port", port);
            standin.StandInServer.start();
            // The earlier value of the property, or its absence, is restored so later tests see
            // the same setting.
            if (was == null) System.clearProperty("standin.port"); else System.setProperty("standin.port", was);
        }
    }

    /** Ben, not yet connected, asked Anna for a meeting; her schedule's row opens the chat with him. */
    private ChatFragment chatFromBensPendingMeeting() {
        // Ben's pending request to Anna gives her schedule a row for him although the two are not
        // connected.
        meeting(BEN, ANNA, 4, 1, "pending", false);
        signIn();
        pressRow(openSchedule(), "Meeting with Ben Carter");
        waitFor("the chat", () -> has(ChatFragment.class));
        return fragment(ChatFragment.class);
    }

    @Test
    public void theKeyboardsSendKeyAlsoConnectsBeforeTheFirstMessage() {
        ChatFragment chat = chatFromBensPendingMeeting();

        typeIn(chat, R.id.fragment_chat_et, "Hi Ben");
        ((android.widget.EditText) in(chat, R.id.fragment_chat_et)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        // Lets the send started by the editor action, including the connect request before it, run
        // to completion.
        settle();

        assertTrue(state().connected(ANNA, BEN));
        assertEquals("Hi Ben", lastMessage().get("message").getAsString());
    }

    @Test
    public void sendingToSomeoneNoLongerConnectedEmptiesTheChat() {
        connect(ANNA, CHLOE);
        state().addMessage(CHLOE, ANNA, "Hi Anna");
        signIn();
        openChatWith("Chloe Dubois");
        ChatFragment chat = fragment(ChatFragment.class);
        // Only the server drops the connection, so the app still offers the chat and learns of it
        // from the send's answer.
        state().disconnect(ANNA, CHLOE);

        typeIn(chat, R.id.fragment_chat_et, "Still there?");
        tapIn(chat, R.id.fragment_chat_send_btn);

        assertEquals("You are not connected to this user", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(in(chat, R.id.empty_view_ll)));
        // The refused message was never stored: the last stored one is still Chloe's.
        assertEquals("Hi Anna", lastMessage().get("message").getAsString());
    }

    @Test
    public void aChatWithSomeoneNotYetConnectedConnectsBeforeTheFirstMessage() {
        ChatFragment chat = chatFromBensPendingMeeting();
        // With no messages yet, the empty view shows Ben's name and headline.
        assertEquals("Ben Carter", textIn(chat, R.id.empty_view_name_tv));
        assertEquals("Founder of Lumen Labs", textIn(chat, R.id.empty_view_headline_tv));
        assertFalse(state().connected(ANNA, BEN));

        typeIn(chat, R.id.fragment_chat_et, "Hi Ben");
        tapIn(chat, R.id.fragment_chat_send_btn);

        // The send first connected the two, then stored and showed the message.
        assertTrue(state().connected(ANNA, BEN));
        assertEquals("Hi Ben", lastMessage().get("message").getAsString());
        assertTrue(showsText(in(chat, R.id.fragment_chat_lv), "Hi Ben"));
    }
}
