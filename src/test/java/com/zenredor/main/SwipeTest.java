/*
 * Exercises the swipe deck and the screens around it with user 1001 signed in. Each answer is read
 * back from StandInServer through answer(id), so a swipe is judged by what was posted and not only
 * by the UI. waitFor covers posts that finish asynchronously. matchWithChloe is shared setup for
 * the two match-dialog tests: it confirms the first-skip dialog, skips to a user who has already
 * said yes to 1001, says yes, and returns the match dialog's view. Other tests cover the consent
 * screen, the profile popup opened by a tap, and refilling an empty deck.
 */
package com.zenredor.main;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.remode.R;
import com.zenredor.fragments.FullscreenPhotoFragment;
import com.zenredor.fragments.GdprConsentFragment;
import com.zenredor.menu.meetings.CreateMeetingFragment;
import com.zenredor.menu.swipe.SwipeMatchDialogFragment;
import com.zenredor.profile.ThingPopupFragment;

import org.junit.Test;

import standin.StandInServer;

/** The swipe tab (S1), the match dialog (S2), the profile popup (S3), the consent screen (S5) and the photo (S6). */
public class SwipeTest extends MainTestBase {

    @Test
    public void consentScreenSendsTheChoiceAndCloses() {
        // Unlike the other tests, consentGiven is not called here, so sign-in lands on the consent
        // screen.
        signIn();
        assertTrue(screen() instanceof GdprConsentFragment);
        view(R.id.toggle).performClick(); // a ToggleButton reports no click listener, its change listener runs
        settle();
        tap(R.id.start_networking_button);
        waitFor("consent screen closed", () -> !(screen() instanceof GdprConsentFragment));
        JsonObject consent = StandInServer.state().users.get(1001).getAsJsonObject("consent");
        // Both consent fields reach the server as 1 after the toggle and the start button.
        assertEquals(1, consent.get("consent_research_processing").getAsInt());
        assertEquals(1, consent.get("gdpr_notice").getAsInt());
    }

    @Test
    public void firstSwipeEachWayAsksThenAnswersArePosted() {
        consentGiven();
        signIn();
        String first = topCardName();
        assertEquals("Nordlys Robotics", first);

        // The first right swipe only asks for confirmation. Nothing is posted until OK is pressed,
        // as the null answer below shows.
        pressOnTopCard(R.id.card_interested_button);
        assertTrue("confirm dialog", dialog().isShowing());
        assertEquals("OK", ((TextView) dialog().findViewById(R.id.dialog_nalert_right_btn)).getText().toString());
        assertNull(answer(idOf(first)));
        pressInDialog(R.id.dialog_nalert_right_btn);
        waitFor("yes posted", () -> "yes".equals(answer(idOf(first))));

        String second = topCardName();
        pressOnTopCard(R.id.card_skip_button);
        assertTrue("confirm dialog", dialog().isShowing());
        assertEquals("You skip " + second + " for now.", ((TextView) dialog().findViewById(R.id.dialog_nalert_message_tv)).getText().toString());
        // The left button cancels: the card stays on top and no answer is sent.
        pressInDialog(R.id.dialog_nalert_left_btn);
        assertEquals(second, topCardName());
        assertNull(answer(idOf(second)));

        pressOnTopCard(R.id.card_skip_button);
        // The skip is posted with no further dialog, so the first-skip confirmation is asked only
        // once even after it was cancelled.
        waitFor("no posted", () -> "no".equals(answer(idOf(second))));
        assertNotEquals(second, topCardName());

        // Past the deck's refill, a card said yes to leaves the top and keeps its answer.
        pressOnTopCard(R.id.card_skip_button);
        // Three yes answers in a row. Each one is awaited before the next, so the card on top is
        // always the one whose answer is checked.
        for (int i = 0; i < 3; i++) {
            String next = topCardName();
            pressOnTopCard(R.id.card_interested_button);
            waitFor("yes posted", () -> "yes".equals(answer(idOf(next))));
            assertNotEquals(next, topCardName());
        }
        pressOnTopCard(R.id.card_skip_button);
        // An earlier yes answer is still on the server after the following skip.
        assertEquals("yes", answer(idOf("Farid Haddad")));
    }

