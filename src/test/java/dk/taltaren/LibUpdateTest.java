/*
 * Robolectric tests of the update check: without a URL no dialog appears, and a version file
 * served by a local HTTP server with a newer version brings up the update dialog. Both tests set
 * the dialog layout on the UpdateManager singleton first, then poll the main looper in short
 * sleeps, since the check finishes off the main thread. TestApp is also the application for the
 * helpers test.
 */
package dk.taltaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.remode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import dk.taltaren.base.NBaseApplication;
import dk.taltaren.controllers.update.UpdateManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibUpdateTest.TestApp.class)
public class LibUpdateTest {

    /**
     * The config and components hooks are empty, so start-up does nothing beyond what
     * NBaseApplication itself does.
     */
    public static class TestApp extends NBaseApplication {
        @Override protected void initConfig() { }
        @Override protected void initComponents() { }
    }

    @Test
    public void releaseCheckWithoutUrlShowsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager.getInstance().getConfig().setDialogLayout(R.layout.dialog_nversion_control);
        // After about 400 ms of polling there must still be no dialog, since no URL is configured.
        UpdateManager.getInstance().checkForUpdate(activity, "0123456789abcdef0123456789abcdef");
        for (int i = 0; i < 20; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewerVersionThanTheInstalledOneShowsTheUpdateDialog() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the URL; the server
        // returns a version of 1.2.0 with a changelog.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version.json", exchange -> {
            byte[] body = "{\"version\":\"1.2.0\",\"changelog\":\"Faster\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            UpdateManager.getInstance().getConfig().setDialogLayout(R.layout.dialog_nversion_control);
            UpdateManager.getInstance().checkForUpdateOnline(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/version.json");
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
            // 1.2.0 is newer than 1.1.44 because the second part, 2 against 1, decides before the
            // third part is compared.
            assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the installed 1.1.44 is older
        } finally {
            // The server is stopped in finally, so a failed assert does not leave it running.
            server.stop(0);
        }
    }
}
