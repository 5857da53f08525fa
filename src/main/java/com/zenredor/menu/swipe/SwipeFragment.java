/*
 * Runs the swipe screen: profile cards in the users list are drawn by a ProfileCardLinkedAdapter
 * inside a SwipeFlingAdapterView, with a spinner while loading and an overlay when none remain.
 * onViewReady binds views, builds the adapter and seeds users from the App.appData cache; loadData
 * shows the spinner, fetches tutorial cards once and calls loadMoreCards, which appends new server
 * matches for the current container. Swipes end in handleSwipeLeft or handleSwipeRight, which drop
 * the card from users, copy users back to the cache and send a no or yes answer or open the match
 * dialog. Broadcasts, dialogs and popups can trigger the same swipes.
 */
package com.zenredor.menu.swipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.base.BasePagerFragment;
import com.zenredor.eventbus.ConnectionEvent;
import com.zenredor.eventbus.LoadEvent;
import com.zenredor.eventbus.SyncEvent;
import com.zenredor.menu.MenuFragment;
import com.zenredor.menu.meetings.CreateMeetingFragment;
import com.zenredor.menu.meetings.MeetingAvailabilityChecker;
import com.zenredor.menu.profile.detailed.DetailedProfileFragment;
import com.zenredor.menu.swipe.Community.CommunityFilterDialogFragment;
import com.zenredor.menu.swipe.Community.CommunityProfileDialogFragment;
import com.zenredor.profile.ThingPopupFragment;
import com.zenredor.tutorial.TutorialFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.NetworkUtils;
import com.zenredor.util.TintHelper;
import com.zenredor.util.TutorialPrefs;
import com.zenredor.util.WebviewActivity;
import com.zenredor.util.adapters.CommunityListAdapter2;
import com.zenredor.util.adapters.ProfileCardLinkedAdapter;
import com.zenredor.util.communities.AllCommunitiesFragment;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.Card;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Group;
import com.zenredor.util.retrofit.models.GdprConsent;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.util.retrofit.models.UserListResponse;
import com.zenredor.util.retrofit.models.UserProfile;
import com.zenredor.util.retrofit.postmodels.RecordEntry;
import com.remode.R;

import dk.taltaren.controllers.ControllerUtil;
import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;
import dk.taltaren.utils.ToastUtil;
import dk.taltaren.widgets.alert.NAlertDialog;
import dk.taltaren.widgets.alert.config.AlertClickListener;
import dk.taltaren.widgets.alert.config.NAlertDialogOptions;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives the fling container's exit, scroll and about-to-empty callbacks plus card taps, and
 * acts as the listener for the filter dialog, the match dialog, the detailed profile dismissal and
 * the all-communities close.
 */
public class SwipeFragment extends BasePagerFragment implements SwipeFlingAdapterView.onFlingListener, SwipeFlingAdapterView.OnItemClickListener, DetailedProfileFragment.DismissListener, CommunityFilterDialogFragment.FilterListener, SwipeMatchDialogFragment.MatchActionListener, AllCommunitiesFragment.CloseListener {

    public static final String logTag = SwipeFragment.class.getSimpleName();

    /**
     * Both flags are set back to true by clearFilters and the filter dialog's change listener, and
     * showAllCards also by a successful swipe-again reset.
     */
    public boolean showAllCards = true;
    public boolean showAllCommunities = true;
    /**
     * Static, so it outlives any one view: updateCommunityHeader copies the current group's id
     * here and getCommunityId returns it; it stays -1 until a header has been drawn with a group.
     */
    private static int communityId = -1;

    /**
     * The cards on screen: the adapter is built over this list, each change here is followed by
     * notifyDataSetChanged, and swipes copy it into the App.appData groups so the remaining stack
     * is cached.
     */
    private ArrayList<UserProfile> users = new ArrayList<>();

    @Bind(R.id.fragment_menu_swipe_fling_sf) SwipeFlingAdapterView flingContainer; // Discovery container for swipeable cards

    @Bind(R.id.fragment_menu_main_ll) LinearLayout mMainLinearLayout; // Holds entire content of swipe screen, hidden when still loading content

    @Bind(R.id.fragment_menu_swipe_again_overlay_communities_btn) Button mSwipeAgainButton;

    @Bind(R.id.swipe_filter_btn) Button filterBtn;

    @Bind(R.id.swipe_community_label_tv) TextView communityLabelTv; // Label for entire community header section

    @Bind(R.id.loading_cards_tv) TextView mFetchingCardsTv; // Label telling user that we're fetching cards for them

    @Bind(R.id.loading_cards_sponsored_by_tv) TextView mSponsoredByTv; // Label telling user that seeing cards might be sponsored

    @Bind(R.id.swipe_community_iv) ImageView communityIv; // Image that denotes the community the user is swiping for

    @Bind(R.id.sponsor_image_iv) ImageView mSponsorImageIv; // Sponsor logo for this whitelabel instance

    @Bind(R.id.swipe_community_name_tv) TextView communityNameTv; // Name of the community the user is swiping for

    @Bind(R.id.swipe_community_ll) LinearLayout swipeCommunityLl;

    @Bind(R.id.spinner_animation_view)
    GifImageView animationIv; // The spinner animation

    @Bind(R.id.animation_layout) FrameLayout mAnimationLayout; // Entire spinner container (hidden when not loading)

    @Bind(R.id.fragment_menu_swipe_no_more_overlay_subtitle_tv) TextView overlaySubtitleTextTv; // Subtitle label in overlay view
    @Bind(R.id.fragment_menu_swipe_no_more_overlay_title_tv) TextView overlayTitleTextTv; // Title label in overlay view

    @Bind(R.id.fragment_menu_swipe_no_more_overlay_fl) FrameLayout fragmentMenuSwipeNoMoreOverlayFl;
    @Bind(R.id.fragment_menu_swipe_no_more_overlay_communities_btn) Button noMoreJoinCommunitiesBtn; // Button in overlay view

    @Bind(R.id.fragment_menu_swipe_tutorial_fl)
    FrameLayout mTutorialFl;
    /**
     * Set from a non-empty tutorial response just before a TutorialFragment is placed in the
     * tutorial frame.
     */
    public DataList<Card> tutorialCards;

