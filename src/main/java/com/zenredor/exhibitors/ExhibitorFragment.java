/*
 * Shows the representative named by the USER_ID argument as a swipeable card, under a toolbar
 * titled with the translated exhibitor label and the name argument. loadData builds the card
 * adapter over the profiles list, configures the swipe view, starts a pulsing loading image and
 * calls loadUser. The callbacks of loadUser fill profiles from the server or, when offline, from
 * the locally cached copy. Card actions from the adapter open a detailed profile, a web view or
 * meeting creation. Swiping the card either way removes it and records a Mixpanel event, and once
 * profiles is empty the fragment is popped off the back stack.
 */
package com.zenredor.exhibitors;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.base.BaseFragment;
import com.zenredor.menu.meetings.CreateMeetingFragment;
import com.zenredor.menu.profile.detailed.DetailedProfileFragment;
import com.zenredor.menu.swipe.SwipeMatchDialogFragment;
import com.zenredor.tutorial.TutorialActivity;
import com.zenredor.util.AppConfig;
import com.zenredor.util.WebviewActivity;
import com.zenredor.util.adapters.ProfileCardLinkedAdapter;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.NoInternetException;
import com.zenredor.util.retrofit.models.UserProfile;
import com.zenredor.util.retrofit.models.UserResponse;
import com.remode.R;

