package com.zenredor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.google.gson.JsonObject;
import com.zenredor.util.retrofit.ApiClient;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import io.branch.referral.Branch;

import standin.StandInLinks;
import standin.StandInServer;

/**
 * Runs the app as Android would: the Application from the manifest, LauncherMainActivity from its launcher intent,
 * and every activity the app then starts, against the stand-in server, stepping the main looper while the network
 * threads answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app sent to other apps (share, mail, SMS, a chooser), in order. */
    protected final List<Intent> sentOut = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Frames come only as the test steps the clock: the app's endless animations (the pulsing progress dot) would
        // otherwise keep the main looper busy for ever.
        ShadowChoreographer.setPaused(true);
        StandInServer.start();
        StandInServer.reset();
    }

    /**
     * The device's network reaches the link service's stand-in: the served Branch SDK, which App.onCreate starts, is
     * plugged into it through its public hook. The SDK keeps itself in statics: when they still belong to an earlier
     * test's application, it starts afresh for this one, as in a new process. The device has no Play Store to ask for
     * the install referrer (the SDK would look for the optional install-referrer library, not served here), and grants
     * the app's INTERNET permission at install, as a device does (Robolectric grants none).
     */
    @Before
    public void linkService() throws Exception {
        Field context = Branch.class.getDeclaredField("context_");
        context.setAccessible(true);
        if (context.get(Branch.getInstance()) != app()) {
            for (String[] single : new String[][]{{"Branch", "branchReferral_"}, {"PrefHelper", "prefHelper_"},
                    {"ServerRequestQueue", "SharedInstance"}, {"DeviceInfo", "thisInstance_"}}) {
                Field f = Class.forName("io.branch.referral." + single[0]).getDeclaredField(single[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
            Branch.getAutoInstance(app());
        }
        Branch.setPlayStoreReferrerCheckTimeout(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        Branch.getInstance().setBranchRemoteInterface(new StandInLinks());
        StandInLinks.reset();
    }

    /**
     * Each test is a new start of the app, as a new process: the main tabs are kept in static single instances, which
     * would otherwise still belong to the previous test's screens.
     */
    @Before
    public void freshTabs() throws Exception {
        for (Class<?> tab : new Class<?>[]{com.zenredor.menu.swipe.SwipeFragment.class, com.zenredor.menu.chat.list.ChatListFragment.class,
                com.zenredor.fragments.ScheduleFragment.class, com.zenredor.fragments.NotificationsListFragment.class,
                com.zenredor.menu.more.MoreFragment.class, com.zenredor.fragments.GlobalSearchFragment.class,
                com.zenredor.menu.meetings.MeetingListFragment.class}) {
            Field instance = tab.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        for (String name : new String[]{"selectedTab", "chatsIndicatorVisible", "meetingsIndicatorVisible", "notificationsIndicatorVisible"}) {
            Field f = com.zenredor.menu.MenuFragment.class.getDeclaredField(name);
            f.setAccessible(true);
            if (f.getType() == int.class) f.setInt(null, 0); else f.setBoolean(null, false);
        }
    }

    /** Closes the test's screens, as Android does when the app goes away. */
    @After
    public void closeScreens() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished and destroyed by the app itself
            }
        }
        stack.clear();
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the app, signs in on the white-label screen with Anna's badge and e-mail and skips the social connect. */
    protected MainFragmentActivity signIn() {
        launch();
        type(com.remode.R.id.badge_id_et, "A1001");
        type(com.remode.R.id.email_et, "anna@example.com");
        tap(com.remode.R.id.toolbar_login_button);
        tap(com.remode.R.id.skip_tv);
        waitFor("main screen", () -> top() instanceof MainFragmentActivity);
        return (MainFragmentActivity) top();
    }

    /** Anna has given her consent already, so no consent screen comes on top of the tabs. */
    protected void consentGiven() {
        JsonObject consent = new JsonObject();
        consent.addProperty("consent_research_processing", 1);
        consent.addProperty("gdpr_notice", 1);
        StandInServer.state().users.get(1001).add("consent", consent);
    }

    /** Opens the launcher activity as the home screen would, and follows the app until it settles. */
    protected Activity launch() {
        openLauncher();
        return settle();
    }

    /** Creates, starts and resumes the launcher activity from the launch intent, without stepping further. */
    protected Activity openLauncher() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        stack.add(Robolectric.buildActivity(launcherClass(intent), intent).setup());
        return top();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top. */
    protected Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Steps the main looper, starts the activities the app asks for and drops finished ones, until all is quiet: 40
     * quiet steps in a row, so that animations get the same frames however slow the machine is.
     */
    protected Activity settle() {
        long end = System.currentTimeMillis() + 15000;
        int quietSteps = 0;
        while (System.currentTimeMillis() < end && quietSteps < 40) {
            quietSteps = step() ? 0 : quietSteps + 1;
        }
        return top();
    }

    /** Waits, stepping the app, until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " on " + top().getClass().getSimpleName());
            }
            step();
        }
        settle();
    }

    private boolean step() {
        boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || requestsInFlight() > 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(app().getPackageName()))) {
            sentOut.add(next);
        } else if (next != null) {
            try {
                Class<?> type = Class.forName(next.getComponent().getClassName());
                stack.add(Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            busy = true;
        }
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing()) {
                ShadowActivity shadow = shadowOf(a);
                stack.remove(i).pause().stop().destroy();
                Activity below = stack.get(Math.max(0, i - 1)).get();
                if (i == stack.size()) {
                    ShadowActivity.IntentForResult forResult = shadowOf(below).getNextStartedActivityForResult();
                    if (forResult != null) {
                        shadowOf(below).receiveResult(forResult.intent, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    stack.get(stack.size() - 1).resume();
                }
                busy = true;
            }
        }
        if (!busy) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return busy;
    }

    /** The app's backend calls not answered yet (the main looper gets their answers only after that). */
    private static int requestsInFlight() {
        try {
            Field client = ApiClient.class.getDeclaredField("httpClient");
            client.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) client.get(ApiClient.getInstance())).dispatcher();
            return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected <T extends View> T view(int id) {
        T v = top().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + app().getResources().getResourceEntryName(id) + " on " + top().getClass().getSimpleName());
        }
        return v;
    }

    protected void type(int id, String text) {
        EditText e = view(id);
        e.setText(text);
        settle();
    }

    protected void tap(int id) {
        View v = view(id);
        if (!v.performClick()) {
            throw new AssertionError("view " + app().getResources().getResourceEntryName(id) + " took no click");
        }
        settle();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The newest fragment of this type, in the main screen or nested in another fragment. */
    protected <T extends Fragment> T fragment(Class<T> type) {
        T found = find(((FragmentActivity) top()).getSupportFragmentManager(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " on show");
        }
        return found;
    }

    protected static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        List<Fragment> all = fm.getFragments();
        if (all == null) return null;
        for (int i = all.size() - 1; i >= 0; i--) {
            Fragment f = all.get(i);
            if (f == null || !f.isAdded()) continue;
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    protected <T extends View> T in(Fragment f, int id) {
        T v = f.getView().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + app().getResources().getResourceEntryName(id) + " in " + f.getClass().getSimpleName());
        }
        return v;
    }

    /** The row of a list holding a visible text view that shows this text. */
    protected static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (showsText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    protected static boolean showsText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected void press(View v) {
        if (!v.performClick()) {
            throw new AssertionError("no click on " + v);
        }
        settle();
    }

    /** The device's network goes down or comes back, with the system's connectivity broadcast. */
    protected void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(up ? info : null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        settle();
    }

    /** A finger's tap at this point of the view (lists and the deck tell taps from the touch events). */
    protected void fingerTap(View v, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** A finger pulls the view down from its top, as for pull to refresh. */
    protected void pullDown(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 240, android.view.MotionEvent.ACTION_UP, x, 610, 0));
        settle();
    }

    /** Presses the device's back key on the top screen. */
    protected void back() {
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Lets time pass on the main looper (debounced search, delayed posts). */
    protected void passTime(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected void pressInDialog(int id) {
        View v = dialog().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + app().getResources().getResourceEntryName(id) + " in the dialog");
        }
        v.performClick();
        settle();
    }

    /** The colour of the view's background in its present state, at its middle, over the white screen behind it. */
    protected static int face(View v) {
        int w = Math.max(1, v.getWidth()), h = Math.max(1, v.getHeight());
        Bitmap face = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.WHITE);
        v.getBackground().setBounds(0, 0, w, h);
        v.getBackground().draw(new Canvas(face));
        return face.getPixel(w / 2, h / 2);
    }

    /** How far the text's colour stands from its face, as WCAG counts it: 1 (unreadable) to 21. */
    protected static double contrast(TextView v) {
        double a = luminance(v.getCurrentTextColor()), b = luminance(face(v));
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    private static double luminance(int colour) {
        double[] weight = {0.2126, 0.7152, 0.0722};
        double l = 0;
        for (int i = 0; i < 3; i++) {
            double c = ((colour >> (16 - 8 * i)) & 0xFF) / 255.0;
            l += weight[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** Draws the top activity's window into a PNG. */
    protected void screenshot(String path) throws IOException {
        View root = top().getWindow().getDecorView();
        if (root.getWidth() == 0) {
            // Not laid out yet (frames come only as the test steps the clock): lay it out on the screen's size.
            android.util.DisplayMetrics screen = app().getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
