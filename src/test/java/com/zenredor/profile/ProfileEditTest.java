/*
 * Tests editing the signed-in user's profile from the More tab. Text fields are saved by the save
 * button. A camera photo goes through a simulated camera activity and is uploaded on the next
 * save. Interest words are added and deleted, with the whole list sent each time. The QR code
 * screen's bitmap is decoded with ZXing to check its content. Server results are read from anna()
 * and from StandInServer's files.
 */
package com.zenredor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.remode.R;
import com.zenredor.fragments.ProfileQRCodeFragment;
import com.zenredor.menu.profile.ProfileFragment;
import com.zenredor.menu.profile.reasons.EditReasonsListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * P1 edit and save the profile, P2 new picture from the camera, P3 "interested in" words, P4 own QR code.
 */
public class ProfileEditTest extends ProfileTestBase {

    @Test
    public void editedFieldsAreSavedWithTheSaveButton() {
        openMoreTab();
        press(R.id.your_profile_container);
        assertTrue(screen() instanceof ProfileFragment);
        // The profile screen's background must be fully opaque, with alpha 255.
        assertEquals(255, ((ColorDrawable) screen().getView().getBackground()).getAlpha());
        assertEquals("Anna", shownText(R.id.profile_details_first_name_et));
        assertEquals("Summary", shownText(R.id.profile_details_summary_tv));

        // Edits stay in the fields; nothing is expected on the server until profile_btn is
        // pressed.
        enter(R.id.profile_details_first_name_et, "Annie");
        enter(R.id.profile_details_jobtitle_et, "Head of product");
        press(R.id.profile_btn);

        assertEquals("Annie", anna().get("first_name").getAsString());
        assertEquals("Head of product", anna().get("job_title").getAsString());
        // The header joins the saved first name with the unchanged last name.
        assertEquals("Annie Berg", shownText(R.id.profile_name_tv));
    }

    @Test
    public void aCameraPictureIsUploadedOnTheNextSave() {
        // Grants CAMERA and registers an activity for ACTION_IMAGE_CAPTURE so the app finds a
        // camera to start.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        openMoreTab();
        press(R.id.your_profile_container);

        press(R.id.profile_image_fl);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        // The capture intent is only recorded by the shadow, not run. receiveResult then returns
        // an 800x600 bitmap in the data extra, as a camera would.
        ShadowActivity.IntentForResult capture = shadowOf(top()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Intent result = new Intent();
        result.putExtra("data", Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        shadowOf(top()).receiveResult(capture.intent, Activity.RESULT_OK, result);
        settle();

        // The picture is uploaded only by the save, leaving exactly one stored file and a
        // picture_url ending in .png.
        press(R.id.profile_btn);

        assertEquals(1, StandInServer.state().files.size());
        assertTrue(anna().get("picture_url").getAsString().endsWith(".png"));
    }

    @Test
    public void anInterestWordIsAddedAndRemovedAndTheWholeListIsSent() {
        openMoreTab();
        press(R.id.your_profile_container);
        press(R.id.profile_interested_in_fl);
        assertTrue(screen() instanceof EditReasonsListFragment);
        // add_button starts disabled while the field is empty.
        assertFalse(onScreen(R.id.add_button).isEnabled());
        assertEquals("Add an interest", ((TextView) onScreen(R.id.interest_edit)).getHint().toString());

        enter(R.id.interest_edit, "Shipping");
        press(R.id.add_button);
        enter(R.id.interest_edit, "Ports");
        press(R.id.add_button);
        // After two adds, words_subject holds both words as a JSON array, Ports before Shipping.
        assertEquals("[\"Ports\",\"Shipping\"]", anna().get("words_subject").toString());

        android.widget.ListView list = onScreen(R.id.edit_reasons_list_lv);
        // Deleting the first row, Ports, sends the remaining list.
        list.getChildAt(0).findViewById(R.id.reasons_delete_iv).performClick();
        settle();
        assertEquals("[\"Shipping\"]", anna().get("words_subject").toString());
    }

    @Test
    public void theQrCodeRowShowsTheScanIdOfTheEventAsACode() throws Exception {
        openMoreTab();
        assertTrue(shownText(R.id.qr_code_button_text).contains("Harbour Expo 2026"));

        press(R.id.qr_code_button_container);
        assertTrue(screen() instanceof ProfileQRCodeFragment);
        Bitmap code = ((BitmapDrawable) ((ImageView) onScreen(R.id.image)).getDrawable()).getBitmap();
        // getPixels writes one int per pixel in row order, so the array is width times height
        // long; a 300x300 code, for example, needs 90000 entries.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance source into a binary image for MultiFormatReader.
        // decode throws if it finds no code, which fails the test.
        String read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The code must carry the event's scan id for user 1001.
        assertEquals("SCAN-1001", read);
    }
}
