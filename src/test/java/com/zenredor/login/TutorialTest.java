package com.zenredor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.remode.R;
import com.zenredor.App;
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
        App.getInstance().getPreferences().edit().putString("ACCESS_TOKEN", StandInServer.state().issueToken(1001)).commit();
        launch();
        assertScreen(MainFragmentActivity.class);

        tap(R.id.fragment_menu_tab_more_fl);
        tap(R.id.fragment_more_tutorial_fl);
        assertScreen(TutorialActivity.class);

        int cards = StandInServer.state().tutorialCards.size();
        assertTrue(cards > 0);
        assertEquals(StandInServer.state().tutorialCards.get(0).getAsJsonObject().getAsJsonArray("translations")
                .get(0).getAsJsonObject().get("headline").getAsString(), text(R.id.card_headline_tv));

        // "Interested" swipes the top card away; the last one closes the tutorial.
        for (int i = 0; i < cards; i++) {
            assertScreen(TutorialActivity.class);
            tap(R.id.card_interested_button);
        }

        assertScreen(MainFragmentActivity.class);
    }
}
