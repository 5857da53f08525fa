/*
 * Builds the "more" tab: profile header, logo, QR code button, policy and feedback links,
 * recommendation and scan lists, and a list of community extension items. onViewReady binds the
 * views and seeds communityItems from the community cached in App.appData. It also sets translated
 * texts and fonts, builds the extension adapter and registers a local broadcast receiver.
 * loadData, refreshContent, onClose and that receiver then refresh the tutorial row, the community
 * card and the joined-container request, whose response replaces the extension list and decides
 * whether the scan section shows. Click handlers push fragments onto the main activity or open
 * logout and delete dialogs, while Subscribe-annotated methods react to profile, program and QR
 * code events.
 */
package com.zenredor.menu.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.api.QrCodeScanService;
import com.zenredor.base.BasePagerFragment;
import com.zenredor.eventbus.ConnectedEvent;
import com.zenredor.eventbus.QrCodeScanResultEvent;
import com.zenredor.eventbus.SelectEvent;
import com.zenredor.eventbus.status.StatusEvent;
import com.zenredor.fragments.ProfileQRCodeFragment;
import com.zenredor.lists.ListExpandedFragment;
import com.zenredor.menu.MenuFragment;
import com.zenredor.menu.profile.AboutFragment;
import com.zenredor.menu.profile.ProfileFragment;
import com.zenredor.menu.swipe.Community.CommunityFilterDialogFragment;
import com.zenredor.menu.swipe.Community.CommunityProfileDialogFragment;
import com.zenredor.profile.ThingPopupFragment;
import com.zenredor.scan.BarcodeFragment;
import com.zenredor.tutorial.TutorialActivity;
import com.zenredor.util.AppConfig;
import com.zenredor.util.DialogHelper;
import com.zenredor.util.TintHelper;
import com.zenredor.util.adapters.CommunityListAdapter2;
import com.zenredor.util.communities.AllCommunitiesFragment;
import com.zenredor.util.communities.TileButtonListViewFragment;
import com.zenredor.util.communities.TileButtonMemberListFragment;
import com.zenredor.util.communities.TileButtonWebviewFragment;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.Card;
import com.zenredor.util.retrofit.models.ContentItem;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Group;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;
import dk.taltaren.utils.ToastUtil;
import dk.taltaren.widgets.alert.NAlertDialog;
import dk.taltaren.widgets.alert.config.AlertClickListener;
import dk.taltaren.widgets.alert.config.NAlertDialogOptions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Kept as one shared instance through getInstance. The view fields below are filled by its view
 * binder, so they are null before the view is bound and after onDestroyView, which is why several
 * methods check them or getView first.
 */
