package com.zenredor.main;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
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

    /** The seed's empty tracker keys would replace the resource keys; HockeyApp refuses an empty one. */
    @Before
    public void trackerKeysFromResources() {
        StandInServer.state().config.getAsJsonObject("tracker").remove("hockey_key");
        StandInServer.state().config.getAsJsonObject("tracker").remove("mixpanel_key");
    }

    /**
     * Closes the screens of the test, so the tab fragments (one instance each for the whole process) leave this
     * test's main screen before the next test opens its own.
     */
    @After
    public void closeScreens() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try { stack.get(i).pause(); } catch (RuntimeException ignored) { }
            try { stack.get(i).stop(); } catch (RuntimeException ignored) { }
            try { stack.get(i).destroy(); } catch (RuntimeException ignored) { }
        }
        stack.clear();
    }

    /** Launches the app, signs in with Anna's badge and e-mail and skips the social connect. */
    protected MainFragmentActivity signIn() {
        launch();
        type(R.id.badge_id_et, "A1001");
        type(R.id.email_et, "anna@example.com");
        tap(R.id.toolbar_login_button);
        tap(R.id.skip_tv);
        waitFor("main screen", () -> top() instanceof MainFragmentActivity);
        return (MainFragmentActivity) top();
    }

    /** Anna has given consent already, so no consent screen covers the tabs. */
    protected void consentGiven() {
        JsonObject consent = new JsonObject();
        consent.addProperty("consent_research_processing", 1);
        consent.addProperty("gdpr_notice", 1);
        StandInServer.state().users.get(1001).add("consent", consent);
    }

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
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 3f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected void pressInDialog(int id) {
        dialog().findViewById(id).performClick();
        settle();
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
