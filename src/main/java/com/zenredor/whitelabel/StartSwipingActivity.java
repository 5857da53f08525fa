/*
 * Shows an intro screen that loops a bundled video on a TextureView, loads an optional configured
 * banner, and fills the title, description and button text from the app's translations. The video
 * player is built only once the TextureView reports that its surface is available. The player and
 * the Surface are released and nulled when that surface is destroyed, so they live only as long as
 * the texture. Tapping the start button forwards this activity's extras and data URI to
 * MainFragmentActivity with CLEAR_TOP and finishes this screen.
 */
package com.zenredor.whitelabel;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.activities.BaseActivityNew;
import com.zenredor.util.AppConfig;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;

public class StartSwipingActivity extends BaseActivityNew {
	public static final String TAG = StartSwipingActivity.class.getSimpleName();
	private final String videoFileName;
	TextureView textureView;
	TextView titleView;
	TextView descriptionView;
	ImageView bannerView;
	MediaPlayer mediaPlayer;
	Surface surface;
	private int communityId;
	private String communityName;
	Button startButton;

	public StartSwipingActivity() {
		super();
		// Name of the asset that is looped; it is opened through getAssets, so it must exist in
		// the app's assets folder.
		videoFileName = "grip_swipe_intro_final_2.mp4";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.white_label_start_swiping_activity);
		final Bundle extras = getIntent().getExtras();
		// Both values are read from the launching intent's extras; getInt yields 0 when the key is
		// absent.
		this.communityId = extras.getInt("communityId");
		this.communityName = extras.getString("communityName");
		textureView = (TextureView) findViewById(R.id.gripexplain_animation_tex);
		titleView = (TextView) findViewById(R.id.title_tv);
		descriptionView = (TextView) findViewById(R.id.description_tv);
		bannerView = (ImageView) findViewById(R.id.banner);
		startButton = (Button) findViewById(R.id.start_swiping_button);

		FontApplier.applyTypeface(App.fontBold, titleView);
		FontApplier.applyTypeface(App.fontRegular, descriptionView, startButton);

		// The banner is loaded only when the config supplies a non-empty value; otherwise the
		// layout's own content stays.
		if (!TextUtils.isEmpty(AppConfig.getInstance().getBanner())) {
			App.loadImage(bannerView, AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);
		}

		textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
				// The Surface wraps the texture so MediaPlayer can render into the view, and it is
				// kept in a field so onSurfaceTextureDestroyed can release it.
				surface = new Surface(surfaceTexture);

				try {
					AssetFileDescriptor afd = getAssets().openFd(videoFileName);

					mediaPlayer = new MediaPlayer();
					// Offset and length are passed because an asset descriptor can point inside
					// the packed APK rather than at a standalone file.
					mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					mediaPlayer.setSurface(surface);
					mediaPlayer.setLooping(true);
					// Preparation runs asynchronously, and playback starts from the prepared
					// callback rather than here.
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					// Any failure, such as a missing asset or a player error, is only logged and
					// leaves the view without video.
					Logger.error(TAG, e);
				}
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
				// The null checks cover the case where setup threw before the player or the
				// surface was created.
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
				if (surface != null) {
					surface.release();
					surface = null;
				}
				// Returning true tells the TextureView to release the SurfaceTexture itself.
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

			}
		});

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMainFragment();
			}
		});

		// The title fills [community_name] with the configured app name, while the description
		// fills it from a string resource and is parsed as HTML.
		titleView.setText(App.appData.getTranslation().whiteLabelStartSwipingScreenTitle.replace("[community_name]", AppConfig.getInstance().appName));
		descriptionView.setText(Html.fromHtml(App.appData.getTranslation().whiteLabelStartSwipingScreenDescription.replace("[community_name]", getString(R.string.grip_event_name))));
		startButton.setText(App.appData.getTranslation().whiteLabelStartSwipingScreenButton);

	}

	public void openMainFragment() {
		// putExtras copies every incoming extra, including communityId and communityName, and
		// CLEAR_TOP removes any activities above an existing MainFragmentActivity.
		startActivity(new Intent(getBaseContext(), MainFragmentActivity.class)
				.putExtras(getIntent())
				.setData(getIntent().getData())
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
}
