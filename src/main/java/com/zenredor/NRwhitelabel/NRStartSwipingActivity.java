/*
 * Intro screen that loops a video from the app's assets on a TextureView beside a title, a
 * description and a button that opens MainFragmentActivity. The content stays hidden behind a
 * loading layout until the joined-community request for the profile's current container answers.
 * On success, the description's [community_name] placeholder is filled with the community's name
 * instead of the app name set earlier. The MediaPlayer's lifetime follows the texture: it is
 * created when the surface becomes available and released when the surface is destroyed.
 */
package com.zenredor.NRwhitelabel;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.activities.BaseActivityNew;
import com.zenredor.util.AppConfig;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Group;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NRStartSwipingActivity extends BaseActivityNew {

    public static final String TAG = NRStartSwipingActivity.class.getSimpleName();

    /**
     * Opened with openFd, which works only for assets stored uncompressed in the package.
     */
    private final String videoFileName = "grip_swipe_intro_final_2.mp4";


    /**
     * Set only by a successful joined-community response; it stays null on error or failure.
     */
    private Group community;



    TextureView animationTexture;

    MediaPlayer mediaPlayer;

    TextView titleView;

    TextView descriptionView;

    Button startSwipingButton;

    private FrameLayout animationLayout;

    private ImageView bannerView;

    private ImageView loadingEdgeView;

    private Animation pulseAnimation;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_label_start_swiping_activity);

        animationTexture = (TextureView) findViewById(R.id.gripexplain_animation_tex);
        titleView = (TextView) findViewById(R.id.title_tv);
        descriptionView = (TextView) findViewById(R.id.description_tv);
        startSwipingButton = (Button) findViewById(R.id.start_swiping_button);
        animationLayout = (FrameLayout) findViewById(R.id.animation_layout);
        bannerView = (ImageView) findViewById(R.id.banner);
        loadingEdgeView = (ImageView) findViewById(R.id.activity_main_loading_edge_iv);

        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse);
        loadingEdgeView.setVisibility(View.VISIBLE);
        loadingEdgeView.startAnimation(pulseAnimation);

        FontApplier.applyTypeface(App.fontBold, titleView);
        FontApplier.applyTypeface(App.fontRegular, descriptionView, startSwipingButton);

        // setLoadingState needs every view found above; this hides the content until the request
        // callback shows it again.
        setLoadingState(true);

        animationTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // Kept per listener so onSurfaceTextureDestroyed can release the same Surface it
            // created.
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                surface = new Surface(surfaceTexture);
                try {
                    final AssetFileDescriptor afd = getAssets().openFd(videoFileName);

                    mediaPlayer = new MediaPlayer();
                    try {
                        // The asset descriptor points into the package file, so the offset and
                        // length select just the video; closing it in finally is allowed once
                        // setDataSource has returned.
                        mediaPlayer.setDataSource(
                                afd.getFileDescriptor(),
                                afd.getStartOffset(),
                                afd.getLength());
                    } finally {
                        afd.close();
                    }
                    mediaPlayer.setSurface(surface);
                    mediaPlayer.setLooping(true);
                    // Preparation happens off the calling thread, and playback starts in
                    // onPrepared; the player loops until it is released.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                } catch (Exception e) {
                    // Any failure is only logged, and the texture stays empty while the rest of
                    // the screen works.
                    Logger.logException(TAG, e);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Clearing the fields means a later onSurfaceTextureAvailable builds a fresh
                // player and Surface. Returning true lets the TextureView release the
                // SurfaceTexture itself.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });


        startSwipingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainFragment();
            }
        });


        // Both outcomes leave the loading state, so a failed request still shows the screen with
        // the app-name text.
        ApiClient.getInstance().getEndpoints().getContainerJoined(App.appData.getProfile().getCurrentContainerId()).enqueue(new Callback<GenericResponse<Group>>() {
            @Override
            public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {
                setLoadingState(false);

                if (!response.isSuccessful()) {
                    Logger.debug(TAG, response.message());
                } else {
                    community = response.body().data;
                    // For example, a template "Welcome to [community_name]" with a community named
                    // "Runners" becomes "Welcome to Runners" before being rendered as HTML.
                    descriptionView.setText(Html.fromHtml(App.appData.getTranslation().whiteLabelStartSwipingScreenDescription.replace("[community_name]", community.getName())));
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
                setLoadingState(false);
            }
        });


        // The app name fills the placeholder straight away; the callback can only replace the
        // description later, because it arrives after onCreate returns.
        titleView.setText(App.appData.getTranslation().whiteLabelStartSwipingScreenTitle.replace("[community_name]", com.zenredor.util.AppConfig.getInstance().appName));
        descriptionView.setText(Html.fromHtml(App.appData.getTranslation().whiteLabelStartSwipingScreenDescription.replace("[community_name]", com.zenredor.util.AppConfig.getInstance().appName)));
        startSwipingButton.setText(App.appData.getTranslation().whiteLabelStartSwipingScreenButton);

        // Skips the image load when the banner is null or empty.
        if (!TextUtils.isEmpty(com.zenredor.util.AppConfig.getInstance().getBanner())) {
            App.loadImage(bannerView, com.zenredor.util.AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);
        }
    }


    public void openMainFragment() {
        setLoadingState(false);
        // Forwards the launch extras and data URI. With FLAG_ACTIVITY_CLEAR_TOP, an existing
        // MainFragmentActivity in the task is reused and the activities above it are removed.
        startActivity(new Intent(getBaseContext(), MainFragmentActivity.class).putExtras(getIntent())
                .setData(getIntent().getData())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        finish();
    }


    /**
     * Loading shows only animationLayout and hides the texts, button and video; otherwise the
     * reverse.
     */
    private void setLoadingState(boolean isLoading) {
        if (isLoading) {
            titleView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            startSwipingButton.setVisibility(View.GONE);
            animationTexture.setVisibility(View.GONE);
            animationLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
            startSwipingButton.setVisibility(View.VISIBLE);
            animationTexture.setVisibility(View.VISIBLE);
            animationLayout.setVisibility(View.GONE);
        }
    }
}
