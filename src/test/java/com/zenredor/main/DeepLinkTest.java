/*
 * Checks deep links into the main screen. A Parse push is broadcast to ParseReceiver, the posted
 * notification's content intent is fired, and the test waits for ChatFragment to open with the
 * sender as its chat. A link clicked through StandInLinks while the activity is stopped must open
 * ThingPopupFragment for the linked user. Each test first gives consent and signs in, so the main
 * screen already exists when the push or link arrives.
 */
package com.zenredor.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.remode.R;
import com.zenredor.MainFragmentActivity;
import com.zenredor.menu.chat.ChatFragment;
import com.zenredor.profile.ThingPopupFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInLinks;

/** A push notification opens the chat (M6); a profile link clicked on the link service opens that profile (M7). */
public class DeepLinkTest extends MainTestBase {

    @Test
    public void tappingAChatPushOpensTheChat() throws Exception {
        consentGiven();
        signIn();
        // The extra block gives type chat, from_user_id 1003 (later read back as CHAT_ID) and
        // counts, and the schedule badge is checked right after this broadcast.
        Intent push = new Intent("com.parse.push.intent.RECEIVE").setClassName(app(), "com.zenredor.util.push.ParseReceiver")
                .putExtra("com.parse.Data", "{\"alert\":\"Chloe: hi\",\"extra\":{\"type\":\"chat\",\"from_user_id\":1003,\"unread_count\":2,\"action_needed_meetings\":1}}");
        app().sendBroadcast(push);
        settle();
        assertTrue("schedule badge", view(R.id.fragment_menu_tab_schedule_badge_v).isShown());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification shows the push's alert as its text.
        assertEquals("Chloe: hi", shadowOf(n).getContentText().toString());

        // Firing the content intent acts as tapping the notification.
        n.contentIntent.send();
        waitFor("chat", () -> top() instanceof MainFragmentActivity && screen() instanceof ChatFragment);
        assertEquals(1003L, screen().getArguments().getLong("CHAT_ID"));
    }

    @Test
    public void aChatPushWithoutItsSenderOpensAChatThatSendsNothing() throws Exception {
        consentGiven();
        signIn();
        // This push carries no from_user_id, so the chat opens without a sender.
        app().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setClassName(app(), "com.zenredor.util.push.ParseReceiver")
                .putExtra("com.parse.Data", "{\"alert\":\"New message\",\"extra\":{\"type\":\"chat\"}}"));
        settle();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        waitFor("chat", () -> top() instanceof MainFragmentActivity && screen() instanceof ChatFragment);
        // The opened chat reports with a toast that it found no messages.
        assertEquals("Couldn't find chat messages. Please try again.", ShadowToast.getTextOfLatestToast());

        ((EditText) screen().getView().findViewById(R.id.fragment_chat_et)).setText("Hello?");
        screen().getView().findViewById(R.id.fragment_chat_send_btn).performClick();
        settle();
        // The typed text is still in the field, which shows the send went nowhere.
        assertEquals("Hello?", ((EditText) screen().getView().findViewById(R.id.fragment_chat_et)).getText().toString());
    }

    @Test
    public void aClickedProfileLinkOpensThatProfile() {
        consentGiven();
        signIn();
        // Home, the link clicked in the browser, and the app's icon again, which brings its task back to the front.
        stack.get(stack.size() - 1).pause().stop();
        // The click carries branch_data with userid 1004 while the app is stopped.
        StandInLinks.click("{\"branch_data\": {\"userid\": \"1004\"}}");
        stack.get(stack.size() - 1).restart().resume();
        waitFor("profile", () -> screen() instanceof ThingPopupFragment);
        // The profile popup gets that user id as USER_ID.
        assertEquals(1004L, screen().getArguments().getLong("USER_ID"));
    }
}
