package com.zenredor.main;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.remode.R;
import com.zenredor.AppTestBase;
import com.zenredor.MainFragmentActivity;
import com.zenredor.menu.swipe.SwipeFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Shared steps of the main-screen and discovery tests: sign in as Anna (badge A1001) from the launcher, and look at
 * the swipe deck.
 */
public abstract class MainTestBase extends AppTestBase {

    /** The fragment on top of the main screen's holder. */
    protected Fragment screen() {
        return ((FragmentActivity) top()).getSupportFragmentManager().findFragmentById(R.id.activity_fragment_main_fragment_holder_fl);
    }

    protected Fragment fragmentByTag(String tag) {
        return ((FragmentActivity) top()).getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected SwipeFlingAdapterView deck() {
        return SwipeFragment.getInstance().getView().findViewById(R.id.fragment_menu_swipe_fling_sf);
    }

    protected String topCardName() {
        View card = deck().getSelectedView();
        return card == null ? null : ((TextView) card.findViewById(R.id.card_name_tv)).getText().toString();
    }

    protected void pressOnTopCard(int id) {
        if (!deck().getSelectedView().findViewById(id).performClick()) {
            throw new AssertionError("no click on the top card");
        }
        settle();
    }

    /** A finger tap on the view (the deck tells taps from flings by the touch events). */
    protected void touch(View v) {
        fingerTap(v, v.getWidth() / 2f, v.getHeight() / 3f);
    }

    protected int idOf(String name) {
        for (JsonObject u : StandInServer.state().users.values()) {
            if (name.equals(u.get("name").getAsString())) return u.get("id").getAsInt();
        }
        throw new AssertionError("no user " + name);
    }

    protected String answer(int to) {
        return StandInServer.state().answerOf(1001, to);
    }
}
