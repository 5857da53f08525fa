/*
 * Follows a path from the More tab through the exhibitor list to a representative's detailed
 * profile, with user 1001's LinkedIn sign-in marked as expired in StandInServer's state just
 * before that profile is opened. The test expects a LinkedIn dialog to appear. It completes the
 * dialog by passing its WebViewClient a redirect that carries a code and the dialog's own state
 * value. It then checks three things: the server stored a token built from that code, the profile
 * shows its name with the loading view gone, and the profile's buttons read correctly. fragmentOf
 * finds an added fragment of a given type on the top activity.
 */
package com.zenredor.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.remode.R;
import com.zenredor.exhibitors.ExhibitorFragment;
import com.zenredor.lists.ListExpandedFragment;
import com.zenredor.login.LinkedInDialogFragment;
import com.zenredor.menu.profile.detailed.DetailedProfileFragment;
import com.zenredor.menu.more.MoreFragment;

import org.junit.Test;

import standin.StandInServer;

/** M9: the detailed profile answered 401 (LinkedIn sign-in expired) asks for LinkedIn again, then loads the profile. */
public class LinkedInReloginTest extends MainTestBase {

    @Test
    public void anExpiredLinkedInSignInOpensTheLinkedInDialogAndTheProfileLoadsAfterIt() {
        consentGiven();
        signIn();

        // More -> Exhibitors -> Nordlys Robotics -> its representative: the detailed profile
        tap(R.id.fragment_menu_tab_more_fl);
        // MoreFragment.getInstance() gives the More tab's fragment. Pressing the Exhibitors row in
        // its community list is expected to show the ListExpandedFragment that the next line
        // reads.
        press(rowWith(MoreFragment.getInstance().getView().findViewById(R.id.fragment_more_community_rv), "Exhibitors"));
        RecyclerView rows = fragmentOf(ListExpandedFragment.class).getView().findViewById(R.id.attendee_list_rv);
        // The list fills asynchronously, so the test waits for rows before looking one up by its
        // text.
        waitFor("the exhibitors", () -> rows.getChildCount() > 0);
        press(rowWith(rows, "Nordlys Robotics").findViewById(R.id.item_expanded_list_fl));
        waitFor("the exhibitor card", () -> fragmentOf(ExhibitorFragment.class).getView().findViewById(R.id.item_represent_fl) != null);
        JsonObject anna = StandInServer.state().users.get(1001);
        // The flag is set only after the exhibitor card is on show, so only requests made from
        // here on, such as the detailed profile, meet the expired sign-in.
        anna.addProperty("linkedin_expired", true);
        press(fragmentOf(ExhibitorFragment.class).getView().findViewById(R.id.item_represent_fl));

        waitFor("the LinkedIn dialog", () -> fragmentByTag(LinkedInDialogFragment.class.getSimpleName()) != null);
        WebView linkedIn = fragmentByTag(LinkedInDialogFragment.class.getSimpleName()).getView().findViewById(R.id.linkedin_web_view);
        // The dialog's last loaded URL is its authorization request. Its redirect_uri and state
        // parameters are reused so the simulated callback matches what the dialog sent.
        Uri authorization = Uri.parse(shadowOf(linkedIn).getLastLoadedUrl());
        // Calling shouldOverrideUrlLoading directly plays the browser's redirect, for example to
        // redirect_uri?code=c0de&state=<the same state>, without loading any page.
        shadowOf(linkedIn).getWebViewClient().shouldOverrideUrlLoading(linkedIn,
                authorization.getQueryParameter("redirect_uri") + "?code=c0de&state=" + authorization.getQueryParameter("state"));

        waitFor("the dialog to close", () -> fragmentByTag(LinkedInDialogFragment.class.getSimpleName()) == null);
        // The server is expected to build the stored token from the code: code c0de gives
        // linkedin-c0de.
        assertEquals("linkedin-c0de", anna.get("linkedin_token").getAsString());
        View profile = fragmentOf(DetailedProfileFragment.class).getView();
        assertEquals("Farid Haddad", ((TextView) profile.findViewById(R.id.include_profile_view_fullname_tv)).getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.loading_animation_fl).getVisibility());

        // S4: the buttons read. Interested's label has the colour the fragment tints its background with, so that
        // background must be an outline; the meeting and remove buttons carry their words from the layout.
        Button interested = profile.findViewById(R.id.swipe_accept_ibtn);
        assertTrue(contrast(interested) >= 3);
        assertEquals("Request meeting", ((Button) profile.findViewById(R.id.layout_card_request_meeting_btn)).getText().toString());
        assertEquals("Remove connection", ((Button) profile.findViewById(R.id.layout_card_remove_handshake_btn)).getText().toString());
    }

    /**
     * Walks every fragment of the top activity's support fragment manager and returns the first
     * one that is both of the given type and added. If none qualifies, the test fails with an
     * AssertionError rather than receiving null.
     */
    private <T extends Fragment> T fragmentOf(Class<T> type) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " on show");
    }
}
