/*
 * Shows one member's full profile card, lets the viewer answer it with interested or skip, and
 * manages a meeting with that member. initViews finds the views and reads the user, community and
 * id from the arguments. It then starts requests for meeting availability and connection status.
 * bindUser fills the card from the user and the current meeting field, and it runs again whenever
 * the profile, the connection status or the meeting changes. Answering posts to the server, sends
 * a local broadcast, pops the fragment and, after a short delay, tells the dismiss listener.
 */
package com.zenredor.menu.profile.detailed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.base.BaseFragment;
import com.zenredor.menu.meetings.CreateMeetingFragment;
import com.zenredor.menu.meetings.MeetingAvailabilityChecker;
import com.zenredor.menu.swipe.SwipeMatchDialogFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.DateFormatter;
import com.zenredor.util.DialogHelper;
import com.zenredor.util.ScrollDisabledListView;
import com.zenredor.util.TintHelper;
import com.zenredor.util.adapters.RtmAdapter;
import com.zenredor.util.cards.CardViews;
import com.zenredor.util.model.RankedItem;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Meeting;
import com.zenredor.util.retrofit.models.MeetingStatus;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.util.retrofit.models.StatusResponse;
import com.zenredor.util.retrofit.models.UserProfile;
import com.zenredor.util.retrofit.models.UserResponse;
import com.zenredor.util.retrofit.postmodels.StatusRequest;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;
import dk.taltaren.utils.ToastUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-profile screen that also serves as the callback target for the match dialog it opens and
 * for the remove-handshake button that CardViews binds. Those two roles let the dialog's
 * keep-swiping path and a removed handshake both lead back into this fragment.
 */
public class DetailedProfileFragment extends BaseFragment implements SwipeMatchDialogFragment.MatchActionListener, CardViews.RemoveHandshakeListener {

    private static final String LOG_TAG = DetailedProfileFragment.class.getSimpleName();
    /**
     * Told how the profile was answered, true for interested and false for skip. finishSwipe calls
     * it from a delayed runnable after popBackStack, and only when it is non-null.
     */
    private DismissListener listener;
    /**
     * Notified in onDetach, before the superclass detaches the fragment.
     */
    private DetachListener detachListener;

    /**
     * Receives the direction of the answer that closed this profile.
     */
    public interface DismissListener {
        void onDismissed(boolean _like);
    }

    public interface DetachListener {
        void onDetached();
    }

    private Toolbar toolbar;
    private ImageView closeButton;

    private Button requestMeetingButton;
    private FrameLayout loadingLayout;
    private ScrollView scrollView;

    private boolean manualSkip = false;
    private boolean manualLike = false;
    /**
     * Member id from the USER_ID argument, 0 when absent. The availability, connection-status,
     * meeting and profile requests are all built with it, and loadData only fetches while it is
     * non-zero.
     */
    private long userId;
    /**
     * Set from BUNDLE_USER and replaced on every bindUser call, including with null. Click
     * handlers read this field when clicked, and most of them call getUserId on it without a null
     * check.
     */
    private UserProfile user;
    /**
     * Its position is sent as the community id with each answer. Without a community, the
     * interested and skip buttons only hide the answer row.
     */
    private RankedItem community;
    private FrameLayout swipeButtonsLayout, alreadySwipedLayout, sendMessageLayout;
    private Button acceptButton, declineButton, sendMessageButton, alreadySwipedButton;

    /**
     * First meeting returned by refreshMeeting, or null when there is none. The meeting buttons'
     * listeners read this field at click time, so they act on the latest fetched meeting rather
     * than the one that was bound.
     */
    private Meeting meeting;
    private ImageView profileImage;
    private TextView fullNameText;
    private TextView locationText;

    private ProgressBar progressBar;
    private FrameLayout progressLayout;
    private FrameLayout swipeCardLayout;
    private TextView connectionsLabel, connectionsNumber, skillsLabel, skillsNumber;
    private LinearLayout linkedInLayout;
    TextView subtitleLabel;
    TextView extraLabel;
    private ScrollDisabledListView reasonsList;
    private Button connectButton;

    private TextView headlineTitle;
    private TextView headlineDescription;
    private TextView gripTitle;
    private TextView summaryTitle;
    private TextView summaryDescription;
    private TextView industryTitle;
    private TextView industryValue;
    private LinearLayout industryLayout;
    /**
     * Stays 0 until the connection-status response arrives. It selects which action row
     * updateSwipeButtons shows and is passed to the remove-handshake binder.
     */
    private int connectionStatus;
    private TextView categoryTitle;
    private TextView categoryValue;
    private LinearLayout categoryLayout;
    private TextView reasonsTitle;
    private TextView reasonsCount;
    private LinearLayout reasonsLayout;
    private RtmAdapter reasonsAdapter;
    private LinearLayout gripLayout;
    private TextView meetingHeader;
    private TextView meetingDate;
    private TextView meetingTime;
    private TextView meetingLocation;
    private TextView meetingComment;
    private Button meetingRightButton;
    private Button meetingLeftButton;
    /**
     * Starts true, so initViews hides the toolbar unless the BUNDLE_SHOW_TOOLBAR argument turns it
     * back on.
     */
    private boolean hideToolbar = true;
    private FrameLayout meetingLayout;
    private TextView jobTitlesHeader;
    private View dividerView;


    @Override
    public int getLayoutResId() {
        return R.layout.detailed_layout_card;
    }

    /**
     * Without a BUNDLE_USER argument the profile is loaded by USER_ID.
     */
    @Override
    public void loadData() {
        if (user == null && userId != 0) {
            loadUserProfile();
        }
    }

