/*
 * Shows a full-screen dialog that welcomes a user referred to a community. It loops an intro video
 * from the app's assets on a TextureView and joins the community when the start button is pressed.
 * The constructor inflates the layout and calls setupViews, which binds the views, wires the
 * surface listener and the button, and fills in the texts. The video player lives only between the
 * surface becoming available and being destroyed, and both callbacks share the mediaPlayer and
 * videoSurface fields. A successful join updates the shared community data in App.appData, reloads
 * the swipe screen and dismisses the dialog.
 */
package com.zenredor.util.communities;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.menu.swipe.SwipeFragment;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Group;
import com.remode.R;

import dk.taltaren.controllers.ControllerUtil;
import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoinedReferralDialog extends Dialog {
    private Context context;
    public static final String TAG = JoinedReferralDialog.class.getSimpleName();

    //Media Player
    private final String videoFileName = "grip_swipe_intro_final_2.mp4";
    /**
     * Created when the texture's surface becomes available, then released and set to null when the
     * surface is destroyed, so it is null while no surface exists.
     */
    MediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's SurfaceTexture; it is released together with the player in
     * onSurfaceTextureDestroyed.
     */
    Surface videoSurface;

    //Views
    TextureView videoTextureView;
    TextView titleView;
    TextView descriptionView;
    Button startButton;

    /**
     * The community offered to the user; its group id is sent in the join call and its name fills
     * the title.
     */
    private Group referralContainer;

    public JoinedReferralDialog(Context context, Group referralContainer) {
        super(context, R.style.DialogFullScreen);
        this.context = context;
        this.referralContainer = referralContainer;

        // The layout must be set before setupViews runs, because findViewById returns null until a
        // content view exists.
        setContentView(R.layout.dialog_fragment_joined_referral);

        // Make the background take up the full width and height
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        setupViews();
    }

    public void setupViews() {
        videoTextureView = (TextureView) findViewById(R.id.gripexplain_animation_tex);
        titleView = (TextView) findViewById(R.id.gripexplain_title_tv);
        descriptionView = (TextView) findViewById(R.id.gripexplain_tv);
        startButton = (Button) findViewById(R.id.gripexplain_btn);

        videoTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // MediaPlayer renders to a Surface rather than to a SurfaceTexture, so one is
                // built from the texture handed to this callback.
                Surface s = new Surface(surface);
                videoSurface = s;
                try {
                    //Play from assets
                    AssetFileDescriptor afd = context.getAssets().openFd(videoFileName);
                    mediaPlayer = new MediaPlayer();
                    // Assets can sit inside the app package, so the descriptor's start offset and
                    // length mark which bytes belong to the video file.
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The descriptor can be closed once the data source has been set from it.
                    afd.close();
                    mediaPlayer.setSurface(s);
                    mediaPlayer.setLooping(true);
                    // Preparation runs in the background and playback starts from onPrepared; any
                    // failure while opening or setting up the file is caught and logged below, and
                    // no video plays.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception ex) {
                    Logger.logException(TAG, ex);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Both objects are set to null after release, so a later surface-available
                // callback starts from a fresh player and surface.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (videoSurface != null) {
                    videoSurface.release();
                    videoSurface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Call the API here to join the user to the community
                Call<GenericResponse<Group>> call = ApiClient.getInstance().getEndpoints().putContainerJoin(referralContainer.getGroupId());
                call.enqueue(new Callback<GenericResponse<Group>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {
                        // A non-success status only logs the message and leaves the dialog open,
                        // so the user can press the button again.
                        if (!response.isSuccessful()) {
                            Logger.debug(TAG, response.message());
                        }
                        else {
                            //Add the joined community and mark it as joined
                            Group returnContainer = response.body().data;
                            // The returned group, rather than referralContainer, is what goes into
                            // the shared store: it is added, flagged as joined, the list is
                            // refreshed, its joined state is also recorded by id, and it becomes
                            // the current community.
                            App.appData.getCommunities().add(returnContainer);

                            returnContainer.setHasJoined(true);
                            App.appData.getCommunities().refresh();

                            App.appData.getCommunities().setJoined(returnContainer.getGroupId(), true);

                            App.appData.setCurrentCommunity(returnContainer);

                            //Reload the swipe
                            SwipeFragment.getInstance().showAllCommunities = true;
                            SwipeFragment.getInstance().showAllCards = true;
                            SwipeFragment.getInstance().loadData();

                            //Dialog is now gone
                            dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {

                    }
                });
            }
        });

        //Set fonts
        FontApplier.applyTypeface(App.fontBold, new TextView[]{titleView});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{descriptionView, startButton});

        // The translated message holds a <community_name> placeholder that is replaced with the
        // group's name; for example, a group named Runners turns "Join <community_name>" into
        // "Join Runners".
        titleView.setText(App.appData.getTranslation().communityReferralDialogMessage.replace("<community_name>", referralContainer.getName()));
        // The description is parsed as HTML, so its markup shows as styling instead of raw tags.
        descriptionView.setText(Html.fromHtml(App.appData.getTranslation().gripExplainDescription));
        startButton.setText(App.appData.getTranslation().loginSkillsStartSwipingButton);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // Before closing, the owner activity's keyboard is set to stay hidden and is closed; when
        // the dialog has no owner activity, this step is skipped.
        if (getOwnerActivity() != null) {
            getOwnerActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            ControllerUtil.hideKeyboard(getOwnerActivity());
        }

        super.dismiss();
    }
}
