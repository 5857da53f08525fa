/*
 * Opens the back camera while the screen is resumed and the camera permission is granted, then
 * hands each preview frame to a zxing reader until the first text decodes. That text is stored as
 * a followed tag and saved. It is uploaded at once, or when offline a waiting-for-connection toast
 * is shown, and then the screen is popped. The camera is opened from onResume, after the runtime
 * permission on API 23 and later, and released in onPause. surfaceCreated attaches the preview
 * surface when the camera opened before the surface existed. The scanned flag stops a finished
 * scan from reopening the camera or handling later frames.
 */
package com.zenredor.scan;

import android.Manifest;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.fragments.BaseFragmentNew;
import com.zenredor.util.NetworkUtils;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.ToastUtil;

import lolodev.permissionswrapper.callback.PermissionCallback;
import lolodev.permissionswrapper.wrapper.PermissionWrapper;
import dk.taltaren.utils.Logger;

/**
 * Scans a badge code with the camera. Each preview frame (NV21, whose first width x height bytes
 * are the grey-scale plane) is decoded with zxing. The first code found is queued as a followed
 * tag and MainFragmentActivity.uploadScanIds posts it (POST container/{id}/thing/{id}/mutual/scan);
 * offline it stays queued until the network returns. Then the screen closes.
 */
public class BarcodeFragment extends BaseFragmentNew implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = BarcodeFragment.class.getSimpleName();

    private TextView titleView;
    private TextView statusView;
    private SurfaceView previewView;
    private Camera camera;
    /**
     * One reader is reused for every frame; decode resets it after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Never cleared once set, so one fragment instance handles at most one code.
     */
    private boolean scanned = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_barcode;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        titleView = (TextView) view.findViewById(R.id.toolbar_title);
        statusView = (TextView) view.findViewById(R.id.barcode_status_tv);
        previewView = (SurfaceView) view.findViewById(R.id.barcode_preview_sv);
        LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.toolbar_back_arrow_ll);

        titleView.setText(App.appData.getTranslation().scanHeader);
        statusView.setText(App.appData.getTranslation().scanActionLabel);
        FontApplier.applyTypeface(App.fontBold, new TextView[]{titleView});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{statusView});

        previewView.getHolder().addCallback(this);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().popBackStack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runtime permission is asked only from API 23; earlier versions grant it at install, so
        // the camera opens directly. A denial is only logged, which leaves the preview empty.
        if (Build.VERSION.SDK_INT >= 23) {
            new PermissionWrapper.Builder(getActivity())
                    .withPermissions(new String[]{Manifest.permission.CAMERA})
                    .withRationaleMessage("Please allow Camera Permission to be able to scan a badge")
                    .withRationale(true)
                    .withCallback(new PermissionCallback() {
                        @Override
                        public void onPermissionsGranted() {
                            openCamera();
                        }

                        @Override
                        public void onPermissionsDenied(String permission) {
                            Logger.info(TAG, "Permission was not granted.");
                        }
                    }).build().request();
        } else {
            openCamera();
        }
    }

    @Override
    public void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        // Skips a second open when onResume runs again while a camera is held, after a finished
        // scan, or when the permission answer arrives once the fragment is no longer resumed.
        if (camera != null || scanned || !isResumed) return;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Logger.error(TAG, e);
        }
        // Camera.open returns null on a device with no back camera, and camera also stays null
        // after the caught exception; either way there is nothing to start.
        if (camera == null) return;
        camera.setPreviewCallback(this);
        SurfaceHolder holder = previewView.getHolder();
        // If the surface does not exist yet, the display is attached later by surfaceCreated.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            setPreviewDisplay(holder);
        }
        camera.startPreview();
    }

    private void setPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void releaseCamera() {
        if (camera == null) return;
        // The callback is cleared before release so that no further frame reaches onPreviewFrame
        // for this camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With a camera already open, the preview is stopped, bound to the new surface and
        // restarted. With no camera yet, openCamera binds the surface itself.
        if (camera != null) {
            camera.stopPreview();
            setPreviewDisplay(holder);
            camera.startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that were already queued when a code was found are dropped here.
        if (scanned || data == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The decoder reads only the first width x height bytes, so a shorter buffer is skipped; a
        // 640x480 preview needs at least 307,200 bytes.
        if (size == null || data.length < size.width * size.height) return;
        String code = decode(data, size.width, size.height);
        if (code != null) {
            onCodeScanned(code);
        }
    }

    /**
     * Returns the text of the code in the grey-scale frame, or null when the frame holds none.
     */
    private String decode(byte[] luminance, int width, int height) {
        // The crop is the whole frame, from (0,0) to (width,height), and the image is not
        // mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            // A frame without a code is normal while the user aims; null lets the next frame try
            // again.
            return null;
        } finally {
            // Runs in every case, so state from this frame does not carry into the next one.
            reader.reset();
        }
    }

    private void onCodeScanned(String code) {
        // Set first, so that frames arriving during the steps below return at once.
        scanned = true;
        releaseCamera();
        statusView.setText(code);

        // The tag is queued and saved before any upload, so it is kept even when the device is
        // offline.
        App.appData.addFollowedTag(code);
        App.getInstance().saveData();
        if (NetworkUtils.isConnected(getContext())) {
            MainFragmentActivity.getInstance().uploadScanIds();
        } else {
            ToastUtil.showToast(getContext(), App.appData.getTranslation().scanListWaitingForConnection);
        }
        getMainActivity().popBackStack();
    }
}
