/*
 * Robolectric test of the small rules the library helpers, tasks and controllers rely on, all run
 * in one method on one activity and application. Each block sets up its own input, calls a static
 * helper or singleton and checks the result through Robolectric shadows: started intents, the
 * input method, toasts, logs and dialogs. The test application from the update test is used so
 * that NBaseApplication.getInstance is available for the memory block. Background tasks are run on
 * the calling thread and the main looper is idled so their results arrive before the asserts.
 */
package dk.taltaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dk.taltaren.base.NBaseApplication;
import dk.taltaren.base.splashactivity.SplashLoadTask;
import dk.taltaren.cache.TimedList;
import dk.taltaren.controllers.ControllerUtil;
import dk.taltaren.controllers.DelayGate;
import dk.taltaren.controllers.ProgressController;
import dk.taltaren.controllers.setup.MemoryMonitor;
import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.result.listener.ResultHandler;
import dk.taltaren.task.CallbackTask;
import dk.taltaren.utils.EmailUtils;
import dk.taltaren.utils.Logger;
import dk.taltaren.utils.ToastUtil;

/** T2: the rules the helpers, tasks and controllers rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibUpdateTest.TestApp.class)
public class LibHelpersTest {

    /**
     * The blocks share static state (the gate, the progress and font singletons, the logger flag,
     * debugMode), so each block restores or checks it in the order written.
     */
    @Test
    public void helpersKeepTheirRules() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();

        // TimedList: replaceContents replaces, it does not append.
        TimedList<String> list = new TimedList<String>();
        list.add("old");
        list.replaceContents(Arrays.asList("a", "b"));
        assertEquals(Arrays.asList("a", "b"), list);

        // DelayGate: a later, longer block keeps the gate shut past the earlier one; then it opens.
        DelayGate gate = DelayGate.getInstance();
        // The 1500 ms block must not be cut short by the earlier 50 ms one, so the gate is still
        // shut after 300 ms.
        gate.blockFor(50);
        gate.blockFor(1500);
        Thread.sleep(300);
        assertFalse(gate.isReady());
        // The wait is polled in 20 ms steps for up to 250 rounds, about 5 seconds, and stops as
        // soon as the gate opens.
        for (int i = 0; i < 250 && !gate.isReady(); i++) Thread.sleep(20);
        assertTrue(gate.isReady());

        // E-mail: mailto SENDTO from an activity; SEND with the attachment from a plain context (new task).
        EmailUtils.sendEmail(activity, "help@example.org", "Feedback", "Hello", null);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"help@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Started from an activity, the mail intent needs no new-task flag.
        assertEquals(0, mail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri log = Uri.parse("file:///tmp/log.txt");
        // With a null recipient there is no EXTRA_EMAIL, and from an application context the
        // intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity
        // from a non-activity context.
        EmailUtils.sendEmail(app, null, "Log", "", log);
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(log, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(send.hasExtra(Intent.EXTRA_EMAIL));
        assertTrue((send.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Store page: with no store app the browser page opens.
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL can be resolved; with activity checking on, starting the store intent
        // fails, so openAppStore must fall back to the browser page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        EmailUtils.openAppStore(activity);
        // Checking is turned off again so that later starts in this test are not refused.
        shadowOf(app).checkActivities(false);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        // Keyboard: shown for a field, hidden again for the activity.
        EditText field = new EditText(activity);
        activity.setContentView(field);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        ControllerUtil.setKeyboardVisible(activity, field, true);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        ControllerUtil.hideKeyboard(activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // Fonts: the style char sets bold or regular; a null typeface changes nothing.
        TextView text = new TextView(activity);
        // The null third argument is accepted; the style character alone decides, 'b' giving bold
        // and 'r' normal.
        FontApplier.getInstance().applyFontStyle('b', text, null);
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        // A null typeface leaves the current one in place, so the text stays bold.
        FontApplier.applyTypeface(null, text);
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        FontApplier.getInstance().applyFontStyle('r', text);
        assertEquals(Typeface.NORMAL, text.getTypeface().getStyle());

        // Toasts: a detached caller (null context) shows nothing.
        ToastUtil.showToast(null, "Gone");
        assertEquals(0, ShadowToast.shownToastCount());
        ToastUtil.showToast(activity, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // Logging: nothing is written while disabled.
        ShadowLog.clear();
        // With logging disabled even an error is dropped, so exactly one entry is left for the
        // tag, the later debug line.
        Logger.setEnabled(false);
        Logger.error("LibHelpersTest", "hidden");
        Logger.setEnabled(true);
        Logger.debug("LibHelpersTest", "shown");
        assertEquals(1, ShadowLog.getLogsForTag("LibHelpersTest").size());
        assertEquals("shown", ShadowLog.getLogsForTag("LibHelpersTest").get(0).msg);

        // Tasks: 2xx success, 997 connection error, else error, always followed by onFinished.
        final List<String> calls = new ArrayList<String>();
        ResultHandler handler = new ResultHandler() {
            @Override public void onSuccess(int code) { calls.add("success " + code); }
            @Override public void onConnectionError(int code) { calls.add("connection " + code); }
            @Override public void onError(int code) { calls.add("error " + code); }
            @Override public void onSpecialResult(int code) { calls.add("special " + code); }
            @Override public void onFailure(int code) { calls.add("failure " + code); }
            @Override public void onFinished() { calls.add("finished"); }
        };
        // executeOnExecutor with Runnable::run runs the task body on this thread, and idling the
        // main looper delivers the result; 201 counts as success, 997 as a connection error and
        // 404 as an error, each followed by onFinished.
        for (final int code : new int[]{201, 997, 404}) {
            new CallbackTask(handler) {
                @Override protected Integer runTask(String... args) { return code; }
            }.executeOnExecutor(Runnable::run);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("success 201", "finished", "connection 997", "finished", "error 404", "finished"), calls);
        calls.clear();
        // Splash load: 0 also counts as success, 997 is special, others fail; no onFinished.
        for (final int code : new int[]{0, 997, 500}) {
            // The splash task maps codes differently: 0 is success, 997 goes to onSpecialResult,
            // 500 to onFailure, and onFinished is never called.
            new SplashLoadTask(handler, new SplashLoadTask.CodeSource() {
                public int fetchCode() { return code; }
            }).executeOnExecutor(Runnable::run);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("success 0", "special 997", "failure 500"), calls);

        // Progress: a dialog the back key does not cancel; dismiss closes it.
        ProgressController.getInstance().show(activity);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        progress.onBackPressed();
        assertTrue(progress.isShowing());
        ProgressController.getInstance().dismiss();
        assertFalse(progress.isShowing());

        // Memory: heap lines only in debug mode; the max heap is kept in MB.
        NBaseApplication.getInstance().debugMode = true;
        ShadowLog.clear();
        MemoryMonitor.logMemory();
        NBaseApplication.getInstance().debugMode = false;
        assertEquals(2, ShadowLog.getLogsForTag("Heap").size());
        // The max heap is stored in megabytes, bytes divided by 1048576 (1024 × 1024); a
        // 536870912-byte heap gives 512.
        assertEquals(Runtime.getRuntime().maxMemory() / 1048576, (long) MemoryMonitor.maxMemoryMb);
    }
}
