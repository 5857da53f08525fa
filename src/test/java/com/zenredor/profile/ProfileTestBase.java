package com.zenredor.profile;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.remode.R;
import com.zenredor.AppTestBase;
import com.zenredor.MainFragmentActivity;
import com.zenredor.tutorial.TutorialFragment;

import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Shared steps of the profile, More tab and community tests: sign in as Anna (badge A1001) and open the More tab.
 * Screens of this area are added on top of each other in one container, so views are looked up in the top
 * fragment (or the open dialog), not in the whole window.
 */
public abstract class ProfileTestBase extends AppTestBase {

    /** Anna has given her consent already, so no consent screen comes on top. */
    @Before
    public void annaAsTheBackendHasHer() {
        consentGiven();
    }

    protected JsonObject anna() {
        return StandInServer.state().users.get(1001);
    }

    /** Launches the app, signs in with Anna's badge, skips the social connect and opens the More tab. */
    protected void openMoreTab() {
        signIn();
        tap(R.id.fragment_menu_tab_more_fl);
    }

    /** The fragment on top of the main screen (the tutorial strip inside the swipe tab does not count). */
    protected Fragment screen() {
        List<Fragment> fragments = ((MainFragmentActivity) top()).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (!(fragments.get(i) instanceof TutorialFragment)) {
                return fragments.get(i);
            }
        }
        throw new AssertionError("no screen");
    }

    protected <T extends View> T onScreen(int id) {
        T v = screen().getView().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + app().getResources().getResourceEntryName(id) + " on " + screen().getClass().getSimpleName());
        }
        return v;
    }

    protected void press(int id) {
        if (!onScreen(id).performClick()) {
            throw new AssertionError("view " + app().getResources().getResourceEntryName(id) + " took no click");
        }
        settle();
    }

    protected void enter(int id, String text) {
        EditText e = onScreen(id);
        e.setText(text);
        settle();
    }

    protected String shownText(int id) {
        return ((TextView) onScreen(id)).getText().toString();
    }

    /** The row of a list whose text view textId shows text. */
    protected View row(int listId, int textId, String text) {
        AdapterView<?> list = onScreen(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