public class MoreFragment extends BasePagerFragment implements AllCommunitiesFragment.CloseListener
{
    public static final String TAG = MoreFragment.class.getName();
    /**
     * Held statically and created lazily, so the same fragment object, with its communityItems,
     * currentEvent and badgeScanFound, outlives each view it creates.
     */
    private static MoreFragment instance;
    @Bind(R.id.fragment_more_shareapp_tv)
    TextView fragmentMoreShareappTv;
    @Bind(R.id.fragment_more_shareapp_fl)
    FrameLayout fragmentMoreShareappFl;
    @Bind(R.id.fragment_more_about_us_tv)
    TextView fragmentMoreAboutUsTv;
    @Bind(R.id.fragment_more_about_us_fl)
    FrameLayout fragmentMoreAboutUsFl;
    @Bind(R.id.fragment_more_tutorial_tv)
    TextView fragmentMoreTutorialTv;
    @Bind(R.id.fragment_more_tutorial_fl)
    FrameLayout fragmentMoreTutorialFl;
    /**
     * Created in registerClearListReceiver on every onViewReady and unregistered in onDestroyView.
     * It stays null until the view is first ready.
     */
    BroadcastReceiver clearListReceiver;
    @Bind(R.id.fragment_more_user_feedback_tv)
    TextView fragmentMoreUserFeedbackTv;
    @Bind(R.id.fragment_more_user_feedback_fl)
    FrameLayout fragmentMoreUserFeedbackFl;
    @Bind(R.id.fragment_more_sign_out_tv)
    TextView fragmentMoreSignOutTv;
    @Bind(R.id.fragment_more_sign_out_fl)
    FrameLayout fragmentMoreSignOutFl;
    @Bind(R.id.fragment_more_delete_button)
    Button fragmentMoreDeleteButton;
    @Bind(R.id.fragment_more_general_tv)
    TextView fragmentMoreGeneralTv;
    @Bind(R.id.fragment_more_community_iv)
    ImageView fragmentMoreCommunityIv;
    @Bind(R.id.fagment_more_community_label_tv)
    TextView fagmentMoreCommunityLabelTv;
    @Bind(R.id.fagment_more_community_name_tv)
    TextView fagmentMoreCommunityNameTv;
    @Bind(R.id.fragment_more_community_rv)
    RecyclerView fragmentMoreCommunityRv;
    @Bind(R.id.fragment_more_loading_pb)
    ProgressBar fragmentMoreLoadingPb;
    @Bind(R.id.fragment_more_version_number)
    TextView fragmentMoreVersionNumberTv;
    @Bind(R.id.fragment_more_community_header_tv)
    TextView fragmentMoreCommunityHeaderTv;
    @Bind(R.id.item_more_community_fl)
    FrameLayout itemMoreCommunityFl;
    @Bind(R.id.fragment_more_community_header_switch_tv)
    TextView fragmentMoreSwitchTv;
    @Bind(R.id.fragment_more_recommendations_tv)
    TextView fragmentMoreRecommendationsTv;
    @Bind(R.id.fragment_more_rec_interstedinyou_tv)
    TextView fragmentMoreRecInterstedinyouTv;
    @Bind(R.id.fragment_more_rec_interstedinyou_fl)
    FrameLayout fragmentMoreRecInterstedinyouFl;
    @Bind(R.id.fragment_more_rec_interested_tv)
    TextView fragmentMoreRecInterestedTv;
    @Bind(R.id.fragment_more_rec_interested_fl)
    FrameLayout fragmentMoreRecInterestedFl;
    @Bind(R.id.fragment_more_rec_skipped_tv)
    TextView fragmentMoreRecSkippedTv;
    @Bind(R.id.fragment_more_rec_skipped_fl)
    FrameLayout fragmentMoreRecSkippedFl;
    @Bind(R.id.fragment_more_scan_tv)
    TextView fragmentMoreScanTv;
    @Bind(R.id.fragment_more_scan_scan_tv)
    TextView fragmentMoreScanScanTv;
    @Bind(R.id.fragment_more_scan_scan_fl)
    FrameLayout fragmentMoreScanScanFl;
    @Bind(R.id.fragment_more_scan_list_tv)
    TextView fragmentMoreScanListTv;
    @Bind(R.id.fragment_more_scan_list_fl)
    FrameLayout fragmentMoreScanListFl;
    @Bind(R.id.fragment_more_scan_scannedlist_tv)
    TextView fragmentMoreScanScannedlistTv;
    @Bind(R.id.fragment_more_scan_scannedlist_fl)
    FrameLayout fragmentMoreScanScannedlistFl;
    @Bind(R.id.fragment_more_scan_ll)
    LinearLayout fragmentMoreScanLl;
    @Bind(R.id.your_profile_name)
    TextView yourProfileName;
    @Bind(R.id.your_profile_image)
    ImageView yourProfileImage;
    @Bind(R.id.logo_image)
    ImageView logoImage;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.switch_event_title)
    TextView switchEventTitle;
    @Bind(R.id.switch_event_image)
    ImageView switchEventIcon;
    @Bind(R.id.switch_event_container)
    View switchEventContainer;
    @Bind(R.id.usage_policy_text)
    TextView usagePolicyText;
    @Bind(R.id.privacy_policy_text)
    TextView privacyPolicyText;
    @Bind(R.id.event_program_text)
    TextView eventProgramText;
    @Bind(R.id.item_more_event_program_container)
    View eventProgramContainer;
    @Bind(R.id.qr_code_button_text)
    TextView qrCodeButtonText;
    @Bind(R.id.qr_code_button_container)
    View qrCodeButton;
    /**
     * Built in onViewReady around communityItems and null before that, which is why
     * loadContainerJoined checks it before rewriting the list.
     */
    private MoreCommunityAdapter communityAdapter;
    /**
     * The adapter's backing list. It is cleared and refilled in place and followed by
     * notifyDataSetChanged, and this file never reassigns it, so the adapter keeps reading the
     * same list object.
     */
    private ArrayList<ContentItem> communityItems = new ArrayList<>();
    /**
     * Community whose name, avatar and extensions the card shows. It is read from App.appData in
     * onViewReady and again on each clear-list broadcast, and is null when no community is
     * selected.
     */
    private Group currentEvent;
    private CommunityFilterDialogFragment filterDialog;
    /**
     * True once a joined-container response contained a setting item with layout badge_scan. It is
     * reset to false at the start of each loadContainerJoined, so the scan section stays hidden
     * until a response shows it again.
     */
    private boolean badgeScanFound = false;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static MoreFragment getInstance()
    {
        if (instance == null) {
            instance = new MoreFragment();
        }
        return instance;
    }

    /**
     * Order matters here. Views must be bound before any is touched, communityItems is seeded
     * before the adapter is built around it, and the text and font setup reads every bound view.
     */
    @Override
    public void onViewReady(View root)
    {
        // Binds against the root passed here even though onCreateView already bound this fragment,
        // so the fields match the view being made ready.
        ButterKnife.bind(this, root);

        fragmentMoreCommunityRv.setHasFixedSize(true);

        // Seeds the list from the cached community so extension rows can appear before the server
        // answers. Clearing first avoids duplicate rows when the shared instance builds a new
        // view.
        currentEvent = App.getInstance().appData.getCurrentCommunity();
        communityItems.clear();
        if (currentEvent != null && currentEvent.getExtensions() != null) {
            communityItems.addAll(currentEvent.getExtensions());
        }

        updateProfileHeader();
        loadLogo();
        setupQRCode();

        // Shows the switch-event row unless app data says it is hidden.
        switchEventContainer.setVisibility(App.appData.isEventSwitchHidden() ? View.GONE : View.VISIBLE);

        // Routes a tapped extension by its type and layout. Type web with layout webview opens a
        // web page with the item's url and name. Type native with layout list opens the member
        // list when the url is load_from_community, otherwise a list view for that url. Any other
        // native layout opens ListExpandedFragment with layout, url, name and container id. Web
        // items with another layout, and any other type, do nothing.
        communityAdapter = new MoreCommunityAdapter(communityItems, new MoreCommunityAdapter.OnCommunityClickListener() {
            @Override
            public void onCommunityClick(int position) {
                ContentItem i = communityItems.get(position);
                switch (i.getType()) {
                    case "web":
                        if (i.getLayout().equalsIgnoreCase("webview")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", i.getUrl());
                            bundle.putString("title", i.getName());
                            TileButtonWebviewFragment tileButtonWebviewFragment = new TileButtonWebviewFragment();
                            getMainActivity().addFragmentWithAnimation(tileButtonWebviewFragment, bundle, TAG, "Right", "Right");
                        }
                        break;
                    case "native":
                        if (i.getLayout().equalsIgnoreCase("list")) {
                            if (i.getUrl().equalsIgnoreCase("load_from_community")) {
                                Bundle bundle = new Bundle();
                                // The member list is keyed by the user's current container id, not
                                // by any field of the tapped item.
                                bundle.putInt("community_id", App.getInstance().getCurrentUser().getCurrentContainerId());
                                TileButtonMemberListFragment tileButtonWebviewFragment = new TileButtonMemberListFragment();
                                getMainActivity().addFragmentWithAnimation(tileButtonWebviewFragment, bundle, TAG, "Right", "Right");
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", i.getUrl());
                                TileButtonListViewFragment tileButtonWebviewFragment = new TileButtonListViewFragment();
                                getMainActivity().addFragmentWithAnimation(tileButtonWebviewFragment, bundle, TAG, "Right", "Right");
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("layout", i.getLayout());
                            bundle.putString("url", i.getUrl());
                            bundle.putString("name", i.getName());
                            bundle.putInt("community_id", App.getInstance().getCurrentUser().getCurrentContainerId());
                            ListExpandedFragment communityExpandedFragment = new ListExpandedFragment();
                            getMainActivity().addFragmentWithAnimation(communityExpandedFragment, bundle, TAG, "Right", "Right");
                        }
                        break;
                }

            }
        });

        // Nested scrolling is turned off so the list does not handle scroll gestures on its own
        // and instead moves with the enclosing page.
        fragmentMoreCommunityRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        fragmentMoreCommunityRv.setAdapter(communityAdapter);
        fragmentMoreCommunityRv.setNestedScrollingEnabled(false);

        /*
         * Init text
         */
        fagmentMoreCommunityLabelTv.setText(App.appData.getTranslation().swipeScreenNavbarLeftHeader);
        fragmentMoreAboutUsTv.setText(App.appData.getTranslation().settingsAboutUs);
        fragmentMoreUserFeedbackTv.setText(App.appData.getTranslation().settingsUserFeedback);
        fragmentMoreShareappTv.setText(App.appData.getTranslation().myProfileShareTitle);
        fragmentMoreSignOutTv.setText(App.appData.getTranslation().settingsLogout);
        fragmentMoreGeneralTv.setText(App.appData.getTranslation().settingsGeneral);
        fragmentMoreCommunityHeaderTv.setText(App.appData.getTranslation().settingsCommunity);
        fragmentMoreRecommendationsTv.setText(App.appData.getTranslation().homeRecommendationsHeader);
        fragmentMoreRecInterstedinyouTv.setText(App.appData.getTranslation().homeInterestedInYou);
        fragmentMoreRecInterestedTv.setText(App.appData.getTranslation().homeInterested);
        fragmentMoreRecSkippedTv.setText(App.appData.getTranslation().homeSkipped);
        fragmentMoreTutorialTv.setText(App.appData.getTranslation().myProfileTutorialTitle);
        fragmentMoreDeleteButton.setText(App.appData.getTranslation().editProfileDeleteAccount);
        fragmentMoreSwitchTv.setText(App.appData.getTranslation().swipeScreenSwitchButton);

        fragmentMoreScanTv.setText(App.appData.getTranslation().scanHeader);
        fragmentMoreScanListTv.setText(App.appData.getTranslation().scannedListLabel);
        fragmentMoreScanScannedlistTv.setText(App.appData.getTranslation().scannedByListLabel);
        fragmentMoreScanScanTv.setText(App.appData.getTranslation().scanActionLabel);

        switchEventTitle.setText(App.appData.getTranslation().communitiyNoCardsSwitch);
        privacyPolicyText.setText(App.appData.getTranslation().moreTitlePrivacyPolicy);
        usagePolicyText.setText(App.appData.getTranslation().moreTitleAcceptableUsePolicy);

        // Non-production builds append a Dev suffix to the label, so production shows v1.1.44 and
        // other builds show v1.1.44 Dev.
        if (AppConfig.getInstance().isProduction) {
            fragmentMoreVersionNumberTv.setText("v".concat("1.1.44"));
        } else {
            fragmentMoreVersionNumberTv.setText("v".concat("1.1.44").concat(" Dev"));
        }

        toolbarTitle.setText(App.appData.getTranslation().toolbarMore);
        eventProgramText.setText(App.appData.getTranslation().scheduleButtonsEventProgram);

        /*
         * Init fonts
         */
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{fragmentMoreScanScanTv, fragmentMoreScanScannedlistTv, fragmentMoreScanListTv, fragmentMoreAboutUsTv, fragmentMoreUserFeedbackTv,
                fragmentMoreShareappTv, fragmentMoreSignOutTv, fragmentMoreTutorialTv, fragmentMoreVersionNumberTv,
                fragmentMoreRecInterstedinyouTv, fragmentMoreRecInterestedTv, fragmentMoreRecSkippedTv, switchEventTitle, privacyPolicyText, usagePolicyText, eventProgramText});
        FontApplier.applyTypeface(App.fontBold, new TextView[]{toolbarTitle, fragmentMoreScanTv, fragmentMoreGeneralTv, fragmentMoreCommunityHeaderTv,
                fragmentMoreDeleteButton, fragmentMoreRecommendationsTv, yourProfileName});

        // Applies the helper's tint to the switch icon.
        TintHelper.tintImage(switchEventIcon);

        // updateCommunityCard adds extensions only while communityItems is empty, so the seeding
        // above is not added twice.
        updateCommunityCard();
        registerClearListReceiver();
        updateProfileHeader();

    }

    /**
     * Checks yourProfileName so that event handlers can call this while no view is bound. The
     * picture is loaded only for a non-empty URL; otherwise the image view keeps what it already
     * shows.
     */
    private void updateProfileHeader() {
        if (App.appData.getProfile() != null && yourProfileName != null) {
            yourProfileName.setText(App.appData.getProfile().getName());

            if (!TextUtils.isEmpty(App.appData.getProfile().getPictureUrl())) {
                App.loadImage(yourProfileImage, App.appData.getProfile().getPictureUrl(), App.ImageSize.SMALL, App.ImageTransform.NONE, true);
            }
        }
    }

    private void loadLogo() {
        if (!"tenant".equalsIgnoreCase("flagship")) {
            App.loadImage(logoImage, R.drawable.horizontal_logo, App.ImageTransform.NONE, true);
        }
    }

    /**
     * Register broadcast receiver
     */
    private void registerClearListReceiver()
    {
        // On the clear-list broadcast, currentEvent is read again before anything else, so the
        // tutorial, card and joined-container refresh all use the newly selected community.
        clearListReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Get new event
                currentEvent = App.getInstance().appData.getCurrentCommunity();

                // Update tutorial cards
                loadTutorialCards();

                // Update community Card
                updateCommunityCard();

                loadContainerJoined();
            }
        };

        // Registered with the local broadcast manager under the clear-list action, so only
        // broadcasts sent through that same local manager reach it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(clearListReceiver, new IntentFilter("LOCALBROADCAST_SWIPE_FRAGMENT_CLEAR_LIST"));
    }

    /**
     * Full refresh: the tutorial row, the community card from the cached community, then the
     * server request that replaces the extension list.
     */
    @Override
    public void loadData()
    {
        loadTutorialCards();
        updateCommunityCard();
        loadContainerJoined();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_more;
    }

    /**
     * Lighter refresh that only redraws the card from the cached community and makes no network
     * call.
     */
    @Override
    public void refreshContent()
    {
        updateCommunityCard();
    }

    /**
     * Reloads the tutorial row and joined-container data; the card is redrawn when the
     * joined-container response arrives.
     */
    @Override
    public void onClose()
    {
        loadTutorialCards();
        loadContainerJoined();
    }

    /**
     * Retrieve tutorial cards and update UI (hide if empty)
     */
    public void loadTutorialCards()
    {
        // onCompleted and onError do nothing, so after a failed request the tutorial row keeps its
        // current visibility.
        final rx.Observer<DataList<Card>> tutorialCardsObserver = new rx.Observer<DataList<Card>>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onNext(DataList<Card> cards)
            {
                onTutorialCards(cards);
            }

            // Stores the returned cards as invitations even when data is empty or null, then shows
            // the tutorial row only for a non-empty list. A null response leaves the stored
            // invitations unchanged and hides the row.
            public void onTutorialCards(DataList<Card> cards)
            {
                if (cards != null) {
                    App.getInstance().appData.setInvitations(cards.data);
                }
                if (cards != null && cards.data != null && cards.data.size() != 0) {
                    fragmentMoreTutorialFl.setVisibility(View.VISIBLE);

                } else {
                    fragmentMoreTutorialFl.setVisibility(View.GONE);
                }
            }
        };

        // The request runs on a new thread and results are delivered on the main thread, so
        // onTutorialCards can change view visibility directly.
        ApiClient
                .getInstance()
                .getEndpoints()
                .getTutorialCards()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tutorialCardsObserver);
    }

    /**
     * Needs both a current community and a bound card image; otherwise it only hides the community
     * card if that view exists. Extensions are copied in only while communityItems is empty, so a
     * list already filled by loadContainerJoined is not replaced by the cached one. Program
     * visibility is refreshed on both paths.
     */
    public void updateCommunityCard() {
        if (currentEvent != null && fragmentMoreCommunityIv != null) {
            if (currentEvent.getExtensions() != null && currentEvent.getExtensions().size() != 0) {
                if (communityItems.size() == 0) {
                    communityItems.addAll(currentEvent.getExtensions());
                    communityAdapter.notifyDataSetChanged();
                    fragmentMoreLoadingPb.setVisibility(View.GONE);
                }
            }
            // Loads the community's default avatar into the card image through the helper.
            TintHelper.loadAvatarDefault(fragmentMoreCommunityIv, currentEvent);

            fagmentMoreCommunityNameTv.setText(currentEvent.getName());
            itemMoreCommunityFl.setVisibility(View.VISIBLE);
        } else {
            if (itemMoreCommunityFl != null){
                itemMoreCommunityFl.setVisibility(View.GONE);
            }
        }

        updateEventProgramVisibility();
    }

    /**
     * Checks for the view because it also runs from the ConnectedEvent handler, which may fire
     * while no view is bound.
     */
    private void updateEventProgramVisibility() {
        if (eventProgramContainer != null) {
            eventProgramContainer.setVisibility(App.appData.isEventProgramHidden() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Unlike updateCommunityCard, this loads the community picture from its URL as a medium
     * circular image and notifies the adapter without changing the list. It runs both before and
     * after the joined-container request.
     */
    public void updateCommunityImage() {
        if (getView() != null && currentEvent != null && fragmentMoreCommunityIv != null) {
            App.loadImage(fragmentMoreCommunityIv, currentEvent.getPictureUrl(), App.ImageSize.MEDIUM, App.ImageTransform.CIRCLE, true);
            fagmentMoreCommunityNameTv.setText(currentEvent.getName());
            itemMoreCommunityFl.setVisibility(View.VISIBLE);
            communityAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.your_profile_container)
    public void onProfileClick(View view) {
        ProfileFragment profileFragment = new ProfileFragment();
        getMainActivity().addFragmentWithAnimation(profileFragment, null, TAG, "Right", "Right");
    }

    @OnClick(R.id.item_more_event_program_container)
    public void onEventProgramClick(View view) {
        // Switches the menu to tab index 2, then posts a StatusEvent for whatever listens for it.
        MenuFragment.selectTab(2);
        EventBus.getDefault().post(new StatusEvent());
    }

    /**
     * Empties the list without notifying the adapter, so the visible rows change only at the next
     * notifyDataSetChanged.
     */
    public void clearCommunityItems()
    {
        if (communityItems != null) {
            communityItems.clear();
        }
    }

    /**
     * May run from loadData, onClose or the broadcast receiver, so the spinner is shown only when
     * a view exists. If there is no current user, no request is made.
     */
    public void loadContainerJoined()
    {
        Logger.debug(TAG, "Getdata");
        if (getView() != null)
        {
            fragmentMoreLoadingPb.setVisibility(View.VISIBLE);
        }

        if (App.getInstance().getCurrentUser() != null)
        {

            // Hides the scan section before the request, so a badge-scan flag left from an earlier
            // response does not keep it visible.
            this.badgeScanFound = false;
            updateScanVisibility();
            updateCommunityImage();
            // Asynchronous Retrofit call keyed by the user's current container id. On Android its
            // callbacks run on the main thread, which lets them touch views directly.
            ApiClient.getInstance().getEndpoints().getContainerJoined(App.getInstance().getCurrentUser().getCurrentContainerId()).enqueue(new Callback<GenericResponse<Group>>()
            {
                @Override
                public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response)
                {
                    // The view may be gone by the time the answer arrives, so view updates are
                    // guarded by getView.
                    if (getView() != null)
                    {
                        updateCommunityImage();
                        fragmentMoreLoadingPb.setVisibility(View.GONE);
                    }

                    if (!response.isSuccessful())
                    {
                        Logger.error(TAG, "No succesfull: " + response);
                    } else
                    {
                        Group content = response.body().data;
                        // The list is rebuilt only after the adapter has been created; otherwise
                        // the response only leads to the card refresh below.
                        if (communityAdapter != null)
                        {
                            communityItems.clear();
                            // Check for Settings Items
                            for (int i = 0; i < content.getExtensions().size(); i++) {
                                // Removes each setting item with layout badge_scan while walking
                                // the list by index. The i-- after a removal rechecks the index
                                // that the next item shifted into. For example, with
                                // [setting/badge_scan, setting/badge_scan, web], i=0 removes the
                                // first item, goes back to 0, removes the second, then keeps web,
                                // leaving [web] with badgeScanFound true.
                                if (content.getExtensions().get(i).getType().equalsIgnoreCase("setting") && content.getExtensions().get(i).getLayout().equalsIgnoreCase("badge_scan")) {
                                    badgeScanFound = true;
                                    content.getExtensions().remove(i);
                                    i--;
                                }
                            }

                            // Update scan list
                            updateScanVisibility();

                            // Only the filtered extensions are added, so badge-scan settings never
                            // show up as rows.
                            communityItems.addAll(content.getExtensions());
                            communityAdapter.notifyDataSetChanged();
                        }

                        // communityItems was just refilled, so updateCommunityCard leaves the list
                        // alone unless nothing remained after filtering. It redraws the card from
                        // currentEvent, not from the returned group.
                        updateCommunityCard();
                    }

                }

                // On failure the list and the scan flag stay as they were, except that the scan
                // section was already hidden before the request.
                @Override
                public void onFailure(Call<GenericResponse<Group>> call, Throwable t)
                {
                    Logger.error(TAG, t.getMessage());
                    if (getView() != null)
                    {
                        updateCommunityImage();
                        fragmentMoreLoadingPb.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    /**
     * Guarded by getView because it also runs from the response callback, which can arrive after
     * the view is gone.
     */
    private void updateScanVisibility() {
        if (getView() != null)
        {
            if (badgeScanFound)
            {
                fragmentMoreScanLl.setVisibility(View.VISIBLE);
            } else
            {
                fragmentMoreScanLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unregisters the receiver added in onViewReady and clears the bound fields. The static
     * instance outlives the view, so it must not keep references to views that are gone.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (clearListReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(clearListReceiver);
        }
        ButterKnife.unbind(this);
    }

    /**
     * Binds against the view the base class created, so the fields are set as soon as the view
     * exists, before onViewReady binds again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        ButterKnife.bind(this, v);
        return v;
    }

    @OnClick({R.id.item_more_community_fl})
    public void onCommunityClicked()
    {
    }

    /**
     * Records the tap with Mixpanel, then opens the community filter screen. Both listeners given
     * to it are empty, so this fragment does nothing itself when the selection changes.
     */
    @OnClick(R.id.switch_event_container)
    public void onSwitchClicked(View view) {
        MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey()).track("More - Switch Pressed");

        filterDialog = new CommunityFilterDialogFragment();
        filterDialog.setAdapterListener(new CommunityFilterDialogFragment.FilterListener()
        {
        });
        filterDialog.setChangeListener(new CommunityListAdapter2.OnChangeListener()
        {
            @Override
            public void onChanged()
            {

            }
        });

        getMainActivity().addFragmentWithAnimation(filterDialog, null, TAG, "Right", "Right");
    }

    /**
     * Opens the privacy policy page in the in-app web view, titled with the translated heading.
     */
    @OnClick(R.id.privacy_policy_container)
    public void onPrivacyPolicyClick(View view) {
        Bundle b = new Bundle();
        b.putString("url", "https://eventapp.example/privacy-policy/");
        b.putString("title", App.appData.getTranslation().moreTitlePrivacyPolicy);

        TileButtonWebviewFragment tileButtonWebviewFragment = new TileButtonWebviewFragment();
        getMainActivity().addFragmentWithAnimation(tileButtonWebviewFragment, b, "Privacy Policy", "Right", "Right");
    }

    /**
     * Opens the acceptable use policy page in the in-app web view, titled with the translated
     * heading.
     */
    @OnClick(R.id.usage_policy_container)
    public void onUsagePolicyClick(View view) {
        Bundle b = new Bundle();
        b.putString("url", "https://eventapp.example/acceptable-use-policy/");
        b.putString("title", App.appData.getTranslation().moreTitleAcceptableUsePolicy);

        TileButtonWebviewFragment tileButtonWebviewFragment = new TileButtonWebviewFragment();
        getMainActivity().addFragmentWithAnimation(tileButtonWebviewFragment, b, "Privacy Policy", "Right", "Right");
    }

    /**
     * One handler for several rows, chosen by view id. A Mixpanel event is recorded only for the
     * community, tutorial and delete cases.
     */
    @OnClick({R.id.fragment_more_tutorial_fl, R.id.fragment_more_user_feedback_fl, R.id.fragment_more_about_us_fl, R.id.fragment_more_shareapp_fl, R.id.fragment_more_sign_out_fl, R.id.fragment_more_delete_button, R.id.item_more_community_fl})
    public void onViewClicked(View view) {
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey());

        switch (view.getId())
        {
            case R.id.item_more_community_fl:
                mixpanel.track("More - Community Pressed");

                Bundle bundle = new Bundle();
                // The current community goes in as a serializable argument and is null when none
                // is selected.
                bundle.putSerializable("container", currentEvent);
                CommunityProfileDialogFragment communityProfileDialogFragment = new CommunityProfileDialogFragment();
                getMainActivity().addFragmentWithAnimation(communityProfileDialogFragment, bundle, TAG, "Right", "Right");
                break;
            case R.id.fragment_more_tutorial_fl:
                mixpanel.track("More - Tutorial Pressed");

                startActivity(new Intent(getActivity(), TutorialActivity.class));
                break;
            case R.id.fragment_more_user_feedback_fl:
                openFeedback();
                break;
            case R.id.fragment_more_about_us_fl:
                AboutFragment aboutFragment = new AboutFragment();
                getMainActivity().addFragmentWithAnimation(aboutFragment, null, AboutFragment.class.getName(), "Bottom", "Bottom");
                break;
            case R.id.fragment_more_shareapp_fl:
                // Shares the app address as plain text, aimed at the first installed activity
                // whose lowercased package name starts with the checked prefix. If none matches,
                // the intent is replaced with a browser view of a web sharer URL carrying the same
                // address.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://eventapp.example");

                final PackageManager pm = getActivity().getPackageManager();
                final List<ResolveInfo> matches = pm.queryIntentActivities(sharingIntent, 0);
                boolean isApp = false;
                for (final ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                        sharingIntent.setPackage(info.activityInfo.packageName);
                        isApp = true;
                        break;
                    }
                }

                if (isApp == false) {
                    String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + "https://eventapp.example";
                    sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                }

                this.startActivity(sharingIntent);
                break;
            case R.id.fragment_more_sign_out_fl:
                showLogoutDialog();
                break;
            // Asks for confirmation first. Only the right button starts deleteAccount; the left
            // button's handler is empty.
            case R.id.fragment_more_delete_button:
                mixpanel.track("More - Delete Pressed");

                // Init alert dialog
                NAlertDialogOptions dialogOptions = new NAlertDialogOptions();
                // Touches outside the dialog do not close it, so the user has to pick one of the
                // buttons.
                dialogOptions.setCanceledOnTouchOutside(false);
                dialogOptions.setTypefaces(App.fontBold, App.fontRegular, App.fontBold);
                dialogOptions.setTheme(R.layout.dialog_two_buttons_red_confirm);
                dialogOptions.setTexts(App.appData.getTranslation().editProfileDeleteAccount, App.appData.getTranslation().editProfileConfirmDeleteAccount,
                        App.appData.getTranslation().utilCancel, App.appData.getTranslation().utilDelete);

                NAlertDialog dialog = new NAlertDialog(getActivity(), dialogOptions, new AlertClickListener()
                {
                    @Override
                    public void onLeftClick()
                    {

                    }

                    @Override
                    public void onRightClick()
                    {
                        deleteAccount();
                    }
                });
                dialog.applyOptions();
                dialog.show();
                break;
        }
    }

    /**
     * Opens the feedback form in the in-app web view, titled with the translated feedback subject.
     */
    private void openFeedback() {
        Bundle bundle = new Bundle();

        bundle.putString("url", "https://forms.example/to/feedback");
        bundle.putString("title", App.appData.getTranslation().feedbackEmailSubject);

        TileButtonWebviewFragment tileButtonWebviewFragment = new TileButtonWebviewFragment();
        getMainActivity().addFragmentWithAnimation(tileButtonWebviewFragment, bundle, "Web Feedback", "Right", "Right");
    }

    /**
     * Confirmation dialog with no title. Only the right button acts, calling the main activity's
     * logout.
     */
    private void showLogoutDialog()
    {
        // Init alert dialog
        NAlertDialogOptions dialogOptions = new NAlertDialogOptions();
        dialogOptions.setCanceledOnTouchOutside(false);
        dialogOptions.setTypefaces(App.fontBold, App.fontRegular, App.fontBold);
        dialogOptions.setTheme(R.layout.dialog_two_buttons_red_confirm);
        dialogOptions.setTexts(null, App.appData.getTranslation().myProfileLogoutAlert,
                App.appData.getTranslation().utilCancel, App.appData.getTranslation().myProfileLogout);

        NAlertDialog dialog = new NAlertDialog(getActivity(), dialogOptions, new AlertClickListener()
        {
            @Override
            public void onLeftClick()
            {

            }

            @Override
            public void onRightClick()
            {
                getMainActivity().logout();
            }
        });
        dialog.applyOptions();
        dialog.show();
    }

    /**
     * An unsuccessful response and a network failure both show a connection error dialog whose
     * retry calls deleteAccount again, so the request repeats for as long as the user retries. On
     * success a translated toast is shown and the user is logged out. Both paths check getActivity
     * because the fragment may be detached by the time the answer arrives.
     */
    private void deleteAccount()
    {
        Callback<GenericResponse<MessageResponse>> callback = new Callback<GenericResponse<MessageResponse>>()
        {
            @Override
            public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response)
            {
                if (!response.isSuccessful())
                {
                    Logger.error(TAG, response.message());
                    if (getActivity() != null)
                    {
                        DialogHelper.showConnectionErrorDialog(getActivity(), false, new DialogHelper.RetryCallback()
                        {
                            @Override
                            public void onRetry()
                            {
                                deleteAccount();
                            }
                        });
                    }
                } else
                {
                    if (getActivity() != null)
                    {
                        ToastUtil.showToast(getActivity(), App.appData.getTranslation().editProfileDeleteCompleted);
                        getMainActivity().logout();
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t)
            {
                if (getActivity() != null)
                {
                    DialogHelper.showConnectionErrorDialog(getActivity(), false, new DialogHelper.RetryCallback()
                    {
                        @Override
                        public void onRetry()
                        {
                            deleteAccount();
                        }
                    });
                }
            }
        };

        ApiClient.getInstance().getEndpoints().postDeleteuser().enqueue(callback);
    }

    /**
     * Each row opens the same ListProfileFragment; which list it shows depends only on the
     * BUNDLE_INTERESTED_TYPE value set here.
     */
    @OnClick({R.id.fragment_more_rec_interstedinyou_fl, R.id.fragment_more_rec_skipped_fl, R.id.fragment_more_rec_interested_fl})
    public void onListClicked(View view)
    {
        Bundle bundle = new Bundle();
        switch (view.getId())
        {
            case R.id.fragment_more_rec_interstedinyou_fl:
                bundle.putString("BUNDLE_INTERESTED_TYPE", "interested_in_you");
                getMainActivity().addFragmentWithAnimation(new ListProfileFragment(), bundle, TAG, "Right", "Right");
                break;
            case R.id.fragment_more_rec_interested_fl:
                bundle.putString("BUNDLE_INTERESTED_TYPE", "interested");
                getMainActivity().addFragmentWithAnimation(new ListProfileFragment(), bundle, TAG, "Right", "Right");
                break;
            case R.id.fragment_more_rec_skipped_fl:
                bundle.putString("BUNDLE_INTERESTED_TYPE", "skipped");
                getMainActivity().addFragmentWithAnimation(new ListProfileFragment(), bundle, TAG, "Right", "Right");
                break;
        }
    }

    /**
     * The scan row opens the barcode scanner with no arguments. The other two rows open
     * ListProfileFragment with the scanned or scanned_you type.
     */
    @OnClick({R.id.fragment_more_scan_scan_fl, R.id.fragment_more_scan_list_fl, R.id.fragment_more_scan_scannedlist_fl})
    public void onScanViewPressed(View view) {
        Bundle b = new Bundle();

        switch(view.getId()) {
            case R.id.fragment_more_scan_scan_fl:
                getMainActivity().addFragmentWithAnimation(new BarcodeFragment(), null, BarcodeFragment.class.getSimpleName(), "right", "right");
                break;
            case R.id.fragment_more_scan_list_fl:
                b.putString("BUNDLE_INTERESTED_TYPE", "scanned");
                getMainActivity().addFragmentWithAnimation(new ListProfileFragment(), b, TAG, "Right", "Right");
                break;
            case R.id.fragment_more_scan_scannedlist_fl:
                b.putString("BUNDLE_INTERESTED_TYPE", "scanned_you");
                getMainActivity().addFragmentWithAnimation(new ListProfileFragment(), b, TAG, "Right", "Right");
                break;
        }
    }

    /**
     * Refreshes the profile header name and picture when a SelectEvent is posted.
     */
    @Subscribe
    public void onProfileUpdated(SelectEvent event) {
        updateProfileHeader();
    }

    /**
     * Refreshes the event program row when a ConnectedEvent is posted.
     */
    @Subscribe
    public void onEventProgramLoaded(ConnectedEvent event) {
        updateEventProgramVisibility();
    }

    /**
     * Uses the scan id cached for the community's group id when there is one. Otherwise it starts
     * a fetch whose result comes back later through onQRCodeReturned. The button is made visible
     * only by setQRCodeText, so without a scan id this method changes nothing on screen.
     */
    private void setupQRCode() {
        if (App.appData.getCurrentCommunity() != null) {
            if (App.appData.getLabel(App.appData.getCurrentCommunity().getGroupId()) != null) {
                // Add QR code
                setQRCodeText(App.appData.getLabel(App.appData.getCurrentCommunity().getGroupId()));
            } else {
                // Fetch scan id
                QrCodeScanService.getInstance().fetchQrCodeScanId(App.appData.getCurrentCommunity().getGroupId());
            }
        }
    }

    /**
     * Stores the scan id in the button's tag for showQRCode to read back, and replaces
     * [event_name] in the translated text with the community name. For example, a text of "Code
     * for [event_name]" and a name of "Expo" gives "Code for Expo".
     */
    private void setQRCodeText(String qrCode) {
        qrCodeButton.setTag(qrCode);
        qrCodeButtonText.setText(App.appData.getTranslation().moreQRCodeText.replace("[event_name]", App.appData.getCurrentCommunity().getName()));
        qrCodeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the tag set by setQRCodeText as ARGS_SCAN_ID, opening the screen through the static
     * main activity instance.
     */
    @OnClick(R.id.qr_code_button_container)
    public void showQRCode() {
        // Show QR code
        ProfileQRCodeFragment profileQRCodeFragment = new ProfileQRCodeFragment();
        Bundle b = new Bundle();
        b.putString("ARGS_SCAN_ID", (String) qrCodeButton.getTag());
        MainFragmentActivity.getInstance().addFragmentWithAnimation(
                profileQRCodeFragment,
                b,
                ThingPopupFragment.class.getName(),
                "Right", "Right");
    }

    /**
     * Drops results whose event id differs from the current community's group id, such as a late
     * answer after switching events. A matching scan id is cached under that group id and shown on
     * the button.
     */
    @Subscribe
    public void onQRCodeReturned(QrCodeScanResultEvent e) {
        if (App.appData.getCurrentCommunity() != null && App.appData.getCurrentCommunity().getGroupId() == e.getEventId()) {
            App.appData.putLabel(e.getScanId(), App.appData.getCurrentCommunity().getGroupId());
            setQRCodeText(e.getScanId());
        }
    }
}
