package com.zenredor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.remode.R;
import com.zenredor.App;
import com.zenredor.menu.more.ListProfileFragment;
import com.zenredor.scan.BarcodeFragment;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

import standin.StandInServer;

/**
 * P9 scan a badge: the camera hands the scanner a frame showing a badge code; the scan is posted, and the person
 * then shows in the "I scanned" list.
 */
public class ScanTest extends ProfileTestBase {

    @Test
    public void aScannedBadgeIsPostedAndListed() throws Exception {
        // The scanner's camera needs this permission, so it is granted before the scan screen
        // opens.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openMoreTab();
        press(R.id.fragment_more_scan_scan_fl);
        // camera() and showToTheCamera read the camera from screen(), so the scanner must be on
        // top before any frame is shown.
        assertTrue(screen() instanceof BarcodeFragment);

        showToTheCamera("SCAN-1003");

        // A recognised code closes the scanner.
        assertFalse(screen() instanceof BarcodeFragment);
        // The fact pairs the scanner's id with the scanned person's id; 1001 is Anna.
        assertTrue(StandInServer.state().facts.contains("scan:1001:1003"));
        // Online, the scan is posted at once, so nothing is left waiting in the followed tags.
        assertTrue(App.appData.getFollowedTags().isEmpty());

        press(R.id.fragment_more_scan_list_fl);
        assertTrue(screen() instanceof ListProfileFragment);
        android.support.v7.widget.RecyclerView list = onScreen(R.id.attendee_list_rv);
        // The first row shows the scanned person's name, not the raw code.
        assertEquals("Chloe Dubois", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.item_expanded_list_top_tv)).getText().toString());
    }

    @Test
    public void aFrameWithoutACodeKeepsTheScannerOpen() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openMoreTab();
        press(R.id.fragment_more_scan_scan_fl);

        Camera.Size size = camera().getParameters().getPreviewSize();
        // An NV21 frame holds width*height grey bytes plus half as many colour bytes, hence *3/2;
        // a 640x480 preview gives 460800 bytes. All zeros is a black frame with no code in it.
        shadowOf(camera()).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        settle();

        assertTrue(screen() instanceof BarcodeFragment);
        // Not just this scan: no fact of any kind reached the server.
        assertTrue(StandInServer.state().facts.isEmpty());
    }

    @Test
    public void offlineAScanWaitsInTheListAndIsPostedWhenTheNetworkReturns() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openMoreTab();
        press(R.id.fragment_more_scan_scan_fl);
        // The network drops only after the scanner is open, so only the posting of the scan
        // happens offline.
        network(false);

        showToTheCamera("SCAN-1003");

        // The scan that could not be posted is kept as a followed tag.
        assertTrue(App.appData.getFollowedTags().contains("SCAN-1003"));
        press(R.id.fragment_more_scan_list_fl);
        android.support.v7.widget.RecyclerView list = onScreen(R.id.attendee_list_rv);
        // With no name known yet, the waiting row's top text ends with the raw code.
        assertTrue(((android.widget.TextView) list.getChildAt(0).findViewById(R.id.item_expanded_list_top_tv)).getText().toString().endsWith("SCAN-1003"));
        assertFalse(StandInServer.state().facts.contains("scan:1001:1003"));

        // The pending scan is posted during this call, because the next lines check the server
        // without waiting.
        network(true);

        assertTrue(StandInServer.state().facts.contains("scan:1001:1003"));
        assertTrue(App.appData.getFollowedTags().isEmpty());
    }

    private Camera camera() throws Exception {
        // The lookup is by field name, so renaming the fragment's camera field breaks these tests
        // with NoSuchFieldException.
        Field field = BarcodeFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(screen());
    }

    /** A preview frame (NV21: the grey plane first) with the code drawn black on white. */
    private void showToTheCamera(String code) throws Exception {
        Camera camera = camera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Taking 40 off the shorter side leaves a 20-pixel white margin on each side; a 640x480
        // preview gives side 440, so the code covers columns and rows 20 to 459.
        int side = Math.min(size.width, size.height) - 40;
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side, null);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The whole buffer starts white, so every grey byte the code does not darken reads 255.
        Arrays.fill(frame, (byte) 255);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                if (matrix.get(x, y)) {
                    // Only the grey plane is written, at row y+20 and column x+20; the index is
                    // row * width + column.
                    frame[(y + 20) * size.width + x + 20] = 0;
                }
            }
        }
        // The frame goes to the preview callback the fragment registered, and settle() runs the
        // work that callback posts.
        shadowOf(camera).invokePreviewCallback(frame);
        settle();
    }
}