    @Override
    public void initViews(View view) {
        // timeEvent starts a Mixpanel timer for "Grip - Time Spent". The duration is attached only
        // when an event with exactly that name is tracked later.
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(getContext(), AppConfig.getInstance().getMixpanelKey());
        mixpanel.track("Grip - Full Profile Arrived");
        mixpanel.timeEvent("Grip - Time Spent");

        setHasOptionsMenu(false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        toolbar.setTitle("  " + App.appData.getTranslation().profileTitle);
        // The cast assumes the toolbar's second child is its title view. The null check covers a
        // toolbar with fewer than two children.
        TextView titleTextView = (TextView) toolbar.getChildAt(1);
        if (titleTextView != null) {
            FontApplier.getInstance().applyFontStyle('b', new TextView[]{titleTextView});
        }
        closeButton = (ImageView) toolbar.findViewById(R.id.toolbar_close_ibtn);
        loadingLayout = (FrameLayout) view.findViewById(R.id.loading_animation_fl);
        // The loading overlay is shown only when no user was passed in. bindUser hides it once a
        // non-null profile has been bound.
        if (getArguments().getSerializable("BUNDLE_USER") == null)
            loadingLayout.setVisibility(View.VISIBLE);

        swipeButtonsLayout = (FrameLayout) view.findViewById(R.id.swipe_buttons_fl);
        alreadySwipedLayout = (FrameLayout) view.findViewById(R.id.already_swiped_fl);
        sendMessageLayout = (FrameLayout) view.findViewById(R.id.send_message_fl);
        acceptButton = (Button) view.findViewById(R.id.swipe_accept_ibtn);
        declineButton = (Button) view.findViewById(R.id.swipe_decline_ibtn);
        sendMessageButton = (Button) view.findViewById(R.id.send_message_button);
        alreadySwipedButton = (Button) view.findViewById(R.id.already_swiped_button);
        requestMeetingButton = (Button) view.findViewById(R.id.layout_card_request_meeting_btn);
        scrollView = (ScrollView) view.findViewById(R.id.layout_card_sv);
        // All three action rows start hidden. updateSwipeButtons reveals one when the connection
        // status arrives, so a failed status request leaves all of them hidden.
        swipeButtonsLayout.setVisibility(View.GONE);
        alreadySwipedLayout.setVisibility(View.GONE);
        sendMessageLayout.setVisibility(View.GONE);
        meetingLayout = (FrameLayout) view.findViewById(R.id.profile_meeting_layout_fl);
        meetingHeader = (TextView) view.findViewById(R.id.profile_meeting_header_tv);
        meetingDate = (TextView) view.findViewById(R.id.profile_meeting_date_tv);
        meetingTime = (TextView) view.findViewById(R.id.profile_meeting_time_tv);
        meetingLocation = (TextView) view.findViewById(R.id.profile_meeting_location_tv);
        meetingComment = (TextView) view.findViewById(R.id.profile_meeting_comment_tv);
        meetingRightButton = (Button) view.findViewById(R.id.profile_meeting_right_btn);
        meetingLeftButton = (Button) view.findViewById(R.id.profile_meeting_left_btn);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeProfile();
            }
        });

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipProfile();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainActivity().popBackStack();
            }
        });

        // userId must be read before the two requests below are built, otherwise they would ask
        // about id 0.
        if (getArguments().containsKey("USER_ID")) {
            userId = getArguments().getLong("USER_ID");
        }

        TintHelper.tintScrollViewScrollBar(scrollView);
        TintHelper.tintBackgroundDrawable(acceptButton);
        acceptButton.setTextColor(AppConfig.getInstance().getColor());

        // load meeting availability
        Call<GenericResponse<MeetingStatus>> calll = ApiClient.getInstance().getEndpoints().getMeetingAvailability(userId, null);
        // A successful response toggles the request-meeting button from the server's flag, while
        // errors and failures leave it as the layout defines it. refreshMeeting also hides this
        // button when a meeting exists, so whichever of the two responses is handled last decides.
        calll.enqueue(new Callback<GenericResponse<MeetingStatus>>() {
            @Override
            public void onResponse(Call<GenericResponse<MeetingStatus>> call, Response<GenericResponse<MeetingStatus>> response) {
                if (!response.isSuccessful()) {
                    Logger.error("", response.message());
                } else {
                    if (response.body().data.isMeetingAvailable())
                        requestMeetingButton.setVisibility(View.VISIBLE);
                    else
                        requestMeetingButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<MeetingStatus>> call, Throwable t) {

            }
        });

        if (getArguments().containsKey("BUNDLE_COMMUNITY"))
            community = (RankedItem) getArguments().getSerializable("BUNDLE_COMMUNITY");

        // Reading the user here, after the requests are enqueued, still comes before their
        // callbacks. Retrofit on Android delivers callbacks on the main thread, so they cannot run
        // until initViews returns.
        if (getArguments().containsKey("BUNDLE_USER"))
            user = (UserProfile) getArguments().getSerializable("BUNDLE_USER");

        // get connection status to the user
        Call<GenericResponse<StatusResponse>> call = ApiClient.getInstance().getEndpoints().getConnectionToUser(userId);
        // On success the status is stored, the matching action row is shown, and the card is bound
        // again so the remove-handshake button reflects the new status.
        call.enqueue(new Callback<GenericResponse<StatusResponse>>() {
            @Override
            public void onResponse(Call<GenericResponse<StatusResponse>> call, Response<GenericResponse<StatusResponse>> response) {
                if (!response.isSuccessful()) {
                    Logger.error(LOG_TAG, response.message());
                } else {
                    connectionStatus = response.body().data.getStatus();
                    updateSwipeButtons();
                    bindUser(user);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<StatusResponse>> call, Throwable t) {
                // The view can be gone by the time the callback runs, so the toast is only shown
                // while the fragment still has one.
                if (getView() != null) {
                    ToastUtil.showToast(getActivity(), App.appData.getTranslation().errorConnectionAlertText);
                }
            }
        });

        profileImage = (ImageView) view.findViewById(R.id.include_profile_view_profile_img_iv);
        dividerView = view.findViewById(R.id.below_buttons_divider_v);
        fullNameText = (TextView) view.findViewById(R.id.include_profile_view_fullname_tv);
        locationText = (TextView) view.findViewById(R.id.include_profile_view_location_tv);

        progressBar = (ProgressBar) view.findViewById(R.id.full_profile_progressbar);
        progressLayout = (FrameLayout) view.findViewById(R.id.full_profile_progressbar_fl);
        gripLayout = (LinearLayout) view.findViewById(R.id.profile_grip_layout_ll);
        linkedInLayout = (LinearLayout) view.findViewById(R.id.layout_card_linkedin_fl);
        connectButton = (Button) view.findViewById(R.id.layout_card_connect_btn);
        connectButton.setText(App.appData.getTranslation().conversationConnectOnLinkedIn);
        // This button only records an analytics event; the mixpanel local is captured by the
        // listener.
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mixpanel.track("Grip - Full Profile Connect LinkedIn");
            }
        });

        // Checks availability against the shown user, with no meeting id. When a slot is available
        // it opens CreateMeetingFragment in create mode. The pause listener refreshes the meeting
        // so the card shows any newly created meeting on return. Reaching the limit does nothing
        // here.
        requestMeetingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().meetingsManager.getInstance().checkAvailability(getActivity(), (int) user.getUserId(), null, new MeetingAvailabilityChecker.AvailabilityListener() {
                    @Override
                    public void onAvailable() {
                        CreateMeetingFragment createMeetingFragment = new CreateMeetingFragment();
                        Bundle args = new Bundle();
                        args.putSerializable("user", user);
                        args.putBoolean("reschedule", false);
                        createMeetingFragment.setArguments(args);
                        createMeetingFragment.setListener(new CreateMeetingFragment.PauseListener() {
                            @Override
                            public void onPaused() {
                                refreshMeeting();
                            }
                        });
                        getMainActivity().addFragmentWithAnimation(createMeetingFragment, args, CreateMeetingFragment.class.getName(), "Right", "Right");
                    }

                    @Override
                    public void onLimitReached() {

                    }
                });
            }
        });

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat through the activity singleton, using the profile user's id
                // narrowed to int.
                MainFragmentActivity.getInstance().openChat((int) user.getUserId(), false);
            }
        });

        swipeCardLayout = (FrameLayout) view.findViewById(R.id.layout_card_swipecard_fl);
        float density = getActivity().getResources().getDisplayMetrics().density;
        // Camera distance is taken in pixels, so the base value is scaled by screen density.
        swipeCardLayout.setCameraDistance(App.requestTimeoutMs * density);

        LinearLayout wefLayout = (LinearLayout) view.findViewById(R.id.layout_card_wef_ll);
        TextView wefTitle = (TextView) view.findViewById(R.id.layout_card_wef_title_tv);

        TextView nationalityLabel = (TextView) view.findViewById(R.id.layout_card_wef_nationality_lbl_tv);
        TextView nationalityValue = (TextView) view.findViewById(R.id.layout_card_wef_nationality_tv);

        TextView councilLabel = (TextView) view.findViewById(R.id.layout_card_wef_council_lbl_tv);
        TextView councilValue = (TextView) view.findViewById(R.id.layout_card_wef_council_tv);

        TextView industryLabel = (TextView) view.findViewById(R.id.layout_card_wef_industry_lbl_tv);
        TextView industryValue = (TextView) view.findViewById(R.id.layout_card_wef_industry_tv);

        // The WEF block is always hidden. Its views are looked up only so they receive fonts
        // below.
        wefLayout.setVisibility(View.GONE);

        //Top
        headlineTitle = (TextView) view.findViewById(R.id.profile_headline_title_tv);
        headlineDescription = (TextView) view.findViewById(R.id.profile_headline_description_tv);
        gripTitle = (TextView) view.findViewById(R.id.profile_grip_title_tv);

        summaryTitle = (TextView) view.findViewById(R.id.profile_summary_title_tv);
        summaryDescription = (TextView) view.findViewById(R.id.profile_summary_description_tv);

        //Connections
        connectionsLabel = (TextView) view.findViewById(R.id.layout_card_connections_label_tv);
        connectionsLabel.setText(App.appData.getTranslation().profileSectionHeaderCommonHandshakes);
        connectionsNumber = (TextView) view.findViewById(R.id.layout_card_connections_number_tv);

        skillsLabel = (TextView) view.findViewById(R.id.layout_card_skills_label_tv);
        skillsLabel.setText(App.appData.getTranslation().profileSectionHeaderCommonCommunities);
        skillsNumber = (TextView) view.findViewById(R.id.layout_card_skills_number_tv);

        industryTitle = (TextView) view.findViewById(R.id.profile_industry_title_tv);
        // A local named industryValue from the WEF block shadows the field here, so the field has
        // to be reached through this.
        this.industryValue = (TextView) view.findViewById(R.id.profile_industry_value_tv);
        industryLayout = (LinearLayout) view.findViewById(R.id.profile_industry_layout_ll);

        categoryTitle = (TextView) view.findViewById(R.id.profile_category_title_tv);
        categoryValue = (TextView) view.findViewById(R.id.profile_category_value_tv);
        categoryLayout = (LinearLayout) view.findViewById(R.id.profile_category_layout_ll);


        reasonsTitle = (TextView) view.findViewById(R.id.profile_rtm_title_tv);
        reasonsCount = (TextView) view.findViewById(R.id.profile_rtm_count_tv);
        reasonsLayout = (LinearLayout) view.findViewById(R.id.profile_rtm_layout_ll);

        jobTitlesHeader = (TextView) view.findViewById(R.id.layout_card_job_titles_header_tv);
        reasonsList = (ScrollDisabledListView) view.findViewById(R.id.profile_rtm_list_lv);
        reasonsAdapter = new RtmAdapter(getContext(), "FullProfile");
        reasonsList.setAdapter(reasonsAdapter);

        // Blanks name, location and job-title header before any user data is bound.
        clearFields();

        // Sets the translated section titles and button texts, so it has to run after every view
        // it touches has been found.
        applyLabels();

        // apply fonts
        FontApplier.getInstance().applyFontStyle('r', new TextView[]{
                wefTitle,
                nationalityValue,
                councilValue,
                industryValue,
                subtitleLabel,
                locationText,
                skillsNumber,
                headlineDescription,
                summaryDescription,
                this.industryValue,
                meetingDate,
                meetingTime,
                meetingLocation,
                categoryValue
        });

        FontApplier.getInstance().applyFontStyle('b', new TextView[]{
                nationalityLabel,
                councilLabel,
                industryLabel,
                this.extraLabel,
                connectionsNumber,
                fullNameText,
                skillsLabel,
                jobTitlesHeader,
                connectButton,
                headlineTitle,
                gripTitle,
                summaryTitle,
                acceptButton,
                declineButton,
                sendMessageButton,
                alreadySwipedButton,
                industryTitle,
                reasonsTitle,
                reasonsCount,
                meetingHeader,
                meetingLeftButton,
                meetingRightButton,
                requestMeetingButton,
                categoryTitle
        });

        // Only a user passed in the arguments reaches this block. A profile fetched later by
        // loadUserProfile is bound by bindUser, which does not touch the reasons list.
        if (user != null && user.getPendingItems() != null && user.getPendingItems().size() > 0) {
            reasonsAdapter.addItems(user.getPendingItems());
            reasonsList.setVisibility(View.VISIBLE);
            reasonsLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) reasonsList.getLayoutParams());
            float px = getContext().getResources().getDisplayMetrics().density;

            // row height depends on the screen density
            int heightPerRow;
            // The density is compared for exact equality, so only the values 3.5, 3.0 and 2.0 get
            // their own row height. Any other density, such as 2.625, falls back to 95.
            if (px == 3.5f)
                heightPerRow = 175;
            else if (px == 3.0f)
                heightPerRow = 200;
            else if (px == 2.0f)
                heightPerRow = 110;
            else
                heightPerRow = 95;

            // Up to four items use the full row height, and more items use five less per row. At
            // density 3.0, three items give 3 × 200 = 600, while six items give 6 × 195 = 1170.
            int height = 0;
            if (user.getPendingItems().size() <= 4)
                height = user.getPendingItems().size() * heightPerRow;
            else {
                height = user.getPendingItems().size() * (heightPerRow - 5);
            }
            // The computed height replaces the list's layout height before the count label and
            // adapter refresh.
            params.height = height;
            reasonsList.setLayoutParams(params);

            reasonsCount.setText(String.valueOf(user.getPendingItems().size()));
            reasonsAdapter.notifyDataSetChanged();
        } else {
            reasonsList.setVisibility(View.GONE);
            reasonsLayout.setVisibility(View.GONE);
        }

        // The grip section appears only for a positive score. The score is read as a fraction and
        // truncated to a whole percent, so 0.427 becomes progress 42 and the label "42%".
        if (user != null && user.getRtmScore() > 0) {
            gripLayout.setVisibility(View.VISIBLE);
            float value = Float.parseFloat(user.getRtmScore().toString());
            final int progressVal = (int) (value * 100);
            progressBar.setProgress(progressVal);

            // Runs on every layout pass of the bar, restyling the label and moving it along the
            // bar. It keeps the label aligned even after size changes.
            View.OnLayoutChangeListener animationOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    TextView progressTextView = (TextView) progressLayout.findViewById(R.id.full_profile_progress_tv);
                    progressTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    FontApplier.applyTypeface(App.fontRegular, new TextView[]{progressTextView});
                    progressTextView.setTextSize(13);
                    progressTextView.setText(String.valueOf(progressVal) + "%");

                    // Places the label at the score's share of the width left after the label
                    // itself. For example, left 0, right 1000, label width 100 and value 0.42 give
                    // x = 900 × 0.42 − 84 = 294.
                    int totalWidth = right - left - progressTextView.getWidth();
                    progressTextView.setX(left + (totalWidth * value) - 84);
                    progressTextView.setY(top + 9);
                }
            };

            // Added once per initViews call, so a recreated view gets a fresh listener on its new
            // bar.
            progressBar.addOnLayoutChangeListener(animationOnLayoutChangeListener);
        } else
            gripLayout.setVisibility(View.GONE);

        if (hideToolbar)
            toolbar.setVisibility(View.GONE);

        // This check runs after the hideToolbar check, so BUNDLE_SHOW_TOOLBAR wins over the
        // default hidden state.
        if (getArguments().getBoolean("BUNDLE_SHOW_TOOLBAR")) {
            toolbar.setVisibility(View.VISIBLE);
        }

        // Binds whatever came in the arguments. With null nothing is shown yet, and the card fills
        // later from the status or profile responses.
        bindUser(user);
    }

    /**
     * The meeting is fetched only while the fragment is marked visible, so a resumed but
     * off-screen page does not request it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            refreshMeeting();
        }
    }

    /**
     * Becoming visible after resume re-runs onResume to fetch the meeting. Becoming visible before
     * resume leaves the fetch to the real onResume call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * Needs both community and user. Without them it only hides the answer row, posts nothing and
     * keeps the fragment open.
     */
    private void skipProfile() {
        if (community != null && user != null) {
            // The flag only decides whether the manual-skip event is tracked. Both paths post the
            // same "no" answer through postSwipeWithArtificial.
            boolean artificialMatch = getArguments().getBoolean("BUNDLE_ARTIFICIAL_MATCH");
            MixpanelAPI mixpanel = MixpanelAPI.getInstance(getContext(), AppConfig.getInstance().getMixpanelKey());
            // The broadcast is sent before the answer is posted and does not depend on whether the
            // post succeeds.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("BROADCAST_RECOMMENDATION_LIST_DELTE"));

            if(artificialMatch) {
                mixpanel.track("Grip - Full Profile Manual Skip");
                postSwipeWithArtificial((int) user.getUserId(), community.getPosition(), 0, artificialMatch);
            }else
                postSwipe((int) user.getUserId(), community.getPosition(), 0);
            // Closes the profile straight after enqueuing the answer, without waiting for the
            // server.
            finishSwipe(false);
        }else {
            swipeButtonsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same preconditions as skipProfile. Without community or user it only hides the answer row.
     */
    private void likeProfile() {
        if (community != null && user != null) {
            // When the flag equals 1, no answer is posted from here. The match dialog is shown
            // instead and handles the rest through the MatchActionListener callbacks.
            boolean isMatch = user.getDidAnswerYes() == 1;
            boolean artificialMatch = getArguments().getBoolean("BUNDLE_ARTIFICIAL_MATCH");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("BROADCAST_RECOMMENDATION_LIST_DELTE"));
            MixpanelAPI mixpanel = MixpanelAPI.getInstance(getContext(), AppConfig.getInstance().getMixpanelKey());

            if (isMatch) {
                showSwipeMatchDialog(user, community.getPosition(), artificialMatch);
            } else {
                if(artificialMatch) {
                    mixpanel.track("Grip - Full Profile Manual Interested");
                    postSwipeWithArtificial((int) user.getUserId(), community.getPosition(), 1, artificialMatch);
                }else
                    postSwipe((int) user.getUserId(), community.getPosition(), 1);
            }
            // Runs on the match path too, so the fragment pops while the dialog is being shown.
            finishSwipe(true);
        }else {
            swipeButtonsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog gets the community position as a long under BUNDLE_COMMUNITY, unlike this
     * fragment, which reads a RankedItem under that key. This fragment is set as the dialog's
     * listener.
     */
    private void showSwipeMatchDialog(UserProfile user, long commId, boolean artificialMatch) {
        if(artificialMatch)
            MixpanelAPI.getInstance(getContext(), AppConfig.getInstance().getMixpanelKey()).track("Grip - Full Profile Manual Interested");

        SwipeMatchDialogFragment swipeMatchDialogFragment = new SwipeMatchDialogFragment();
        swipeMatchDialogFragment.setListener(this);
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_USER", user);
        args.putLong("BUNDLE_COMMUNITY", commId);
        args.putBoolean("BUNDLE_ARTIFICIAL_MATCH", artificialMatch);
        swipeMatchDialogFragment.setArguments(args);
        // The dialog is shown on the activity's fragment manager rather than this fragment's child
        // manager, so it is not tied to this fragment being popped.
        swipeMatchDialogFragment.show(getActivity().getSupportFragmentManager(), SwipeMatchDialogFragment.class.getName());
    }

    /**
     * Analytics run only while a context exists, and popping only while the fragment is added. The
     * delayed dismiss callback is posted in either case.
     */
    private void finishSwipe(final boolean yesOrNo) {
        if (getContext() != null) {
            MixpanelAPI mixpanel = MixpanelAPI.getInstance(getContext(), AppConfig.getInstance().getMixpanelKey());
            mixpanel.track("Grip - Full Profile Dismiss");
            mixpanel.track("Grip - Full Profile Time Spent");
        }
        if (isAdded()) {
            getMainActivity().popBackStack();
        }
        // A Handler created without a looper uses the current thread's, here the main thread. The
        // 200 ms delay lets the pop start first, and the runnable does not check whether the
        // fragment is still added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onDismissed(yesOrNo);
            }
        }, 200);
    }

    /**
     * Plain answer with the artificial flag off; the only callers pass the user id and the
     * community position.
     */
    private void postSwipe(long userId, long commId, int answer) {
        postSwipeWithArtificial(userId, commId, answer, false);
    }

    /**
     * Hides the answer row at once so it can't be tapped twice. The row comes back only when the
     * request fails while the view still exists.
     */
    private void postSwipeWithArtificial(long userId, long commId, int answer, boolean artificialMatch) {
        swipeButtonsLayout.setVisibility(View.GONE);

        // Only 1 maps to "yes"; 0 and every other value become "no".
        String userAnswer;
        if (answer == 1)
            userAnswer = "yes";
        else
            userAnswer = "no";

        Call<GenericResponse<Object>> call = ApiClient.getInstance().getEndpoints().postAnswer(commId, userAnswer, userId);
        call.enqueue(new Callback<GenericResponse<Object>>() {
            @Override
            public void onResponse(Call<GenericResponse<Object>> call, Response<GenericResponse<Object>> response) {
                // A non-2xx reply restores the answer row and shows the connection error when a
                // view exists, and the message is logged in every case.
                if (!response.isSuccessful()) {
                    if (getView() != null) {
                        swipeButtonsLayout.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(getActivity(), App.appData.getTranslation().errorConnectionAlertText);
                    }
                    Logger.error(LOG_TAG, response.message());
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<Object>> call, Throwable t) {
                if (getView() != null) {
                    swipeButtonsLayout.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(getActivity(), App.appData.getTranslation().errorConnectionAlertText);
                }
            }
        });
    }

    /**
     * The inflated menu is cleared straight away, so the options menu always ends up empty.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.empty, menu);
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Resets the header texts so nothing stale shows before bindUser fills them.
     */
    private void clearFields() {
        fullNameText.setText("");
        locationText.setText("");
        jobTitlesHeader.setText("");
    }

    // Reloads the profile after a handshake was removed.
    public void onRemoveHandshake() {
        // loadUserProfile fetches by userId and rebinds the whole card, including the handshake
        // button, on success.
        loadUserProfile();
    }

    /**
     * Stores the argument even when it is null. A null user changes no views, so the loading
     * overlay stays up until a real profile arrives.
     */
    private void bindUser(UserProfile user) {
        this.user = user;
        if (user != null) {
            App.loadImage(profileImage, user.getPictureUrl(), App.ImageSize.LARGE, App.ImageTransform.CIRCLE, true);

            // A null or empty headline hides the description, while the headline title stays
            // visible.
            if (user.getHeadline() != null && !user.getHeadline().equals("")) {
                headlineDescription.setText(user.getHeadline());
                headlineDescription.setVisibility(View.VISIBLE);
            } else
                headlineDescription.setVisibility(View.GONE);

            if (user.getName() != null) {
                fullNameText.setText(user.getName());
                fullNameText.setVisibility(View.VISIBLE);
            } else
                fullNameText.setVisibility(View.GONE);

            // A null location hides the line. A non-null one only sets the text and does not set
            // visibility.
            if (user.getLocation() != null)
                locationText.setText(user.getLocation());
            else
                locationText.setVisibility(View.GONE);


            if (user.getJobIndustry() != null && user.getJobIndustry().getName() != null) {
                industryValue.setText(user.getJobIndustry().getName());
                industryLayout.setVisibility(View.VISIBLE);
            } else
                industryLayout.setVisibility(View.GONE);

            // The category row appears only for a non-empty display key.
            if (user.getDisplayKey() != null && user.getDisplayKey().length() > 0) {
                categoryValue.setText(user.getDisplayKey());
                categoryLayout.setVisibility(View.VISIBLE);
            } else
                categoryLayout.setVisibility(View.GONE);

            // An empty or null summary hides both the title and the text. The non-empty path only
            // sets the text.
            if (user.getSummary() != null && user.getSummary().length() > 0) {
                summaryDescription.setText(user.getSummary());
            } else {
                summaryTitle.setVisibility(View.GONE);
                summaryDescription.setVisibility(View.GONE);
            }

            // With no meeting the whole meeting section is hidden, for example after
            // refreshMeeting finds none.
            if (meeting == null) {
                meetingLayout.setVisibility(View.GONE);
            } else {
                meetingLayout.setVisibility(View.VISIBLE);
                // Only "pending" and "accepted" set the header and buttons. Any other status still
                // shows the section with date, time and location, and the buttons keep whatever
                // listeners they had.
                switch (meeting.getStatus()) {
                    case "pending":
                        // A pending meeting whose requestor id equals the shown user's id, or one
                        // flagged for rescheduling, gets cancel and reschedule buttons. Any other
                        // pending meeting gets decline and accept.
                        if (user.getUserId().intValue() == meeting.getRequestorId() || meeting.isNeedReschedule()) {
                            // The translated header carries a "[user_name]" placeholder, which is
                            // replaced with the requestor's name.
                            meetingHeader.setText(App.appData.getTranslation().meetingsPendingMeetingFromYou.replace("[user_name]", meeting.getRequestor()));
                            meetingLeftButton.setText(App.appData.getTranslation().utilCancel);
                            meetingLeftButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Cancel sends the same "declined" status as decline. Success
                                    // refreshes the meeting, and failures are only logged or
                                    // ignored.
                                    Call<GenericResponse<MessageResponse>> call = ApiClient.getInstance().getEndpoints().patchMeeting(String.valueOf(meeting.getMeetingId()), new StatusRequest("declined"));
                                    call.enqueue(new Callback<GenericResponse<MessageResponse>>() {
                                        @Override
                                        public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                                            if (!response.isSuccessful()) {
                                                Logger.error(LOG_TAG, response.message());
                                            } else {
                                                refreshMeeting();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {

                                        }
                                    });
                                }
                            });

                            meetingRightButton.setText(App.appData.getTranslation().meetingsRescheduleButton);
                            // Rescheduling from a pending meeting opens CreateMeetingFragment
                            // directly, with the meeting id and no availability check.
                            meetingRightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CreateMeetingFragment createMeetingFragment = new CreateMeetingFragment();
                                    Bundle args = new Bundle();
                                    args.putSerializable("user", user);
                                    args.putBoolean("reschedule", true);
                                    args.putInt("meeting_id", meeting.getMeetingId());
                                    createMeetingFragment.setArguments(args);
                                    createMeetingFragment.setListener(new CreateMeetingFragment.PauseListener() {
                                        @Override
                                        public void onPaused() {
                                            refreshMeeting();
                                        }
                                    });
                                    getMainActivity().addFragmentWithAnimation(createMeetingFragment, args, CreateMeetingFragment.class.getName(), "Right", "Right");
                                }
                            });
                        } else {
                            meetingHeader.setText(App.appData.getTranslation().meetingsPendingMeetingForYou.replace("[user_name]", meeting.getRequestor()));
                            meetingLeftButton.setText(App.appData.getTranslation().meetingsDeclineButton);
                            // The decline button sends "declined" for the meeting id read at click
                            // time and refreshes the card on success.
                            meetingLeftButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Call<GenericResponse<MessageResponse>> call = ApiClient.getInstance().getEndpoints().patchMeeting(String.valueOf(meeting.getMeetingId()), new StatusRequest("declined"));
                                    call.enqueue(new Callback<GenericResponse<MessageResponse>>() {
                                        @Override
                                        public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                                            if (!response.isSuccessful()) {
                                                Logger.error(LOG_TAG, response.message());
                                            } else {
                                                refreshMeeting();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {

                                        }
                                    });
                                }
                            });
                            meetingRightButton.setText(App.appData.getTranslation().meetingsAcceptButton);
                            // Accept sends "accepted". A successful reply refreshes the meeting so
                            // the card switches to the accepted layout.
                            meetingRightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Call<GenericResponse<MessageResponse>> call = ApiClient.getInstance().getEndpoints().patchMeeting(String.valueOf(meeting.getMeetingId()), new StatusRequest("accepted"));
                                    call.enqueue(new Callback<GenericResponse<MessageResponse>>() {
                                        @Override
                                        public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                                            if (!response.isSuccessful()) {
                                                Logger.error(LOG_TAG, response.message());
                                            } else {
                                                refreshMeeting();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {

                                        }
                                    });
                                }
                            });
                        }
                        break;
                    case "accepted":
                        // For an accepted meeting only the left button's label depends on who
                        // requested it. Both branches send "declined" and use the same header.
                        if (user.getUserId().intValue() == meeting.getRequestorId()) {
                            meetingHeader.setText(App.appData.getTranslation().meetingsScheduledMeetingHeader.replace("[user_name]", meeting.getRequestor()));
                            meetingLeftButton.setText(App.appData.getTranslation().utilCancel);
                            meetingLeftButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Call<GenericResponse<MessageResponse>> call = ApiClient.getInstance().getEndpoints().patchMeeting(String.valueOf(meeting.getMeetingId()), new StatusRequest("declined"));
                                    call.enqueue(new Callback<GenericResponse<MessageResponse>>() {
                                        @Override
                                        public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                                            if (!response.isSuccessful()) {
                                                Logger.error(LOG_TAG, response.message());
                                            } else {
                                                refreshMeeting();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {

                                        }
                                    });
                                }
                            });

                        } else {
                            meetingHeader.setText(App.appData.getTranslation().meetingsScheduledMeetingHeader.replace("[user_name]", meeting.getRequestor()));
                            meetingLeftButton.setText(App.appData.getTranslation().meetingsDeclineButton);
                            meetingLeftButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Call<GenericResponse<MessageResponse>> call = ApiClient.getInstance().getEndpoints().patchMeeting(String.valueOf(meeting.getMeetingId()), new StatusRequest("declined"));
                                    call.enqueue(new Callback<GenericResponse<MessageResponse>>() {
                                        @Override
                                        public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                                            if (!response.isSuccessful()) {
                                                Logger.error(LOG_TAG, response.message());
                                            } else {
                                                refreshMeeting();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {

                                        }
                                    });
                                }
                            });
                        }

                        // Rescheduling an accepted meeting goes through the availability check and
                        // passes the meeting id. The ternary guards against the field having
                        // become null by click time.
                        meetingRightButton.setText(App.appData.getTranslation().meetingsRescheduleButton);
                        meetingRightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                App.getInstance().meetingsManager.getInstance().checkAvailability(getActivity(), user.getUserId().intValue(), meeting != null ? String.valueOf(meeting.getMeetingId()) : null, new MeetingAvailabilityChecker.AvailabilityListener() {
                                    @Override
                                    public void onAvailable() {
                                        CreateMeetingFragment createMeetingFragment = new CreateMeetingFragment();
                                        Bundle args = new Bundle();
                                        args.putSerializable("user", user);
                                        args.putBoolean("reschedule", true);
                                        args.putInt("meeting_id", meeting.getMeetingId());
                                        createMeetingFragment.setArguments(args);
                                        createMeetingFragment.setListener(new CreateMeetingFragment.PauseListener() {
                                            @Override
                                            public void onPaused() {
                                                refreshMeeting();
                                            }
                                        });
                                        getMainActivity().addFragmentWithAnimation(createMeetingFragment, args, CreateMeetingFragment.class.getName(), "Right", "Right");
                                    }

                                    @Override
                                    public void onLimitReached() {

                                    }
                                });
                            }
                        });
                        break;
                }

                // Start and end are parsed with an offset-bearing timestamp pattern and formatted
                // in the meeting's own timezone. The result is a weekday date plus "start - end"
                // times.
                String formattedDate = DateFormatter.formatDate("yyyy-MM-dd'T'HH:mm:ssZ", "EEEE dd/MM/yyyy", meeting.getTimezone(), meeting.getDateStart());
                String formattedStartTime = DateFormatter.formatDate("yyyy-MM-dd'T'HH:mm:ssZ", "HH:mm", meeting.getTimezone(), meeting.getDateStart());
                String formattedEndTime = DateFormatter.formatDate("yyyy-MM-dd'T'HH:mm:ssZ", "HH:mm", meeting.getTimezone(), meeting.getDateEnd());

                meetingDate.setText(formattedDate);
                meetingTime.setText(String.format("%s - %s", formattedStartTime, formattedEndTime));
                meetingLocation.setText(meeting.getLocation());

                // The comment line appears only when the meeting message is non-empty.
                if (meeting.getMessage() != null && meeting.getMessage().length() > 0) {
                    meetingComment.setVisibility(View.VISIBLE);
                    meetingComment.setText(meeting.getMessage());
                } else {
                    meetingComment.setVisibility(View.GONE);
                }
            }

            // The CardViews binders work on the fragment's root view. The remove-handshake button
            // depends on connectionStatus, which is why the status response calls bindUser again.
            CardViews.bindRemoveHandshakeButton(user, connectionStatus, rootView, this);
            CardViews.bindConnectionsCard(getActivity(), user, rootView);
            CardViews.bindSkillsCard(getActivity(), user, rootView);
            CardViews.bindJobTitlesCard(getActivity(), user, rootView);

            // The loading overlay is hidden only here, so it disappears only after a non-null
            // profile has been bound.
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the profile in the current community by userId. Success rebinds the card, and any
     * error shows a dialog whose dismissal retries, repeating for as long as errors continue.
     */
    private void loadUserProfile() {
        // progressBar is only found in initViews; the null check covers a call made before that.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        Call<UserResponse> call = ApiClient.getInstance().getEndpoints().getUser(App.appData.getCurrentCommunity().getGroupId(), userId);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (!response.isSuccessful()) {
                    // Errors get a dialog chosen by HTTP status code.
                    DialogHelper.handleHttpError(getMainActivity(), response.code(), new DialogHelper.DismissCallback() {
                        @Override
                        public void onDismiss() {
                            loadUserProfile();
                        }
                    });
                    Logger.error(LOG_TAG, response.message());
                } else {
                    UserProfile user = response.body().data;
                    bindUser(user);
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // A network failure is reported to the dialog helper as status 500, so it follows
                // the same retry path as a server error.
                DialogHelper.handleHttpError(getMainActivity(), 500, new DialogHelper.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        loadUserProfile();
                    }
                });
            }
        });
    }

    /**
     * The detach listener is told before the superclass detaches the fragment.
     */
    @Override
    public void onDetach() {
        if (detachListener != null) {
            detachListener.onDetached();
        }
        super.onDetach();
    }

    /**
     * From the match dialog: the main menu opens only while this fragment is still added.
     */
    @Override
    public void onComplete() {
        if (isAdded()) {
            getMainActivity().openMenu();
        }
    }

    /**
     * Calls finishSwipe(true) again after likeProfile already did. The isAdded check skips a
     * second pop, but the dismiss listener is notified a second time.
     */
    @Override
    public void onKeepSwiping(UserProfile userProfile) {
        finishSwipe(true);
    }

    /**
     * The match dialog's meeting request is not handled here.
     */
    @Override
    public void onRequestMeeting(UserProfile user) {

    }


    /**
     * Pulls every static title and button text from the current translation, so a language change
     * shows only on the next initViews.
     */
    private void applyLabels() {
        headlineTitle.setText(App.appData.getTranslation().profileHeadlineTitle);
        gripTitle.setText(App.appData.getTranslation().profileGripTitle);
        summaryTitle.setText(App.appData.getTranslation().profileSectionHeaderBiography);
        industryTitle.setText(App.appData.getTranslation().profileIndustryTitle);
        categoryTitle.setText(App.appData.getTranslation().editProfileCategoryTitle);
        acceptButton.setText(App.appData.getTranslation().swipeScreenCardInterested);
        declineButton.setText(App.appData.getTranslation().swipeScreenCardSkip);
        alreadySwipedButton.setText(App.appData.getTranslation().profileAlreadySwiped);
        sendMessageButton.setText(App.appData.getTranslation().matchSendMessageButtonTitle);
        reasonsTitle.setText(App.appData.getTranslation().profileReasonsToMeetTitle);
    }

    /**
     * Fetches meetings with userId and keeps only the first. A found meeting hides the request
     * button and shows the section, while an empty list clears the field. Either way the card is
     * rebound, and failures change nothing.
     */
    private void refreshMeeting() {
        Call<DataList<Meeting>> calll = ApiClient.getInstance().getEndpoints().getMeetingWithUser(userId);
        calll.enqueue(new Callback<DataList<Meeting>>() {
            @Override
            public void onResponse(Call<DataList<Meeting>> call, Response<DataList<Meeting>> response) {
                if (!response.isSuccessful()) {
                    Logger.error(LOG_TAG, response.message());
                } else {
                    ArrayList<Meeting> meetings = new ArrayList<>();
                    meetings.addAll(response.body().data);
                    if (meetings.size() > 0) {
                        meeting = meetings.get(0);
                        requestMeetingButton.setVisibility(View.GONE);
                        meetingLayout.setVisibility(View.VISIBLE);
                    } else {
                        meeting = null;
                    }
                    bindUser(user);
                }
            }

            @Override
            public void onFailure(Call<DataList<Meeting>> call, Throwable t) {

            }
        });
    }

    /**
     * Status 0 shows the answer row, 1 the already-swiped row and 2 the send-message row. Any
     * other value changes nothing, so the rows keep their current visibility, hidden at start.
     */
    private void updateSwipeButtons() {
        switch (connectionStatus) {
            case 0:
                sendMessageLayout.setVisibility(View.GONE);
                alreadySwipedLayout.setVisibility(View.GONE);
                swipeButtonsLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                swipeButtonsLayout.setVisibility(View.GONE);
                sendMessageLayout.setVisibility(View.GONE);
                alreadySwipedLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                swipeButtonsLayout.setVisibility(View.GONE);
                alreadySwipedLayout.setVisibility(View.GONE);
                sendMessageLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
