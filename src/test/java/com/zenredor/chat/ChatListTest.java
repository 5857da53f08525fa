package com.zenredor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.remode.R;
import com.zenredor.App;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** C1 the chat list: conversations, unread badges, search. */
public class ChatListTest extends ChatTestBase {

    @Test
    public void conversationsShowTheirUnreadCountAndSearchNarrowsThem() {
        connect(ANNA, CHLOE);
        connect(ANNA, DAVID);
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock on today's date
        // In seconds: host millis / 1000, minus 604800 s (7 days). Hence the * 1000 when it is
        // formatted below.
        long lastWeek = System.currentTimeMillis() / 1000 - 7 * 24 * 3600;
        state().addMessage(ANNA, DAVID, "See you").addProperty("time", lastWeek);
        signIn();
        // arrives after the tabs loaded: entering the tab reloads
        long today = state().addMessage(CHLOE, ANNA, "Hi Anna, shall we meet?").get("time").getAsLong();
        tap(R.id.fragment_menu_tab_chats_fl);

        RecyclerView list = view(R.id.fragment_chat_list_rv);
        // Two connections give two rows.
        assertEquals(2, list.getChildCount());
        View chloe = rowWith(list, "Chloe Dubois");
        assertEquals("1", ((android.widget.TextView) chloe.findViewById(R.id.list_item_chat_list_count_tv)).getText().toString());
        assertTrue(showsText(chloe, "Hi Anna, shall we meet?"));
        // Today's message shows its time of day, while last week's shows its day and month.
        assertTrue(showsText(chloe, new SimpleDateFormat("HH:mm").format(new Date(today * 1000))));
        assertTrue(showsText(rowWith(list, "David Evans"), new SimpleDateFormat("dd. MM").format(new Date(lastWeek * 1000))));
        assertFalse(shown(rowWith(list, "David Evans").findViewById(R.id.list_item_chat_list_count_tv)));
        assertTrue(shown(view(R.id.fragment_menu_tab_chats_badge_v)));

        type(R.id.chat_list_search_et, "Chl");
        // The list is polled through waitFor, not asserted right after type.
        waitFor("the search result", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(showsText(list, "Chloe Dubois"));

        tap(R.id.search_clear_button);
        waitFor("the whole list", () -> list.getAdapter().getItemCount() == 2);

        type(R.id.chat_list_search_et, "Dav");
        waitFor("the search result", () -> list.getAdapter().getItemCount() == 1);
        press(rowWith(list, "David Evans").findViewById(R.id.list_item_chat_list_fl));
        // Opening David's conversation leaves Chloe's unread message, so the badge stays.
        assertTrue(shown(view(R.id.fragment_menu_tab_chats_badge_v)));
    }

    @Test
    public void readingAConversationClearsItsCountAndTheTabBadgeGoesWithTheLastOne() {
        connect(ANNA, CHLOE);
        connect(ANNA, BEN);
        state().addMessage(CHLOE, ANNA, "One");
        state().addMessage(CHLOE, ANNA, "Two");
        state().addMessage(BEN, ANNA, "Hello");
        signIn();
        tap(R.id.fragment_menu_tab_chats_fl);
        // Two unread messages from Chloe and one from Ben make 3.
        assertEquals(3, App.getInstance().getCurrentUser().getUnreadMessagesCount());

        openChatWith("Chloe Dubois");
        // Reading Chloe's two leaves Ben's one, both in the app and on the server.
        assertEquals(1, App.getInstance().getCurrentUser().getUnreadMessagesCount());
        assertEquals(1, state().unreadFor(ANNA, null));
        leaveChat();
        RecyclerView list = view(R.id.fragment_chat_list_rv);
        assertFalse(shown(rowWith(list, "Chloe Dubois").findViewById(R.id.list_item_chat_list_count_tv)));
        assertTrue(shown(rowWith(list, "Ben Carter").findViewById(R.id.list_item_chat_list_count_tv)));
        assertTrue(shown(view(R.id.fragment_menu_tab_chats_badge_v)));

        openChatWith("Ben Carter");
        leaveChat();
        // After Ben's conversation, nothing is unread on the server and the badge goes.
        assertEquals(0, state().unreadFor(ANNA, null));
        assertFalse(shown(view(R.id.fragment_menu_tab_chats_badge_v)));
    }

    @Test
    public void withoutConversationsTheEmptyViewShows() {
        signIn();
        tap(R.id.fragment_menu_tab_chats_fl);

        assertTrue(shown(view(R.id.chats_empty_view)));
        // The expected text comes from the app's loaded translation data.
        assertEquals(App.appData.getTranslation().emptyChatListDescription, text(R.id.chats_empty_view_tv));
    }
}
