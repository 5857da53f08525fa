/*
 * Opens the tutorial from the More tab after a badge sign-in and checks it against StandInServer's
 * tutorialCards. The top card's headline must equal the headline of the first translation of the
 * first card. Tapping card_interested_button once per card must leave TutorialActivity only after
 * the last tap. The loop asserts the screen before each tap, so a tutorial that closes early fails
 * at that card.
 */
package com.zenredor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.remode.R;
import com.zenredor.MainFragmentActivity;
import com.zenredor.tutorial.TutorialActivity;

import org.junit.Test;

import standin.StandInServer;

/**
 * L14 the tutorial cards, opened from the More tab.
 */
public class TutorialTest extends LoginTestBase {

    @Test
    public void theTutorialShowsItsCardsAndClosesAfterTheLast() {
        launch();
        signInWithBadge("A1001", "anna@example.com");
        // Skipping social connect reaches the main screen, where the More tab is.
        tap(R.id.skip_tv);
        assertScreen(MainFragmentActivity.class);

        tap(R.id.fragment_menu_tab_more_fl);
        tap(R.id.fragment_more_tutorial_fl);
        assertScreen(TutorialActivity.class);

        int cards = StandInServer.state().tutorialCards.size();
        // With no cards the loop would do nothing and the test would prove nothing.
        assertTrue(cards > 0);
        // The deck draws the first card on top (its last child).
        ViewGroup deck = view(R.id.activity_tutorial_sfav);
        TextView topHeadline = deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.card_headline_tv);
        // The top card's name is a fixed text, while its headline comes from the served cards.
        assertEquals("Find people", ((TextView) deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.card_name_tv)).getText().toString());
        assertEquals(StandInServer.state().tutorialCards.get(0).getAsJsonObject().getAsJsonArray("translations")
                .get(0).getAsJsonObject().get("headline").getAsString(), topHeadline.getText().toString());

        // "Interested" swipes the top card away; the last one closes the tutorial.
        for (int i = 0; i < cards; i++) {
            assertScreen(TutorialActivity.class);
            tap(R.id.card_interested_button);
        }

        // After one tap per card, the tutorial has closed and the main screen is back on top.
        assertScreen(MainFragmentActivity.class);
    }
}
