package com.zenredor.program;


import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.remode.R;
import com.zenredor.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

import standin.StandInServer;

/**
 * Shared steps of the event program and list tests: sign in as Anna (badge A1001) from the launcher, open a tab,
 * and look into the fragment on show (several screens of this area bind the same ids, so views are looked up in
 * one fragment's view, not in the whole window).
 */
public abstract class ProgramTestBase extends AppTestBase {

    /** Anna has given consent (no consent screen on top) and a list of positions. */
    @Before
    public void annaAsTheBackendHasHer() {
        consentGiven();
        if (!StandInServer.state().users.get(1001).has("positions")) {
            StandInServer.state().users.get(1001).add("positions", new JsonArray());
        }
    }

    /** Schedule tab, then its "Event program" button. */
    protected void openEventProgram() {
        tap(R.id.fragment_menu_tab_schedule_fl);
        tap(R.id.event_program_button);
        waitFor("the program", () -> ((RecyclerView) in(fragment(com.zenredor.fragments.EventProgramFragment.class), R.id.sessions_recycler)).getChildCount() > 0);
    }

    /** More tab, then the community tile with this name (e.g. "Exhibitors"). */
    protected void openTile(String name) {
        tap(R.id.fragment_menu_tab_more_fl);
        RecyclerView tiles = view(R.id.fragment_more_community_rv);
        press(rowWith(tiles, name));
    }

    protected static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the views with this id in the list's rows, top to bottom. */
    protected static List<String> column(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(textOf(list.getChildAt(i), id));
        }
        return out;
    }

    protected boolean attends(String sessionId) {
        return StandInServer.state().facts.contains("attend:" + sessionId + ":1001");
    }
}