    /** Skips the deck down to Chloe, who has said yes to Anna, and says yes: the match dialog's view. */
    private View matchWithChloe() {
        consentGiven();
        signIn();
        pressOnTopCard(R.id.card_skip_button);
        // Confirming the first skip's dialog lets the loop below skip without any dialogs.
        pressInDialog(R.id.dialog_nalert_right_btn);
        // If the expected user never reaches the top, topCardName turns null once the deck
        // empties, and pressOnTopCard then fails on the null selected view.
        while (!"Chloe Dubois".equals(topCardName())) {
            pressOnTopCard(R.id.card_skip_button);
        }
        pressOnTopCard(R.id.card_interested_button);
        // The first yes also asks, so it is confirmed here; the mutual yes then opens the match
        // dialog.
        pressInDialog(R.id.dialog_nalert_right_btn);

        // The match dialog is looked up with its class's full name as the tag; assertNotNull gives
        // a clear failure if no match dialog was added.
        SwipeMatchDialogFragment match = (SwipeMatchDialogFragment) fragmentByTag(SwipeMatchDialogFragment.class.getName());
        assertNotNull("match dialog", match);
        return match.getView();
    }

    @Test
    public void mutualYesOpensTheMatchDialogWhichSendsTheMessage() {
        View v = matchWithChloe();
        assertEquals("You and Chloe Dubois want to meet.", ((TextView) v.findViewById(R.id.dialog_fragment_match_text3_tv)).getText().toString());
        waitFor("yes posted", () -> "yes".equals(answer(1003)));
        // The server must record a connection between 1001 and 1003 once both have said yes.
        assertTrue(StandInServer.state().connected(1001, 1003));

        v.findViewById(R.id.dialog_fragment_match_message_btn).performClick();
        // Exactly one message is awaited: the message button sends one message to 1003 whose text
        // names the match.
        waitFor("message sent", () -> StandInServer.state().messages.size() == 1);
        JsonObject message = StandInServer.state().messages.get(0);
        assertEquals(1003, message.get("receiver_id").getAsInt());
        assertTrue(message.get("message").getAsString().contains("Chloe Dubois"));
    }

    @Test
    public void matchDialogRequestsAMeetingWithTheMatch() {
        matchWithChloe().findViewById(R.id.dialog_fragment_match_request_meeting_btn).performClick();
        waitFor("meeting form", () -> screen() instanceof CreateMeetingFragment);
        assertEquals("Chloe Dubois", ((TextView) screen().getView().findViewById(R.id.meeting_user_name_tv)).getText().toString());
    }

    @Test
    public void cardTapOpensTheProfileWhoseSwipeTheDeckAnswers() {
        consentGiven();
        signIn();
        String name = topCardName();
        // A tap on the top card is expected to open a profile popup titled with that card's name.
        touch(deck().getSelectedView());
        waitFor("profile popup", () -> screen() instanceof ThingPopupFragment);
        assertEquals(name, ((TextView) screen().getView().findViewById(R.id.toolbar_title)).getText().toString());
        // The popup has its own SwipeFlingAdapterView, and its card's buttons are pressed below.
        SwipeFlingAdapterView card = screen().getView().findViewById(R.id.activity_tutorial_sfav);

        card.getSelectedView().findViewById(R.id.card_image_iv).performClick();
        settle();
        assertTrue(screen() instanceof FullscreenPhotoFragment);
        assertEquals(name, ((TextView) screen().getView().findViewById(R.id.toolbar_title)).getText().toString());
        tap(R.id.back_button);
        assertTrue(screen() instanceof ThingPopupFragment);

        // Yes in the popup closes it and hands the answer to the main deck, which then posts it
        // and moves past that card.
        card.getSelectedView().findViewById(R.id.card_interested_button).performClick();
        settle();
        assertFalse(screen() instanceof ThingPopupFragment);
        pressInDialog(R.id.dialog_nalert_right_btn); // the deck's first right swipe asks
        waitFor("yes posted by the deck", () -> "yes".equals(answer(idOf(name))));
        assertNotEquals(name, topCardName());
    }

    @Test
    public void emptyDeckOffersSwipeAgainWhichBringsTheCardsBack() {
        consentGiven();
        signIn();
        pressOnTopCard(R.id.card_skip_button);
        pressInDialog(R.id.dialog_nalert_right_btn);
        // Skips until the deck has no selected view. Because the first skip's dialog was confirmed
        // above, each skip posts directly.
        while (topCardName() != null) {
            pressOnTopCard(R.id.card_skip_button);
        }
        assertEquals("That's everyone for now", text(R.id.fragment_menu_swipe_no_more_overlay_title_tv));
        // Before the refill, every user who was on the deck must hold a no answer.
        for (String who : new String[]{"Nordlys Robotics", "Ben Carter", "Chloe Dubois", "David Evans", "Eva Fischer", "Farid Haddad", "Fjord Coffee"}) {
            assertEquals(who, "no", answer(idOf(who)));
        }

        tap(R.id.fragment_menu_swipe_again_overlay_communities_btn);
        waitFor("cards again", () -> topCardName() != null);
        // Swipe again clears the earlier answers, so the first card's no is gone from the server.
        assertNull(answer(idOf("Nordlys Robotics")));
    }
}
