package com.zenredor.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.remode.R;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.menu.chat.ChatFragment;
import com.zenredor.profile.ThingPopupFragment;
import com.zenredor.util.communities.JoinedReferralDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A push notification opens the chat (M6); a Branch link opens a profile, a referral link the referral dialog (M7). */
public class DeepLinkTest extends MainTestBase {

    @Test
    public void tappingAChatPushOpensTheChat() throws Exception {
        consentGiven();
        signIn();
        Intent push = new Intent("com.parse.push.intent.RECEIVE").setClassName(app(), "com.zenredor.util.push.ParseReceiver")
                .putExtra("com.parse.Data", "{\"alert\":\"Chloe: hi\",\"extra\":{\"type\":\"chat\",\"from_user_id\":1003,\"unread_count\":2,\"action_needed_meetings\":1}}");
        app().sendBroadcast(push);
        settle();
        assertTrue("schedule badge", view(R.id.fragment_menu_tab_schedule_badge_v).isShown());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Chloe: hi", shadowOf(n).getContentText().toString());

        n.contentIntent.send();
        waitFor("chat", () -> top() instanceof MainFragmentActivity && screen() instanceof ChatFragment);
        assertEquals(1003L, screen().getArguments().getLong("CHAT_ID"));
    }

    @Test
    public void branchLinkOpensTheProfileAndReferralLinkTheReferralDialog() {
        consentGiven();
        signIn();
        // Branch's auto deep link starts the main screen with the link data as the "branch_data" extra.
        Intent link = new Intent(app(), MainFragmentActivity.class).putExtra("branch_data", "{\"userid\":\"1004\"}");
        stack.add(Robolectric.buildActivity(MainFragmentActivity.class, link).setup());
        waitFor("profile", () -> screen() instanceof ThingPopupFragment);
        assertEquals(1004L, screen().getArguments().getLong("USER_ID"));

        top().onBackPressed();
        settle();
        App.getInstance().lastNotificationType = 301; // what WhiteLabelMainActivity stores for a referral link
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("OPEN_REFERRAL_DIALOG"));
        waitFor("referral dialog", () -> dialog() instanceof JoinedReferralDialog && dialog().isShowing());
    }
}