import dk.taltaren.utils.Logger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExhibitorFragment extends BaseFragment implements SwipeFlingAdapterView.onFlingListener, SwipeFlingAdapterView.OnItemClickListener, SwipeMatchDialogFragment.MatchActionListener {
    /**
     * Used only as the log tag for loadUser's errors, so those messages appear under the tutorial
     * activity's class name.
     */
    public static final String tutorialActivityName = TutorialActivity.class.getName();

    private Animation pulseAnimation;
    private ProfileCardLinkedAdapter adapter;
    /**
     * Handed to the adapter when it is built. loadUser adds to it and the swipe callbacks remove
     * from it, and each change is followed by notifyDataSetChanged so the card stack follows.
     */
    ArrayList<UserProfile> profiles = new ArrayList<>();


    @Bind(R.id.activity_tutorial_loading_iv)
    ImageView activityTutorialLoadingIv;
    @Bind(R.id.activity_tutorial_sfav)
    SwipeFlingAdapterView activityTutorialSfav;

    @Bind(R.id.toolbar_back_arrow_ll)
    LinearLayout toolbarBackArrowLl;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    @Bind(R.id.toolbar)
    Toolbar toolbar;


    @Override
    public void initViews(View rootView) {
        ButterKnife.bind(this, rootView);
        // Requires the fragment arguments to be set. If the name argument is missing, getString
        // returns null and the title ends in the text "null".
        toolbarTitle.setText(App.appData.getTranslation().exhibitorTitle + ": " + getArguments().getString("name"));
    }

    @Override
    public void loadData() {
        adapter = new ProfileCardLinkedAdapter(this.profiles, getActivity(), activityTutorialSfav, new ProfileCardLinkedAdapter.OnCardActionListener() {

            @Override
            public void openRepresentative(int userId) {
                // Opens the detailed profile with swipe buttons, toolbar and artificial-match flag
                // turned on, and passes the current community. The int id is widened to long for
                // USER_ID.
                Bundle bundle = new Bundle();
                bundle.putLong("USER_ID", userId);
                bundle.putBoolean("BUNDLE_SHOW_SWIPE_BUTTONS", true);
                App.getInstance();
                bundle.putSerializable("BUNDLE_COMMUNITY", App.appData.getCommunity());
                bundle.putBoolean("BUNDLE_SHOW_TOOLBAR", true);
                bundle.putBoolean("BUNDLE_ARTIFICIAL_MATCH", true);
                getMainActivity().addFragmentWithAnimation(new DetailedProfileFragment(), bundle, DetailedProfileFragment.class.getSimpleName(), "Right", "Right");
            }

            @Override
            public void openMessage(UserProfile user) {

            }

            @Override
            public void openLink(int type, String link) {
                Bundle bundle = new Bundle();
                bundle.putString("url", link);

                Intent intent = new Intent(getActivity(), WebviewActivity.class);

                // The type picks the page title: 0 is website, 1 Facebook, 2 Twitter and 3
                // LinkedIn. Any other value still opens the web view with the url but with no
                // title.
                if (type == 0) {
                    App.getInstance();
                    bundle.putString("title", App.appData.getTranslation().exhibitorLinksWebsite);
                } else if (type == 2) {
                    App.getInstance();
                    bundle.putString("title", App.appData.getTranslation().exhibitorLinksTwitter);
                } else if (type == 1) {
                    App.getInstance();
                    bundle.putString("title", App.appData.getTranslation().exhibitorLinksFacebook);
                } else if (type == 3) {
                    App.getInstance();
                    bundle.putString("title", App.appData.getTranslation().exhibitorLinksLinkedIn);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void openMore(UserProfile user) {

            }

            @Override
            public void requestMeeting(UserProfile member, boolean reschedule, int meetingId) {
                // Passes the member, the reschedule flag and the meeting id through to
                // CreateMeetingFragment. Unlike openRepresentative, it tags the fragment with the
                // full class name rather than the simple name.
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", member);
                bundle.putBoolean("reschedule", reschedule);
                bundle.putInt("meeting_id", meetingId);
                getMainActivity().addFragmentWithAnimation(new CreateMeetingFragment(), bundle, CreateMeetingFragment.class.getName(), "Right", "Left");
            }
        });
        adapter.setMode(1);
        // The layout argument is passed to the adapter as its list type.
        adapter.setListType(getArguments().getString("layout"));
        activityTutorialSfav.setMaxVisible(4);
        activityTutorialSfav.setMinStackInAdapter(4);
        // setting the listeners
        activityTutorialSfav.setFlingListener(this);
        activityTutorialSfav.setOnItemClickListener(this);

        // Stores the swipe view's height in App.listSpacing and its width in
        // App.actionNeededMeetings after its first layout, when real sizes exist. Removing the
        // listener inside the callback stops later layouts from writing them again.
        activityTutorialSfav.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Ensure you call it only once :
                        App.listSpacing = activityTutorialSfav.getHeight();
                        App.actionNeededMeetings = activityTutorialSfav.getWidth();
                        activityTutorialSfav.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        // Drops any card views already laid out in the swipe view before the new adapter is
        // attached.
        activityTutorialSfav.removeAllViewsInLayout();
        activityTutorialSfav.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        pulseAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);

        // The pulsing image stays visible until a loadUser callback hides it.
        activityTutorialLoadingIv.setVisibility(View.VISIBLE);
        activityTutorialLoadingIv.startAnimation(pulseAnimation);

        loadUser();

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_exhibitor;
    }

    private void loadUser() {
        // No request is made without a stored profile. The group id comes from the current
        // community, and the user id is read from the USER_ID argument as a long.
        if (App.appData.getProfile() != null) {
            ApiClient.getInstance().getEndpoints().getUser(App.appData.getCurrentCommunity().getGroupId(), getArguments().getLong("USER_ID")).enqueue(new Callback<UserResponse>() {

                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    // A response with an unsuccessful HTTP status is only logged, and profiles and
                    // the loading image are left as they are.
                    if (!response.isSuccessful()) {
                        Logger.error(tutorialActivityName, response.message());
                    } else {
                        // The response can arrive after the view is destroyed. getView() is null
                        // then, so the bound image is not touched.
                        if (getView() != null)
                            activityTutorialLoadingIv.setVisibility(View.GONE);

                        // Appends rather than replaces, so each successful response adds one card.
                        // The same profile is then cached through putGroupById for the offline
                        // path in onFailure.
                        profiles.add(response.body().data);

                        App.appData.putGroupById(response.body().data);

                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    Logger.error(tutorialActivityName, t.getMessage());

                    // Offline: fall back to the locally stored user
                    if (t instanceof NoInternetException) {
                        // Looks up the copy cached by putGroupById, with the long USER_ID narrowed
                        // to int. If nothing is cached, profiles keeps its current contents.
                        UserProfile userProfile = App.appData.findGroupById(Integer.valueOf((int) getArguments().getLong("USER_ID")));

                        if (userProfile != null) {
                            // Clearing first leaves exactly one card, the cached profile.
                            profiles.clear();
                            profiles.add(userProfile);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Hidden after every failure, whether offline or not, as long as the view
                    // still exists.
                    if (getView() != null)
                        activityTutorialLoadingIv.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onItemClicked(int itemPosition, Object dataObject) {
    }

    @Override
    public void removeFirstObjectInAdapter() {

    }


    @Override
    public void onLeftCardExit(Object o) {
        // The swiped object is removed from profiles by equals. With a single card, one swipe
        // empties the list and closes the fragment.
        profiles.remove(o);
        adapter.notifyDataSetChanged();
        // A Mixpanel instance is fetched on each swipe with the configured key. The tracked event
        // names differ only by swipe direction.
        MixpanelAPI mMixPanel = MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey());
        mMixPanel.track("Exhibitor - Swipe Left");

        if (profiles.size() == 0) {
            getMainActivity().popBackStack();
        }
    }

    @Override
    public void onRightCardExit(Object o) {
        // Same steps as onLeftCardExit, apart from the tracked event name.
        profiles.remove(o);
        adapter.notifyDataSetChanged();
        MixpanelAPI mMixPanel = MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey());
        mMixPanel.track("Exhibitor - Swipe Right");


        if (profiles.size() == 0) {
            getMainActivity().popBackStack();
        }
    }

    @Override
    public void onAdapterAboutToEmpty(int i) {

    }

    @Override
    public void onScroll(float v) {

    }

    @Override
    public void onKeepSwiping(UserProfile item) {

    }

    @Override
    public void onRequestMeeting(UserProfile user) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views once the hierarchy is gone. For that reason the late callbacks in
        // loadUser check getView() before touching them.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.toolbar_back_arrow_ll)
    public void onViewClicked() {
        // Reached through the ViewBinder's debounced click listener on the back-arrow container.
        getMainActivity().popBackStack();
    }
}
