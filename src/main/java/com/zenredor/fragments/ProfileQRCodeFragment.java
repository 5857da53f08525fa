/*
 * Shows a full-screen QR code for a scan id passed in the fragment arguments, with a pulsing
 * progress indicator while it is drawn. onViewReady reads the id, fills the toolbar title and
 * starts QRCodeTask. The task shows the progress container on the UI thread, encodes the id into
 * an 800 by 800 bitmap on a worker thread, then hides the progress and sets the bitmap on the
 * image view. Because the task can finish after the view is torn down, its UI updates check the
 * bound views and isDetached first.
 */
package com.zenredor.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.util.TintHelper;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

public class ProfileQRCodeFragment extends BaseFragmentNew {

    //region Binding
    @Bind(R.id.toolbar_title)
    TextView title;
    @Bind(R.id.image)
    ImageView image;

    @Bind(R.id.progress_container)
    View progressContainer;
    @Bind(R.id.progress_dot)
    ImageView progressDot;
    @Bind(R.id.progress_edge)
    ImageView progressEdge;
    //endregion

    //region Variables
    private String scanId;
    //endregion

    @Override
    public void onViewReady(View rootView) {
        FontApplier.applyTypeface(App.fontBold, new TextView[]{title});

        Bundle args= getArguments();
        // scanId must be set before startQrGeneration, since the background task reads this field.
        scanId = args.getString("ARGS_SCAN_ID");

        // The translated text carries an [event_name] placeholder, which is replaced with the
        // current community's name.
        title.setText(App.appData.getTranslation().profileQRCodeText.replace("[event_name]",App.appData.getCurrentCommunity().getName()));

        startQrGeneration();

        // Progress
        updateConnectionState();
        TintHelper.tintImage(progressDot);
        TintHelper.tintImage(progressEdge);
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id the view binder requires, or binding fails.
        return R.layout.fragment_photo_fullscreen;
    }

    private void startQrGeneration() {
        // Start async task
        new QRCodeTask().execute();
    }

    private void showProgress() {
        // progressContainer is null once the binder has unbound the view.
        if(progressContainer != null && !isDetached()){
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if(progressContainer != null && !isDetached()){
            progressContainer.setVisibility(View.GONE);
        }
    }

    protected void updateConnectionState() {
        // Only progressEdge pulses; progressDot is tinted but not animated.
        Animation animPulse = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
        progressEdge.startAnimation(animPulse);
    }

    //region Click
    @OnClick(R.id.back_button)
    public void onBackClicked(View v) {
        MainFragmentActivity.getInstance().onBackPressed();
    }
    //endregion

    private class QRCodeTask extends AsyncTask<Void,Void,Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Bitmap doInBackground(Void[] params) {
            return generateQrBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onQrReady(result);
        }

        protected Bitmap generateQrBitmap(Void[] params) {
            Bitmap bmp = null;
            QRCodeWriter mWriter = new QRCodeWriter();
            try {
                int width = 800;
                int height = 800;

                BitMatrix bitMatrix;
                // Null hints mean the library defaults apply. The matrix is sized to the requested
                // 800 by 800, so each bit maps to one bitmap pixel.
                bitMatrix = mWriter.encode(scanId, BarcodeFormat.QR_CODE, width, height,
                        null);

                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        // i is the column and j the row, matching BitMatrix.get(x, y). Set modules
                        // become opaque black and the rest opaque white.
                        bmp.setPixel(i, j, bitMatrix.get(i, j) ? 0xff000000 : 0xffffffff);
                    }
                }

            } catch (WriterException e) {
                // On an encoding failure bmp stays null, which onQrReady treats as nothing to
                // show.
                e.printStackTrace();
            }
            return bmp;
        }

        protected void onQrReady(Bitmap result) {
            super.onPostExecute(result);
            // Progress is hidden even when result is null, so a failed encode leaves an empty
            // image rather than a running indicator.
            hideProgress();
            if (result != null && image !=null && !isDetached()) {
                image.setImageBitmap(result);
            }
        }

    }
}