    /**
     * Lazily creates one shared fragment and keeps it in a static field, so each caller of
     * getInstance gets the same object, whose fields such as users persist across view recreation.
     */
    public static SwipeFragment getInstance() {
        if (instance == null)
            instance = new SwipeFragment();

        return instance;
    }

    private static SwipeFragment instance = null;

    /**
     * Rebuilt by startSpinnerAnimation; setLoading calls start, isRunning and stop on it directly,
     * so startSpinnerAnimation must have run before setLoading is used with a view present.
     */
    private GifDrawable spinnerDrawable; // The custom spinner animation that can change colors

    private ProfileCardLinkedAdapter cardAdapter; // The discovery cards, displayed via flingContainer
    private CommunityFilterDialogFragment communityFilterDialog;

    /**
     * A value above zero makes the next loadData switch the menu to tab 1 and open that chat, then
     * reset it to -1 so this happens once.
     */
    private long pendingCommunityId = -1;

    private int swipeCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_menu_swipe;
    }

    @Override
    public void onViewReady(View contentView) {
        // Fields must be bound before anything below touches a view; onDestroyView undoes this
        // with ButterKnife.unbind.
        ButterKnife.bind(this, contentView);

        final MixpanelAPI tracker = MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey());

        tracker.track("Grip - Onboarding screen");
        // timeEvent starts a Mixpanel timer that closes when onDestroy tracks an event of the same
        // name, giving the time spent on this screen.
        tracker.timeEvent("Grip - Time Spent");

        mSponsoredByTv.setText(App.appData.getTranslation().whiteLabelBadgeIdLandingScreenSponsorLabel);
        // The sponsor label gets its text now but stays hidden; INVISIBLE keeps its space in the
        // layout.
        mSponsoredByTv.setVisibility(View.INVISIBLE);

        mFetchingCardsTv.setText(App.appData.getTranslation().swipeScreenFetchingRecommendations);

        cardAdapter = new ProfileCardLinkedAdapter(users, getActivity(), flingContainer, new ProfileCardLinkedAdapter.OnCardActionListener() {

            @Override
            public void openMessage(UserProfile person) {
            }

            @Override
            public void openMore(UserProfile person) {
            }

            // Opens the representative in a ThingPopupFragment; the int id is widened to long
            // under USER_ID, and the current community travels along with the swipe-button,
            // toolbar and artificial-match flags.
            @Override
            public void openRepresentative(int representativeUserId) {
                Bundle bundle = new Bundle();
                bundle.putLong("USER_ID", representativeUserId);
                bundle.putBoolean("BUNDLE_SHOW_SWIPE_BUTTONS", true);
                bundle.putSerializable("BUNDLE_COMMUNITY", App.appData.getCommunity());
                bundle.putBoolean("BUNDLE_SHOW_TOOLBAR", true);
                bundle.putBoolean("BUNDLE_ARTIFICIAL_MATCH", true);

                getMainActivity().addFragmentWithAnimation(new ThingPopupFragment(), bundle, ThingPopupFragment.class.getSimpleName(), "Right", "Right");
            }

            // The index picks the title: 0 uses exhibitorLinksWebsite, 1 exhibitorLinksFacebook, 2
            // exhibitorLinksTwitter, 3 exhibitorLinksLinkedIn; any other index opens the web view
            // with the URL but no title.
            @Override
            public void openLink(int linkIndex, String linkUrl) {
                Bundle bundle = new Bundle();
                bundle.putString("url", linkUrl);

                Intent intent = new Intent(getActivity(), WebviewActivity.class);

                if (linkIndex == 0) {
                    bundle.putString("title", App.appData.getTranslation().exhibitorLinksWebsite);
                } else if (linkIndex == 2) {
                    bundle.putString("title", App.appData.getTranslation().exhibitorLinksTwitter);
                } else if (linkIndex == 1) {
                    bundle.putString("title", App.appData.getTranslation().exhibitorLinksFacebook);
                } else if (linkIndex == 3) {
                    bundle.putString("title", App.appData.getTranslation().exhibitorLinksLinkedIn);
                }

                intent.putExtras(bundle);
                startActivity(intent);
            }

            // Passes the person, the reschedule flag and the meeting id to CreateMeetingFragment
            // through its bundle.
            @Override
            public void requestMeeting(UserProfile user, boolean reschedule, int meetingId) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                bundle.putBoolean("reschedule", reschedule);
                bundle.putInt("meeting_id", meetingId);

                getMainActivity().addFragmentWithAnimation(new CreateMeetingFragment(), bundle, CreateMeetingFragment.class.getName(), "Right", "Left");
            }

        }, false);
        cardAdapter.setMode(0);

        cardAdapter.notifyDataSetChanged();
        // Views already laid out in the container are dropped before the adapter is attached, so a
        // recreated view does not keep stale cards.
        flingContainer.removeAllViewsInLayout();
        flingContainer.setAdapter(cardAdapter);

        // users may still hold cards from an earlier view because the fragment instance is shared;
        // it is emptied here and refilled from the cache below.
        users.clear();
        cardAdapter.notifyDataSetChanged();

        // The App.appData groups hold the remaining stack as last saved by a swipe or a fetch, so
        // those cards appear before any network reply.
        if (App.appData.getGroups().size() != 0) {
            if (users.size() == 0) {
                users.addAll(App.appData.getGroups());
            }
        }

        // A configured sponsor logo URL wins; without one, the bundled sponsor image is used only
        // when the grip_has_sponsor_banner string reads true, ignoring case, and otherwise the
        // image view is left as it is.
        if (TextUtils.isEmpty(AppConfig.getInstance().getSponsorLogo())) {
            if (getResources().getString(R.string.grip_has_sponsor_banner).equalsIgnoreCase("true")) {
                App.loadImage(mSponsorImageIv, R.drawable.image_sponsor, App.ImageTransform.NONE, true);
            }
        } else {
            App.loadImage(mSponsorImageIv, AppConfig.getInstance().getSponsorLogo(), App.ImageSize.LARGE, App.ImageTransform.NONE, true);
        }

        startSpinnerAnimation();

        // The join button shows only while the user has joined no communities; onCommunitiesLoaded
        // reapplies this rule, while updateEmptyText forces the button visible.
        boolean hideJoinButton = App.appData.hasJoinedCommunities();
        noMoreJoinCommunitiesBtn.setVisibility((hideJoinButton ? View.GONE : View.VISIBLE));
        noMoreJoinCommunitiesBtn.setText(App.appData.getTranslation().communityNoCardsSwitch);
        // This replaces the debounced listener that bind installed on the same button, so its
        // clicks open the community filter here and never reach onViewClicked.
        noMoreJoinCommunitiesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.track("Grip - Join Communities");
                showCommunityFilter();
            }
        });

        // BroadcastReceivers for external triggers of swipe answer right/left and clearing the list
        registerReceivers();

        // Up to four cards are drawn at once, and setMinStackInAdapter sets the stack size at
        // which the container starts calling onAdapterAboutToEmpty, in line with the four-card
        // thresholds in loadMoreCards and onAdapterAboutToEmpty.
        flingContainer.setMaxVisible(4);
        flingContainer.setMinStackInAdapter(4);
        flingContainer.setFlingListener(this);
        flingContainer.setOnItemClickListener(this);

        // Records the container's height and width into App.listSpacing and
        // App.actionNeededMeetings after its first layout, then removes itself so the values are
        // taken once per view.
        flingContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                App.listSpacing = flingContainer.getHeight();
                App.actionNeededMeetings = flingContainer.getWidth();
                flingContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // A long press clears the filters and returns true, consuming the press so the normal
        // click path does not also run.
        filterBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                clearFilters();
                return true;
            }
        });

        FontApplier.applyTypeface(App.fontRegular, new TextView[]{communityLabelTv, overlayTitleTextTv, overlaySubtitleTextTv, filterBtn, mSponsoredByTv});
        FontApplier.applyTypeface(App.fontBold, new TextView[]{communityNameTv,
                noMoreJoinCommunitiesBtn, mFetchingCardsTv, mSwipeAgainButton});

        TintHelper.tintBackgroundDrawable(noMoreJoinCommunitiesBtn);
        TintHelper.tintBackgroundDrawable(mSwipeAgainButton);

        // When a last-swiped community id is stored, the screen opens in its loading state; a
        // later fetch result calls setLoading(false).
        if (App.appData.getLastSwipedCommunityId() != -1) {
            setLoading(true);
        }
    }

    /**
     * Stopping and recycling the old GifDrawable frees its frame buffer before a new one is read
     * from the asset. The very large corner radius rounds the frames as far as their size allows,
     * and SRC_ATOP tints only the non-transparent pixels of both the spinner and the sponsor logo
     * with the configured color. Any failure, such as a missing asset, is printed and leaves
     * animationIv with its previous drawable.
     */
    private void startSpinnerAnimation() {
        try {
            if (spinnerDrawable != null) {
                spinnerDrawable.stop();
                spinnerDrawable.recycle();
            }

            spinnerDrawable = new GifDrawable(getContext().getAssets(), "new_spinner_animation.gif");
            spinnerDrawable.setCornerRadius(20000.0F);

            spinnerDrawable.start();
            spinnerDrawable.setColorFilter(AppConfig.getInstance().getColor(), PorterDuff.Mode.SRC_ATOP);

            mSponsorImageIv.setColorFilter(AppConfig.getInstance().getColor(), PorterDuff.Mode.SRC_ATOP);
            animationIv.setImageDrawable(spinnerDrawable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each SyncEvent from EventBus rebuilds the spinner so a changed configuration color reaches
     * it and the sponsor logo.
     */
    @Subscribe
    public void onColorChanged(SyncEvent syncEvent) {
        startSpinnerAnimation();
    }

    /**
     * Runs the load sequence: spinner on, swipe-again enabled, labels and header refreshed,
     * tutorial cards fetched on first load, then a card fetch, a pending chat and the consent
     * check. Without a view it returns at once, since the steps below touch bound views.
     */
    @Override
    public void loadData() {
        Logger.verbose(logTag, "setFragment");

        if (getView() == null)
            return;

        if (App.appData.getCurrentCommunity() != null && App.appData.getCurrentCommunity().getGroupId() == 0) {
            updateWholeView();
        }

        // Resetting the counter allows up to three more top-up fetches from onAdapterAboutToEmpty.
        emptyRetryCount = 0;
        setLoading(true);
        setSwipeAgainEnabled(true);

        ControllerUtil.refresh(getActivity());

        communityLabelTv.setText(App.appData.getTranslation().swipeScreenNavbarLeftHeader);

        // Load the label for switch group
        filterBtn.setText(App.appData.getTranslation().swipeScreenSwitchButton);

        updateWholeView();

        if (getActivity() != null && getActivity().getApplicationContext() != null)
            TutorialPrefs.saveTutorialState(getActivity().getApplicationContext());

        // Only load the tutorial cards once
        if (!App.appData.isLoaded()) {
            // isLoaded lives in App.appData, so it is set before the request goes out and a second
            // loadData cannot start another tutorial fetch.
            App.appData.setLoaded(true);

            TutorialPrefs.restoreTutorialState(getActivity().getApplicationContext());

            // loadTutorialCards calls loadMoreCards again when it finishes, so on a first load the
            // card fetch can run twice; the size check in loadMoreCards skips the request once
            // more than four cards are held.
            loadTutorialCards();
        }

        // Fetch another round of real cards
        loadMoreCards();

        if (pendingCommunityId > 0) {
            MenuFragment.selectTab(1);
            getMainActivity().openChat(pendingCommunityId, true);
            pendingCommunityId = -1L;
        }

        // The first-swipe flags come from shared preferences with true as default, so each
        // confirmation dialog appears once until the saved flag is removed.
        firstSwipeLeft = App.getInstance().getPreferences().getBoolean("FIRST_SWIPE_LEFT", true);
        firstSwipeRight = App.getInstance().getPreferences().getBoolean("FIRST_SWIPE_RIGHT", true);

        // requestConsent marks the check done before asking the server, so this runs at most once
        // until isConsentChecked is reset, even when the request fails.
        if (!App.appData.isConsentChecked()) {
            requestConsent();
        }
    }

    @Subscribe
    public void onCommunitiesLoaded(LoadEvent loadEvent) {
        boolean hideJoinButton = App.appData.hasJoinedCommunities();
        noMoreJoinCommunitiesBtn.setVisibility((hideJoinButton ? View.GONE : View.VISIBLE));
    }

    /**
     * The GDPR consent screen is shown only when the reply succeeds and its data reports no GDPR
     * notice; a failed call is ignored and not retried, because the checked flag is already set.
     */
    private void requestConsent() {
        App.appData.setConsentChecked(true);
        ApiClient.getInstance().getEndpoints().getConsentInfo().enqueue(new Callback<GenericResponse<GdprConsent>>() {
            @Override
            public void onResponse(Call<GenericResponse<GdprConsent>> call, Response<GenericResponse<GdprConsent>> response) {
                if (response.isSuccessful() && !response.body().data.isGdprNotice()) {
                    MainFragmentActivity.showGdprConsent();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<GdprConsent>> call, Throwable t) {

            }
        });
    }

    BroadcastReceiver swipeYesReceiver;

    BroadcastReceiver swipeNoReceiver;

    BroadcastReceiver clearListReceiver;

    /**
     * The receivers sit on the activity's local broadcast manager and are removed in onDestroy or
     * when a new view registers them again. They can still fire after onDestroyView has nulled the
     * bound views, hence the flingContainer checks.
     */
    private void registerReceivers() {
        // The three receivers are always created and registered together, so one non-null check is
        // enough to drop the whole previous set before new ones replace them.
        if (swipeYesReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(swipeYesReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(swipeNoReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(clearListReceiver);
        }

        // selectRight animates the top card off to the right through the container, the route a
        // hand swipe takes, so onRightCardExit handles the answer; the retry counter is reset to
        // allow fresh top-ups.
        swipeYesReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (flingContainer != null) {
                    emptyRetryCount = 0;
                    flingContainer.getTopCardListener().selectRight();
                }
            }
        };

        // Same as the yes receiver, but the card leaves to the left and onLeftCardExit handles it.
        swipeNoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (flingContainer != null) {
                    emptyRetryCount = 0;
                    flingContainer.getTopCardListener().selectLeft();
                }
            }
        };

        clearListReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The cached and live lists are both emptied first. Then filters are reset,
                // cards reloaded and the header redrawn.
                App.appData.getGroups().clear();

                // Resetting the retry counter lets onAdapterAboutToEmpty fetch again for the
                // refilled stack.
                if (users != null) {
                    emptyRetryCount = 0;
                    users.clear();
                    cardAdapter.notifyDataSetChanged();
                }

                clearFilters();

                updateCommunityHeader();
            }
        };

        // Any component can post these action strings to the activity's LocalBroadcastManager to
        // swipe the top card or empty the list.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(swipeYesReceiver, new IntentFilter("LOCALBROADCAST_SWIPED_ANSWER_YES"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(swipeNoReceiver, new IntentFilter("LOCALBROADCAST_SWIPED_ANSWER_NO"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(clearListReceiver, new IntentFilter("LOCALBROADCAST_SWIPE_FRAGMENT_CLEAR_LIST"));

    }

    /**
     * The request is subscribed on a new thread and observed on the main thread, because
     * showTutorialCards commits a fragment transaction. Whether the tutorial arrives or fails, the
     * real card fetch follows as long as a current user with a non-zero id exists.
     */
    private void loadTutorialCards() {
        ApiClient.getInstance().getEndpoints().getTutorialCards()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        // The raw Observer receives Object, so each item is cast to the tutorial
                        // list type.
                        showTutorialCards((DataList<Card>) o);
                    }

                    @Override
                    public void onCompleted() {
                        if (App.getInstance().getCurrentUser() != null && App.getInstance().getCurrentUser().getUserId() != 0) {
                            loadMoreCards();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(logTag, "onError: ", e);
                        if (App.getInstance().getCurrentUser() != null && App.getInstance().getCurrentUser().getUserId() != 0) {
                            loadMoreCards();
                        }
                    }

                    // An empty or missing list leaves the tutorial frame untouched; otherwise the
                    // cards are kept in tutorialCards and a new TutorialFragment replaces whatever
                    // the frame holds, through the activity's fragment manager.
                    public void showTutorialCards(DataList<Card> cards) {
                        if (cards != null && cards.data != null && cards.data.size() != 0) {
                            tutorialCards = cards;
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            TutorialFragment tutorialFragment = new TutorialFragment();
                            transaction.replace(R.id.fragment_menu_swipe_tutorial_fl, tutorialFragment);
                            transaction.commit();
                        }
                    }
                });
    }

    /**
     * Looks the frame up through getView rather than the bound field, and does nothing when the
     * view or the frame is gone.
     */
    public void hideTutorial() {
        if (getView() != null && getView().findViewById(R.id.fragment_menu_swipe_tutorial_fl) != null) {
            getView().findViewById(R.id.fragment_menu_swipe_tutorial_fl).setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshContent() {
    }

    /**
     * Shows a toast, redraws the view with the current state, sets both show-all flags and reloads
     * cards; with more than four cards held, loadMoreCards only redraws.
     */
    private void clearFilters() {
        ToastUtil.showToast(getActivity(), "Filters cleared");

        Logger.verbose(logTag, "clearFilters");

        updateWholeView();

        showAllCards = true;
        showAllCommunities = true;

        loadMoreCards();

        Logger.error(logTag, "clearFilters");
    }

    /**
     * A new filter dialog is built on each call; it reports back through this fragment as
     * FilterListener, and any change in its community list resets both flags and fetches cards.
     */
    private void showCommunityFilter() {
        communityFilterDialog = new CommunityFilterDialogFragment();
        communityFilterDialog.setAdapterListener(this);
        communityFilterDialog.setChangeListener(new CommunityListAdapter2.OnChangeListener() {
            @Override
            public void onChanged() {
                showAllCards = true;
                showAllCommunities = true;
                loadMoreCards();
            }
        });

        getMainActivity().addFragmentWithAnimation(communityFilterDialog, null, logTag, "Bottom", "Bottom");
    }

    /**
     * The value stored under BUNDLE_COMMUNITY is userId, which the only caller sets to the current
     * user's current container id; the match dialog posts its answer there.
     */
    private void showSwipeMatchDialog(UserProfile profile, long userId) {
        SwipeMatchDialogFragment matchFragment = new SwipeMatchDialogFragment();
        matchFragment.setListener(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_USER", profile);
        bundle.putLong("BUNDLE_COMMUNITY", userId);
        matchFragment.setArguments(bundle);
        matchFragment.show(getActivity().getSupportFragmentManager(), SwipeMatchDialogFragment.class.getName());
    }

    /**
     * Returns the group id last drawn by updateCommunityHeader, or -1 before that.
     */
    public static int getCommunityId() {
        return communityId;
    }

    /**
     * Chooses the empty-stack overlay text. With at least one community and one name, the first
     * name replaces <community> in the single-community body, so names ["Expo"] turn "No cards
     * left in <community>" into "No cards left in Expo". Else, when the current community has no
     * unswiped users, the generic end text is used; otherwise the no-communities text with the app
     * name in place of [app_name]. Errors are printed and leave the earlier text.
     */
    private void updateEmptyText() {
        try {
            // The button is made visible before any branch, overriding the join-button rule from
            // onViewReady and onCommunitiesLoaded.
            noMoreJoinCommunitiesBtn.setVisibility(View.VISIBLE);

            boolean hasCommunities = App.appData.getCommunities().size() > 0;
            if (hasCommunities && (App.appData.getCommunities().getNames().size() > 0)) {
                Logger.debug(logTag, "updateEmptyText-a");
                overlayTitleTextTv.setText(App.appData.getTranslation().communitiesNoCardsOverlayEndTitle);

                overlaySubtitleTextTv.setText(App.appData.getTranslation().communitiesNoCardsSingleCommunityBody.replace("<community>", ((App.appData.getCommunities().getNames() != null && App.appData.getCommunities().getNames().get(0) != null) ? (String) App.appData.getCommunities().getNames().get(0) : "")));
                noMoreJoinCommunitiesBtn.setText(App.appData.getTranslation().communitiyNoCardsSwitch);
            } else if (App.appData.getCurrentCommunity() != null && App.appData.getCurrentCommunity().getUnswipedUserCount() <= 0) {
                Logger.debug(logTag, "updateEmptyText-b");

                overlayTitleTextTv.setText(App.appData.getTranslation().communitiesNoCardsOverlayEndTitle);
                overlaySubtitleTextTv.setText(App.appData.getTranslation().communitiesNoCardsOverlayEndBody);

                noMoreJoinCommunitiesBtn.setText(App.appData.getTranslation().communitiyNoCardsSwitch);
            } else {
                Logger.debug(logTag, "updateEmptyText-c");
                overlayTitleTextTv.setText(App.appData.getTranslation().swipeScreenNoCommunitiesTitle.replace("[app_name]", AppConfig.getInstance().appName));
                overlaySubtitleTextTv.setText(App.appData.getTranslation().swipeScreenNoCommunitiesDescription.replace("[app_name]", AppConfig.getInstance().appName));

                noMoreJoinCommunitiesBtn.setText(App.appData.getTranslation().communitiesNoCommunitiesOverlayButton);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Redraws the header and overlay from users and the current community. A community with a
     * non-zero group id is drawn at once; otherwise, for a logged-in user, the joined container
     * for the current container id is fetched, stored as the current community, saved, and then
     * drawn.
     */
    private void updateWholeView() {
        Logger.verbose(logTag, "updateWholeView");

        if (getView() == null)
            return;

        // The header shows only when cards are held; updateCommunityHeader may show it again
        // below.
        if (users.size() > 0) {
            communityHeader.setVisibility(View.VISIBLE);
        } else {
            communityHeader.setVisibility(View.GONE);
        }

        updateEmptyText();

        // Load the label for the community name
        if (App.appData.getCurrentCommunity() != null && App.appData.getCurrentCommunity().getGroupId() != 0) {
            updateCommunityHeader();
        }
        // If we don't have a valid header
        else {

            // If we've logged in then retrieve the joined community
            if (App.getInstance().getCurrentUser() != null) {
                ApiClient.getInstance().getEndpoints().getContainerJoined(App.getInstance().getCurrentUser().getCurrentContainerId()).enqueue(new Callback<GenericResponse<Group>>() {

                    @Override
                    public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {

                        if (!response.isSuccessful()) {
                            Logger.error(logTag, response.message());
                        } else {
                            App.appData.setCurrentCommunity(response.body().data);
                            App.getInstance().saveData();

                            // The reply can arrive after onDestroyView has cleared the fields, so
                            // the name view is checked; updateCommunityHeader checks getView
                            // itself.
                            if (communityNameTv != null) {
                                communityNameTv.setText(App.appData.getCurrentCommunity().getName());
                            }

                            updateCommunityHeader();
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
                        Log.e(logTag, t.getMessage());
                    }
                });
            }
        }
    }

    @Bind(R.id.swipe_community_header_ll) FrameLayout communityHeader;

    /**
     * Shows the header, card container and name, records the group id in communityId and loads the
     * group avatar. With no cards it also sets the overlay: the end text when the group id is
     * non-zero; with no group or group id 0 it hides the header and uses the no-communities text
     * with the app name, or the group's name when the app name is null, in place of [app_name].
     */
    public void updateCommunityHeader() {

        if (getView() == null) {
            Logger.error(logTag, "getView() is null in setContainetHeaders");
            return;
        }

        communityHeader.setVisibility(View.VISIBLE);
        flingContainer.setVisibility(View.VISIBLE);
        communityNameTv.setVisibility(View.VISIBLE);

        // Take note of group that we're swiping for
        Group group = App.appData.getCurrentCommunity();
        if (group != null) {
            communityNameTv.setText(group.getName());
            communityId = group.getGroupId();

            TintHelper.loadAvatar(communityIv, group, R.drawable.shape_circle_white);
        }

        // Check if we should show the no matches screen
        if (users.size() == 0 && ((App.appData.getCurrentCommunity() != null && App.appData.getCurrentCommunity().getGroupId() != 0))) {
            communityHeader.setVisibility(View.VISIBLE);
            overlayTitleTextTv.setText(App.appData.getTranslation().communitiesNoCardsOverlayEndTitle);
            overlaySubtitleTextTv.setText(App.appData.getTranslation().communitiesNoCardsOverlayEndBody);
            return ;
        }

        if (users.size() == 0 && ((App.appData.getCurrentCommunity() == null || App.appData.getCurrentCommunity().getGroupId() == 0))) {

            communityHeader.setVisibility(View.GONE);

            if (AppConfig.getInstance().appName != null) {
                overlayTitleTextTv.setText(App.appData.getTranslation().swipeScreenNoCommunitiesTitle.replace("[app_name]", AppConfig.getInstance().appName));
                overlaySubtitleTextTv.setText(App.appData.getTranslation().swipeScreenNoCommunitiesDescription.replace("[app_name]", AppConfig.getInstance().appName));
            } else {
                overlayTitleTextTv.setText(App.appData.getTranslation().swipeScreenNoCommunitiesTitle.replace("[app_name]", App.appData.getCurrentCommunity().getName()));
                overlaySubtitleTextTv.setText(App.appData.getTranslation().swipeScreenNoCommunitiesDescription.replace("[app_name]", App.appData.getCurrentCommunity().getName()));
            }
        }
    }

    /**
     * Counts top-up fetches started by onAdapterAboutToEmpty, which stops at three; loadData and
     * the swipe and clear broadcasts set it back to zero.
     */
    private int emptyRetryCount = 0;

    /// Accommodate for some visual feedback to the user that this is going on
    private void setLoading(boolean loading) {
        // Loading shows the spinner layout and hides the main layout and the card container; the
        // container goes INVISIBLE rather than GONE, so it keeps its size. Without a view nothing
        // changes.
        if (getView() != null) {
            if (loading) {
                if (!spinnerDrawable.isRunning()) {
                    spinnerDrawable.start();
                }
                mAnimationLayout.setVisibility(View.VISIBLE);
                mMainLinearLayout.setVisibility(View.GONE);
                flingContainer.setVisibility(View.INVISIBLE);
            } else {
                mAnimationLayout.setVisibility(View.GONE);
                mMainLinearLayout.setVisibility(View.VISIBLE);
                flingContainer.setVisibility(View.VISIBLE);
                spinnerDrawable.stop();
            }
        }
    }

    /**
     * Passes the group under the container key to a CommunityProfileDialogFragment added by the
     * main activity.
     */
    private void showCommunityProfile(Group group) {
        Bundle args = new Bundle();
        args.putSerializable("container", group);
        CommunityProfileDialogFragment fragment = new CommunityProfileDialogFragment();
        getMainActivity().addFragmentWithAnimation(fragment, args, logTag, "Right", "Bottom");
    }

    /**
     * Tracking the timed event closes the timer started in onViewReady. The receivers are removed
     * here, not in onDestroyView, so they stay registered while the fragment lives without a view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        MixpanelAPI tracker = MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey());
        tracker.track("Grip - Time Spent");

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(swipeYesReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(swipeNoReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(clearListReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets every bound field to null; callbacks that run after this must check getView or the
        // field first.
        ButterKnife.unbind(this);
    }

    /**
     * When the all-communities screen closes, the header and overlay are redrawn for a possibly
     * changed community.
     */
    @Override
    public void onClose() {
        updateWholeView();
    }

    /**
     * The five ids match the ones the binder routes here; the no-more-communities button is among
     * them, but onViewReady replaces its listener.
     */
    @OnClick({R.id.fragment_menu_swipe_again_overlay_communities_btn,
            R.id.fragment_menu_swipe_no_more_overlay_communities_btn,
            R.id.swipe_filter_btn,
            R.id.swipe_community_ll,
            R.id.swipe_community_header_ll
    })

    public void onViewClicked(View view) {
        // Both community areas open the current community's profile. If none is cached, the joined
        // container for the profile's current container id is fetched, stored, saved and then
        // shown; a failed call shows nothing.
        if (view.getId() == R.id.swipe_community_ll || view.getId() == R.id.swipe_community_header_ll) {
            if (App.appData.getCurrentCommunity() != null) {
                showCommunityProfile(App.appData.getCurrentCommunity());
            } else {
                ApiClient.getInstance().getEndpoints().getContainerJoined(App.appData.getProfile().getCurrentContainerId()).enqueue(new Callback<GenericResponse<Group>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {
                        if (!response.isSuccessful()) {
                            Logger.error(logTag, response.message());
                        } else {
                            App.appData.setCurrentCommunity(response.body().data);
                            App.getInstance().saveData();

                            showCommunityProfile(App.appData.getCurrentCommunity());
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
                    }
                });
            }
        }
        else switch (view.getId()) {
            // Show all cards again
            case R.id.fragment_menu_swipe_again_overlay_communities_btn:
                // Asks the server to reset matches for the current container while the spinner
                // shows; the spinner is hidden on any outcome, and only success reloads cards and
                // re-enables the button.
                setLoading(true);
                ApiClient.getInstance().getEndpoints().postResetMatches(App.appData.getProfile()
                        .getCurrentContainerId()).enqueue(new Callback<GenericResponse<MessageResponse>>() {

                    @Override
                    public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {

                        setLoading(false);
                        if (!response.isSuccessful()) {
                            Logger.error(logTag, response.message());
                        } else {
                            showAllCards = true;
                            loadMoreCards();
                            setSwipeAgainEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {
                        setLoading(false);
                        Log.e(logTag, t.getMessage());
                    }
                });
                break;

            case R.id.swipe_filter_btn:
                showCommunityFilter();
                break;

            default:
                break;
        }
    }

    /**
     * isMatch true sends the top card right and false sends it left, so the usual exit callbacks
     * record the answer.
     */
    @Override
    public void onDismissed(boolean isMatch) {
        if (isMatch) {
            flingContainer.getTopCardListener().selectRight();
        } else {
            flingContainer.getTopCardListener().selectLeft();
        }
    }

    // The first swipe in each direction shows a confirmation dialog
    boolean firstSwipeLeft = true;
    boolean firstSwipeRight = true;

    /**
     * Triggered when the top card is removed from the adapter and left
     *
     * @param dataObject The top card in the stack when swiped
     */
    @Override
    public void onLeftCardExit(Object dataObject) {
        final UserProfile profile = (UserProfile) dataObject;

        Logger.debug(logTag, "onLeftCardExit");

        handleSwipeLeft(profile, true);
    }

    /**
     * Only onLeftCardExit calls this, always with true. Offline, a connection event is posted and
     * the adapter redrawn, with users and the server untouched. On the first left swipe the flag
     * is cleared and committed to preferences, the card stays in users and no answer is sent;
     * confirming in the dialog calls selectLeft on the top card, which comes back here with the
     * flag cleared. Later swipes remove the card, save users as the cached stack and send answer 0
     * when swipes are enabled.
     */
    private void handleSwipeLeft(UserProfile profile, boolean fromTopListener) {
        if (!NetworkUtils.isConnected(getContext())) {
            EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.EventType.API_CALL_FAILED, App.appData.getTranslation().connectionError));
            cardAdapter.notifyDataSetChanged();
            return;
        }

        if (App.getInstance().getCurrentUser() == null) {
            return;
        } else if (profile == null) {
            return;
        }

        if (fromTopListener) {
            MixpanelAPI tracker = MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey());
            tracker.track("Grip - Swipe Left");
        } else {
            flingContainer.getTopCardListener().selectLeft();
        }
        if (firstSwipeLeft) {
            Logger.info(logTag, "First");
            firstSwipeLeft = false;
            SharedPreferences.Editor editor = App.getInstance().getPreferences().edit();
            editor.putBoolean("FIRST_SWIPE_LEFT", false);
            editor.commit();
            showLaterDialog(profile);
        } else {
            users.remove(profile);
            App.appData.setGroups(new ArrayList<>(users));
            App.getInstance().saveData();

            // Answer 0 is sent as no by postAnswer; the card's user id and the current container
            // id are passed in that order.
            if (AppConfig.getInstance().swipesEnabled && fromTopListener) {
                postAnswer(profile.getUserId().intValue(), App.getInstance().getCurrentUser()
                        .getCurrentContainerId(), 0);
            }
        }
    }

    /**
     * Triggered when the top card is removed from the adapter and taken to the right
     *
     * @param dataObject The top card in the stack when swiped
     */
    @Override
    public void onRightCardExit(Object dataObject) {
        final UserProfile profile = (UserProfile) dataObject;

        Logger.debug(logTag, "onRightCardExit");

        handleSwipeRight(profile, true);
    }

    /**
     * Like handleSwipeLeft, but with no checks for a missing user or profile, and with
     * fromTopListener false it neither tracks nor moves the top card. After the first right swipe,
     * a profile whose didAnswerYes is 1 opens the match dialog instead of posting; didAnswerYes 0
     * leads to postAnswer with answer 1, sent as yes.
     */
    public void handleSwipeRight(UserProfile profile, boolean fromTopListener) {
        if (!NetworkUtils.isConnected(getContext())) {
            EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.EventType.API_CALL_FAILED, App.appData.getTranslation().connectionError));
            cardAdapter.notifyDataSetChanged();
            return;
        }

        if (fromTopListener) {
            MixpanelAPI tracker = MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey());
            tracker.track("Grip - Swipe Right");
        }

        if (firstSwipeRight) {
            Logger.info(logTag, "First");
            firstSwipeRight = false;
            SharedPreferences.Editor editor = App.getInstance().getPreferences().edit();
            editor.putBoolean("FIRST_SWIPE_RIGHT", false);
            editor.commit();

            showInterestedDialog(profile);
        } else {
            users.remove(profile);
            App.appData.setGroups(new ArrayList<>(users));
            App.getInstance().saveData();

            if (AppConfig.getInstance().swipesEnabled && fromTopListener) {
                boolean mutualMatch = (profile.getDidAnswerYes() == 1);

                if (mutualMatch) {
                    showSwipeMatchDialog(profile, App.getInstance().getCurrentUser().getCurrentContainerId());
                }
                else {
                    postAnswer(profile.getUserId().intValue(), App.getInstance().getCurrentUser()
                            .getCurrentContainerId(), 1);
                }
            }
        }
    }

    /**
     * Enabled shows the swipe-again label and accepts taps; disabled swaps in the disabled label
     * and blocks taps. Without a view nothing changes.
     */
    private void setSwipeAgainEnabled(boolean enabled) {
        if (getView() != null) {
            if (enabled) {
                mSwipeAgainButton.setText(App.appData.getTranslation().communtityNoCardsSwipeAgain);
                mSwipeAgainButton.setEnabled(true);
            } else {
                mSwipeAgainButton.setText(App.appData.getTranslation().communityNoCardsSwipeAgainDisabled);
                mSwipeAgainButton.setEnabled(false);
            }
        }
    }

    /**
     * Called when the adapter is about to run out of cards
     *
     * @param itemsInAdapter The number of cards left in the adapter
     */
    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {
        // The decision rests on users.size(): with one to three cards held and fewer than three
        // earlier tries, another fetch starts and the counter rises. At three cards the first
        // three calls fetch and the fourth is ignored until a reset; with zero cards nothing is
        // fetched here.
        if (emptyRetryCount < 3) {
            Logger.error(logTag, "onAdapterAboutToEmpty - users.size():" + users.size());

            if (users.size() < 4 && users.size() > 0) {
                loadMoreCards();
                emptyRetryCount++;
            }
        }
    }

    /**
     * v runs negative for a drag left and positive for a drag right; its magnitude becomes the
     * alpha of the matching badge while the other stays at 0, so v of -0.4 gives later 0.4 and
     * interested 0. Any failure, such as no selected view, is printed and skipped.
     */
    @Override
    public void onScroll(float v) {
        try {
            if (getView() == null)
                return;

            // Opacity of Interested and Later badges based on drag distance
            View view = flingContainer.getSelectedView();
            view.findViewById(R.id.layout_card_skills_overlay_later_fl).setAlpha(v < 0 ? -v : 0);
            view.findViewById(R.id.layout_card_skills_overlay_interested_fl).setAlpha((v > 0 ? v : 0));
            Log.e("FLING", "ALPHA = " + view.findViewById(R.id.layout_card_skills_overlay_interested_fl).getAlpha());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removal from users happens in the swipe handlers, not here. After 200 ms, posted on a
     * Handler of the calling thread, the whole view is redrawn if the adapter is empty, else only
     * the cards are refreshed.
     */
    @Override
    public void removeFirstObjectInAdapter() {
        Logger.verbose(logTag, "OnFlingListener.removeFirstObjectInAdapter");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cardAdapter.getCount() == 0) {
                    updateWholeView();
                } else {
                    cardAdapter.notifyDataSetChanged();
                }
            }
        }, 200L);
    }

    /**
     * Opens the full profile popup for the tapped card's user id; the other arguments are fixed.
     */
    @Override
    public void onItemClicked(int itemPosition, Object o) {
        final MixpanelAPI tracker = MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey());
        tracker.track("Grip - Open Full Profile");

        UserProfile profile = (UserProfile) o;
        MainFragmentActivity.showProfilePopup(profile.getUserId().intValue(), null, null, true, null, null, false, true);
    }

    @Override
    public void onRequestMeeting(UserProfile user) {
        MeetingAvailabilityChecker checker = App.getInstance().meetingsManager;
        // When available, the meeting form opens for the given person with reschedule false.
        // Reaching the limit does nothing.
        MeetingAvailabilityChecker.getInstance().checkAvailability(getActivity(), user.getUserId().intValue(), null, new MeetingAvailabilityChecker.AvailabilityListener() {
            @Override
            public void onAvailable() {
                UserProfile selectedPerson = user;
                if (selectedPerson != null) {
                    CreateMeetingFragment createMeetingDialog = new CreateMeetingFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", selectedPerson);
                    bundle.putBoolean("reschedule", false);
                    createMeetingDialog.setArguments(bundle);

                    // The bundle is both set as the fragment's arguments and passed to
                    // addFragmentWithAnimation.
                    getMainActivity().addFragmentWithAnimation(createMeetingDialog, bundle, CreateMeetingFragment.class.getName(), "Right", "Right");
                }
            }

            @Override
            public void onLimitReached() {

            }
        });
    }

    @Override
    public void onKeepSwiping(UserProfile profile) {
    }

    /**
     * When not logged in, the user is logged out and nothing loads. With more than four cards
     * held, no request is made; the spinner is hidden and the view redrawn. Otherwise matches for
     * the profile's current container are fetched.
     */
    private void loadMoreCards() {
        if (!App.getInstance().isLoggedIn()) {
            getMainActivity().logout();
            return;
        }

        if (users.size() > 4) {
            setLoading(false);
            cardAdapter.notifyDataSetChanged();
            updateWholeView();
            return;
        }

        ApiClient.getInstance().getEndpoints().getMatches2(App.appData.getProfile().getCurrentContainerId())
                .enqueue(new Callback<UserListResponse>() {

                    @Override
                    public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                        // The spinner is hidden on any reply; a 412 status also logs the user out.
                        setLoading(false);

                        if (!response.isSuccessful()) {
                            Logger.error(logTag, response.message());
                            if (response.code() == 412) {
                                getMainActivity().logout();
                            }
                        } else {
                            // Swipes or another fetch may have filled users while waiting, so the
                            // same more-than-four check runs again before anything changes.
                            if (users.size() > 4) {
                                return ;
                            }

                            // The cache is replaced by the whole reply, while users only gains
                            // entries whose user id is not yet present. For example users with ids
                            // 7 and 9 and a reply of 9 and 12 give users 7, 9, 12 and a cache of
                            // 9, 12.
                            App.appData.getGroups().clear();
                            App.appData.getGroups().addAll(response.body().data);
                            App.getInstance().saveData();

                            for (UserProfile user : response.body().data) {
                                boolean userExists = false;

                                for (UserProfile existing : users) {
                                    if (user.getUserId().equals(existing.getUserId()))
                                        userExists = true;
                                }

                                if (!userExists)
                                    users.add(user);
                            }

                            cardAdapter.notifyDataSetChanged();

                            updateWholeView();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserListResponse> call, Throwable t) {
                        setLoading(false);
                        t.printStackTrace();
                    }
                });
    }

    // Post an answer (yes / no) to the server, or queue it while offline
    private void postAnswer(long discoveryProfileId, final long myProfileId, final int answer) {
        // Answer 1 becomes yes and any other value, including 0, becomes no.
        String answerText;
        if (answer == 1) answerText = "yes";
        else answerText = "no";

        // Offline, the answer is queued in the App.appData posts as a RecordEntry instead of being
        // sent; failures of the online call are ignored, and an unsuccessful reply is only logged.
        if (!ApiClient.getInstance().isNetworkAvailable(getActivity())) { // If we're not connected, save all answers for later to be sent
            App.appData.getPosts().add(new RecordEntry(myProfileId, answerText, discoveryProfileId));
        }
        else {
            ApiClient.getInstance().getEndpoints().postAnswer(myProfileId, answerText, discoveryProfileId).enqueue(new Callback<GenericResponse<Object>>() {

                @Override
                public void onResponse(Call<GenericResponse<Object>> call, Response<GenericResponse<Object>> response) {
                    if (!response.isSuccessful()) {
                        Logger.error(logTag, response.message());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<Object>> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Shows the confirmation dialog for the first left swipe
     */
    private void showLaterDialog(UserProfile profile) {
        NAlertDialogOptions options = new NAlertDialogOptions();
        options.setCancelable(false);
        options.setTypefaces(App.fontBold, App.fontRegular, App.fontBold);
        options.setTheme(R.layout.dialog_two_buttons_themed_confirm);

        String subTitle = App.appData.getTranslation().communitiesLaterSubTitle.replace("%@", (profile != null && profile.getName() != null) ? profile.getName() : "");
        String alertMessage = App.appData.getTranslation().communitiesLaterAlert;
        options.setTexts(App.appData.getTranslation().communitiesLaterTitle, subTitle, App.appData.getTranslation().utilCancel, alertMessage);
        NAlertDialog dialog = new NAlertDialog(getActivity(), options, new AlertClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                if (flingContainer.getTopCardListener() != null) {
                    flingContainer.getTopCardListener().selectLeft();
                }
            }
        });
        dialog.applyOptions();
        dialog.show();
    }

    /**
     * Same pattern as showLaterDialog for the first right swipe; its right button sends the top
     * card right, which runs onRightCardExit with the flag already cleared.
     */
    private void showInterestedDialog(UserProfile profile) {

        NAlertDialogOptions options = new NAlertDialogOptions();
        options.setCancelable(false);
        options.setTypefaces(App.fontBold, App.fontRegular, App.fontBold);
        options.setTheme(R.layout.dialog_two_buttons_themed_confirm);
        final String subTitle = App.appData.getTranslation().communitiesInterestedSubTitle.replace("%@", (profile != null && profile.getName() != null) ? profile.getName() : "");

        options.setTexts(App.appData.getTranslation().communitiesInterestedTitle, subTitle, App.appData
                .getTranslation().utilCancel, App.appData.getTranslation().communitiesInterestedAlertMessage);
        NAlertDialog dialog = new NAlertDialog(getActivity(), options, new AlertClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                flingContainer.getTopCardListener().selectRight();
            }
        });
        dialog.applyOptions();
        dialog.show();
    }
}
