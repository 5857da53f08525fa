/*
 * Robolectric test of the hooks the library base classes offer to subclasses. A test application,
 * an activity, a fragment and an adapter each record what the base class calls, and one test
 * drives them through start-up, key presses, pause and resume, a finish broadcast, saved state and
 * a data refresh. The test application is set through @Config, so its start-up steps have already
 * run when the test starts. The static source list is shared between the test and the adapter,
 * which copies it on every reload.
 */
package dk.taltaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.remode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dk.taltaren.base.NBaseActivity;
import dk.taltaren.base.NBaseAdapter;
import dk.taltaren.base.NBaseApplication;
import dk.taltaren.base.NBaseFragment;

/** T6: the hooks the base classes promise to their subclasses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibBaseClassesTest.StartupApp.class)
public class LibBaseClassesTest {

    /**
     * Each hook appends one entry, so the list shows both the order of the calls and the state at
     * each call: whether getInstance already returns this app, and the initialized flag during
     * setupExtras.
     */
    public static class StartupApp extends NBaseApplication {
        final List<String> steps = new ArrayList<String>();
        @Override protected void initConfig() { steps.add("config " + (getInstance() == this)); }
        @Override protected void initComponents() { steps.add("components"); }
        /**
         * initialized is read here and checked again afterwards, so it must be false during
         * setupExtras and true only once start-up ends.
         */
        @Override protected void setupExtras() { steps.add("extras " + initialized); }
    }

    public static class KeysActivity extends NBaseActivity {
        final List<String> keys = new ArrayList<String>();
        @Override public void onMenuPressed() { keys.add("menu"); }
        @Override public void onSearchPressed() { keys.add("search"); }
    }

    /**
     * loadData counts only when isResumed2 is already true, so the count shows that the base class
     * sets the resumed flag before calling loadData.
     */
    public static class MessageFragment extends NBaseFragment {
        View boundView;
        int loads;
        @Override public void initViews(View rootView) { boundView = rootView.findViewById(R.id.dialog_nalert_message_tv); }
        @Override public int getLayoutResId() { return R.layout.dialog_nalert_light; }
        @Override public void loadData() { if (isResumed2()) loads++; }
    }

    /**
     * Static so that reloadData can read it from inside the adapter; replacing or changing it
     * affects the adapter only at its next reload.
     */
    static List<String> source = new ArrayList<String>();

    static class NamesAdapter extends NBaseAdapter {
        List<String> names;
        NamesAdapter(Context context) { super(context); }
        /**
         * A copy is taken, so adding to source later changes nothing until refresh runs reloadData
         * again.
         */
        @Override protected void reloadData() { names = new ArrayList<String>(source); }
        public int getCount() { return names.size(); }
        public Object getItem(int position) { return names.get(position); }
        public long getItemId(int position) { return position; }
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(getContext());
            view.setText(names.get(position));
            return view;
        }
    }

    @Test
    public void baseClassesKeepTheirHooks() {
        // Application: config (with getInstance set), components, extras, then initialized.
        StartupApp app = (StartupApp) RuntimeEnvironment.getApplication();
        // The expected order is config, then components, then extras, with initialized still false
        // at extras.
        assertEquals(Arrays.asList("config true", "components", "extras false"), app.steps);
        assertTrue(app.initialized);

        // Activity: menu and search keys go to the hooks; resumed flag; the finish_all broadcast finishes it.
        ActivityController<KeysActivity> keysController = Robolectric.buildActivity(KeysActivity.class).setup();
        KeysActivity keys = keysController.get();
        // onKeyDown must report the menu and search keys as handled (true) as well as send them to
        // the hooks.
        assertTrue(keys.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertTrue(keys.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        assertEquals(Arrays.asList("menu", "search"), keys.keys);
        assertTrue(keys.isResumed2());
        keysController.pause();
        assertFalse(keys.isResumed2());
        // The action is the package name plus ".finish_all"; idling the main looper delivers the
        // local broadcast before isFinishing is checked.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(app.getPackageName() + ".finish_all"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keys.isFinishing());

        // Fragment: its layout is inflated and handed to initViews; loadData runs on every resume, already resumed.
        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        MessageFragment fragment = new MessageFragment();
        Bundle first = new Bundle();
        first.putString("community", "first");
        fragment.setArguments(first);
        // commitNow adds the fragment at once, so the view is inflated, initViews has run and the
        // first resume has called loadData before the asserts.
        hostController.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.boundView);
        assertEquals(1, fragment.loads);
        hostController.pause();
        assertFalse(fragment.isResumed2());
        hostController.resume();
        // Pause then resume gives a second loadData, so the count goes from 1 to 2.
        assertEquals(2, fragment.loads);
        // Arguments set once the state is saved go into the existing bundle instead of throwing.
        hostController.pause().saveInstanceState(new Bundle()).stop();
        Bundle second = new Bundle();
        second.putString("community", "second");
        fragment.setArguments(second);
        assertEquals("second", fragment.getArguments().getString("community"));

        // Adapter: data is loaded on construction; refresh reloads and tells observers; a null observer is ignored.
        source = new ArrayList<String>(Arrays.asList("Anna", "Bo"));
        // The constructor calls reloadData, so the two names are there without a refresh.
        NamesAdapter adapter = new NamesAdapter(app);
        assertEquals(2, adapter.getCount());
        final int[] changes = new int[1];
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() { changes[0]++; }
        });
        source.add("Carl");
        adapter.refresh();
        // One refresh must notify the registered observer exactly once, and the new third name
        // must be readable at position 2.
        assertEquals(1, changes[0]);
        assertEquals("Carl", adapter.getItem(2));
        adapter.unregisterDataSetObserver(null);
    }
}
