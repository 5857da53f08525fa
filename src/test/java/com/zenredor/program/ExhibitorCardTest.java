/*
 * Opens an exhibitor's card from the Exhibitors tile and follows its website link into
 * WebviewActivity. openExhibitor waits until the list has rows and its spinner is gone, presses
 * the named row, then waits until the card's loading image is hidden before returning the card.
 * The web page checks go through Robolectric's WebView shadow: the last loaded URL, the WebView
 * and WebChrome clients the activity set, and history entries the test pushes itself.
 */
package com.zenredor.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.remode.R;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.exhibitors.ExhibitorFragment;
import com.zenredor.lists.ListExpandedFragment;
import com.zenredor.util.WebviewActivity;

import org.junit.Test;

/** E5 the exhibitor card and E7 the in-app web page its links open. */
public class ExhibitorCardTest extends ProgramTestBase {

    private ExhibitorFragment openExhibitor(String name) {
        openTile("Exhibitors");
        ListExpandedFragment list = fragment(ListExpandedFragment.class);
        RecyclerView rows = in(list, R.id.attendee_list_rv);
        // Rows alone are not enough; the list's progress bar must also be gone before a row is
        // pressed.
        waitFor("the list", () -> rows.getChildCount() > 0 && in(list, R.id.attendee_list_pb).getVisibility() == View.GONE);
        press(rowWith(rows, name).findViewById(R.id.item_expanded_list_fl));
        ExhibitorFragment card = fragment(ExhibitorFragment.class);
        waitFor("the card", () -> in(card, R.id.activity_tutorial_loading_iv).getVisibility() == View.GONE);
        return card;
    }

    @Test
    public void anExhibitorRowOpensItsCard() {
        signIn();
        ExhibitorFragment card = openExhibitor("Nordlys Robotics");

        // The toolbar title is the translated exhibitor label, a colon, then the exhibitor's name.
        assertEquals(App.appData.getTranslation().exhibitorTitle + ": Nordlys Robotics", textOf(card.getView(), R.id.toolbar_title));
        assertEquals("Nordlys Robotics", textOf(card.getView(), R.id.card_name_tv));

        // The back arrow leaves the card, and the list fragment is looked up again on the next
        // line.
        press(in(card, R.id.toolbar_back_arrow_ll));
        fragment(ListExpandedFragment.class);
    }

    @Test
    public void theWebsiteLinkOpensTheWebPageAndCloseReturns() {
        signIn();
        ExhibitorFragment card = openExhibitor("Nordlys Robotics");

        press(in(card, R.id.extra_info_website_fl));

        // The link opens a new activity rather than a fragment.
        assertEquals(WebviewActivity.class, top().getClass());
        assertEquals(App.appData.getTranslation().exhibitorLinksWebsite, text(R.id.toolbar_title));
        // The page loaded is the website URL of the exhibitor's data.
        assertEquals("https://example.com/nordlys", shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());

        tap(R.id.toolbar_close_button_ll);
        assertEquals(MainFragmentActivity.class, top().getClass());
    }

    @Test
    public void backWalksThePageHistoryBeforeClosingAndTheBarShowsWhileLoading() {
        signIn();
        press(in(openExhibitor("Nordlys Robotics"), R.id.extra_info_website_fl));
        WebView web = view(R.id.webview);
        // a link tap on the page; Robolectric's WebView keeps no history of its own, so the two pages are recorded
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/nordlys/stand");
        // The activity's client loads the tapped link itself, so the shadow's last loaded URL
        // follows it.
        assertEquals("https://example.com/nordlys/stand", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("https://example.com/nordlys");
        shadowOf(web).pushEntryToHistory("https://example.com/nordlys/stand");
        // At 40 percent the progress bar shows, and at 100 it hides.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, view(R.id.webview_progress_bar).getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, view(R.id.webview_progress_bar).getVisibility());

        // With a page behind the current one, the back arrow goes back in the history and keeps
        // the activity open.
        tap(R.id.toolbar_back_arrow_ll);
        assertEquals(WebviewActivity.class, top().getClass());
        assertEquals("https://example.com/nordlys", web.getUrl());

        // With nothing earlier in the history, the back arrow closes the activity.
        tap(R.id.toolbar_back_arrow_ll);
        assertEquals(MainFragmentActivity.class, top().getClass());
    }
}
