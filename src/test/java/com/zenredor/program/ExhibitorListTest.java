/*
 * Exercises ListExpandedFragment for the community tiles: promoted entries first and then A–Z
 * sections, search with a short delay and a three-letter minimum, paging on scroll, the offline
 * cache and attendee rows opening a profile popup. openList waits for rows and for the list's
 * spinner to be gone. search sets the text, moves the clock on by 1100 ms so a delayed search can
 * start, then waits for the search spinner to hide.
 */
package com.zenredor.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.remode.R;
import com.zenredor.App;
import com.zenredor.lists.ListExpandedAdapter;
import com.zenredor.lists.ListExpandedFragment;
import com.zenredor.profile.ThingPopupFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashSet;

import org.junit.Test;

import standin.StandInServer;

/** E4 the exhibitor / attendee lists of a community tile: promoted first, A–Z headers, search, offline. */
public class ExhibitorListTest extends ProgramTestBase {

    private ListExpandedFragment list() {
        return fragment(ListExpandedFragment.class);
    }

    private RecyclerView rows() {
        return in(list(), R.id.attendee_list_rv);
    }

    private void openList(String tile) {
        openTile(tile);
        waitFor("the list", () -> rows().getChildCount() > 0 && in(list(), R.id.attendee_list_pb).getVisibility() == View.GONE);
    }

    private void search(String text) {
        ((EditText) in(list(), R.id.search_et)).setText(text);
        passTime(1100);
        waitFor("the search", () -> in(list(), R.id.search_pb).getVisibility() == View.GONE);
    }

    @Test
    public void promotedComeFirstThenLetterSectionsAndSearchNarrowsAndClears() {
        signIn();
        openList("Exhibitors");

        assertEquals("Exhibitors", textOf(list().getView(), R.id.toolbar_title));
        // Nordlys Robotics shows twice: once as the promoted row at the top and again under its
        // letter.
        assertEquals(Arrays.asList("Nordlys Robotics", "Fjord Coffee", "Nordlys Robotics"), column(rows(), R.id.item_expanded_list_top_tv));
        assertEquals(View.VISIBLE, rows().getChildAt(0).findViewById(R.id.badge_featured).getVisibility());
        assertEquals(App.appData.getTranslation().promotedThingLabel, textOf(rows().getChildAt(0), R.id.badge_featured));
        // INVISIBLE, not GONE, so an unpromoted row keeps the badge's space.
        assertEquals(View.INVISIBLE, rows().getChildAt(1).findViewById(R.id.badge_featured).getVisibility());
        assertEquals("Stand C03", textOf(rows().getChildAt(1), R.id.item_expanded_list_middle_tv));
        ListExpandedAdapter adapter = (ListExpandedAdapter) rows().getAdapter();
        // Header ids: -1 for the promoted section, otherwise the title's first letter minus 'a',
        // so Fjord gives 5 and Nordlys 13.
        assertEquals(Arrays.asList(-1L, (long) 'f' - 'a', (long) 'n' - 'a'),
                Arrays.asList(adapter.getHeaderId(0), adapter.getHeaderId(1), adapter.getHeaderId(2)));

        search("fjord");
        assertEquals(Arrays.asList("Fjord Coffee"), column(rows(), R.id.item_expanded_list_top_tv));

        // Clearing the search reloads the full list; the extra 500 ms lets any delayed work finish
        // before the rows are read.
        press(in(list(), R.id.search_clear_button));
        waitFor("the full list", () -> in(list(), R.id.attendee_list_pb).getVisibility() == View.GONE);
        passTime(500);
        assertEquals(Arrays.asList("Nordlys Robotics", "Fjord Coffee", "Nordlys Robotics"), column(rows(), R.id.item_expanded_list_top_tv));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        // Adds 25 exhibitors with ids 3001 to 3025; the zero-padded names "Exhibit 01" to "Exhibit
        // 25" sort in number order.
        for (int i = 1; i <= 25; i++) {
            JsonObject e = new JsonObject();
            e.addProperty("id", 3000 + i);
            e.addProperty("name", String.format("Exhibit %02d", i));
            e.addProperty("type_key", "exhibitor");
            JsonArray containers = new JsonArray();
            containers.add(245);
            e.add("containers", containers);
            StandInServer.state().users.put(3000 + i, e);
        }
        signIn();
        openList("Exhibitors");
        // Only a first page of 21 items is loaded, counting the promoted row.
        assertEquals(21, rows().getAdapter().getItemCount());

        // A scroll far past the end reaches the last row, which asks for the next page.
        rows().scrollBy(0, 100000);
        waitFor("the second page", () -> rows().getAdapter().getItemCount() > 21 && in(list(), R.id.attendee_list_pb).getVisibility() == View.GONE);

        ListExpandedAdapter adapter = (ListExpandedAdapter) rows().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            titles.add(adapter.getItem(i).getTitle());
        }
        assertEquals(28, titles.size());
        // 28 items but 27 distinct titles: 25 new exhibitors plus the two seeded ones, with
        // Nordlys listed twice.
        assertEquals(27, new HashSet<>(titles).size());
        assertEquals(Arrays.asList("Nordlys Robotics", "Exhibit 01"), titles.subList(0, 2));
        // Under A–Z, "Exhibit 25" ends the E section, followed by Fjord Coffee and then Nordlys
        // Robotics.
        assertEquals(Arrays.asList("Exhibit 25", "Fjord Coffee", "Nordlys Robotics"), titles.subList(25, 28));
    }

    @Test
    public void aQueryShorterThanThreeLettersDoesNotSearch() {
        signIn();
        openList("Exhibitors");

        search("fj");

        // Two letters start no search, so the full list of three rows stays.
        assertEquals(3, rows().getChildCount());
    }

    @Test
    public void offlineTheListComesFromWhatWasLoadedBefore() {
        signIn();
        openList("Exhibitors");
        // The list is loaded once online, then left, so there is something cached to show later.
        back();

        network(false);
        openTile("Exhibitors");
        waitFor("the cached list", () -> rows().getChildCount() > 0);

        // The cached list still puts the promoted exhibitor first with its badge.
        assertEquals("Nordlys Robotics", textOf(rows().getChildAt(0), R.id.item_expanded_list_top_tv));
        assertEquals(View.VISIBLE, rows().getChildAt(0).findViewById(R.id.badge_featured).getVisibility());
        // Beyond the first row, only which names show is checked, not their order.
        assertEquals(new HashSet<>(Arrays.asList("Nordlys Robotics", "Fjord Coffee")), new HashSet<>(column(rows(), R.id.item_expanded_list_top_tv)));
    }

    @Test
    public void anAttendeeRowOpensTheProfilePopup() {
        signIn();
        openList("Attendees");

        // Attendee rows open the profile popup instead of a card.
        press(rowWith(rows(), "Ben Carter").findViewById(R.id.item_expanded_list_fl));

        fragment(ThingPopupFragment.class);
    }
}
