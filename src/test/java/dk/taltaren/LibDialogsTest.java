/*
 * Robolectric tests for the library's two dialogs: the two-button alert and the update dialog. The
 * alert is built from an options object and a click listener, shown on a plain activity and
 * checked for its texts, hidden header and the dismissal that follows a right click, once per
 * layout. The update dialog is built from one shared config and shown as a normal update, a forced
 * update and a what's-new notice, with the buttons and store link checked for each kind. The main
 * looper is idled after show and after a click so that posted work runs before the asserts.
 */
package dk.taltaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.remode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dk.taltaren.controllers.update.UpdateDialog;
import dk.taltaren.controllers.update.model.UpdateConfig;
import dk.taltaren.controllers.update.model.UpdateType;
import dk.taltaren.widgets.alert.NAlertDialog;
import dk.taltaren.widgets.alert.config.AlertClickListener;
import dk.taltaren.widgets.alert.config.NAlertDialogOptions;
import dk.taltaren.widgets.buttons.NButton;

/**
 * A plain Application is used, so none of the library's own start-up hooks run for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class LibDialogsTest {

    @Test
    public void alertShowsTextsAndCallsRight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicks = new int[2];
        // Zero stands for the default layout, where no theme is set; the red confirm layout must
        // show the same texts and behave the same way.
        for (int layout : new int[]{0, R.layout.dialog_two_buttons_red_confirm}) {
            NAlertDialogOptions options = new NAlertDialogOptions();
            if (layout != 0) options.setTheme(layout);
            options.setCancelable(false);
            // The null header is what hides the header view, as checked just below.
            options.setTexts(null, "Leave this community?", "Cancel", "Leave");
            NAlertDialog dialog = new NAlertDialog(activity, options, new AlertClickListener() {
                public void onLeftClick() { clicks[0]++; }
                public void onRightClick() { clicks[1]++; }
            });
            dialog.show();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isShowing());
            assertEquals(View.GONE, dialog.findViewById(R.id.dialog_nalert_header_tv).getVisibility());
            assertEquals("Leave this community?", ((TextView) dialog.findViewById(R.id.dialog_nalert_message_tv)).getText().toString());
            NButton right = (NButton) dialog.findViewById(R.id.dialog_nalert_right_btn);
            assertEquals("Leave", right.getText().toString());
            assertEquals("Cancel", ((TextView) dialog.findViewById(R.id.dialog_nalert_left_btn)).getText().toString());
            // A right click must call onRightClick and dismiss the dialog; after the two passes
            // the counts are left 0 and right 2.
            right.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        assertEquals(0, clicks[0]);
        assertEquals(2, clicks[1]);
    }

    @Test
    public void updateDialogShowsUpdateAndForceUpdate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateConfig config = new UpdateConfig();
        config.setDialogLayout(R.layout.dialog_nversion_control);
        // The same texts serve all three dialog kinds; each kind picks the ones it needs.
        config.setTexts("Update ready", "A new version is out.", "This version must be updated.", "Update", "No", "New in this version");

        UpdateDialog update = new UpdateDialog(activity, config, UpdateType.UPDATE, "Fixes");
        update.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Update ready", ((TextView) update.findViewById(R.id.dialog_nversion_header_tv)).getText().toString());
        // For a normal update the message is the configured message, a blank line, then the
        // changelog passed to the constructor.
        assertEquals("A new version is out.\n\nFixes", ((TextView) update.findViewById(R.id.dialog_nversion_message_tv)).getText().toString());
        assertEquals("No", ((TextView) update.findViewById(R.id.dialog_nversion_cancel_btn)).getText().toString());
        assertEquals("Update", ((TextView) update.findViewById(R.id.dialog_nversion_store_btn)).getText().toString());
        update.findViewById(R.id.dialog_nversion_cancel_btn).performClick();
        assertFalse(update.isShowing());

        // A forced update has no cancel button, and pressing the store button opens the store page
        // while the dialog stays up, so it cannot be escaped.
        UpdateDialog force = new UpdateDialog(activity, config, UpdateType.FORCE_UPDATE, null);
        force.show();
        assertEquals(View.GONE, force.findViewById(R.id.dialog_nversion_cancel_btn).getVisibility());
        force.findViewById(R.id.dialog_nversion_store_btn).performClick();
        assertTrue(force.isShowing());
        // The store link is a market URI with the package id.
        assertEquals("market://details?id=com.remode", shadowOf(activity).getNextStartedActivity().getDataString());

        // The what's-new kind shows "OK" on its only button rather than the configured cancel
        // text, and hides the store button.
        UpdateDialog news = new UpdateDialog(activity, config, UpdateType.NEW_IN_VERSION, "Fixes");
        news.show();
        assertEquals("OK", ((TextView) news.findViewById(R.id.dialog_nversion_cancel_btn)).getText().toString());
        assertEquals(View.GONE, news.findViewById(R.id.dialog_nversion_store_btn).getVisibility());
        assertSame(news, ShadowDialog.getLatestDialog());
    }
}
