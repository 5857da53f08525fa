/*
 * Shows one category of users (interested, interested in you, skipped, scanned or scanned you) as
 * a paged list with a name search on top. The list shown is normally the shared per-category list
 * in App.appData: updateConnectionState fetches a page from the server and merges it in.
 * loadSearchResults instead fills the fragment's own searchResults and points the adapter at that
 * list. The scroll listener drives paging by bumping page and calling whichever loader matches
 * searchQuery, gated by isLoading and noMoreResults, and restartSearch resets paging on each query
 * change. Tapping an entry opens a chat or a profile popup, and a local broadcast can remove the
 * last opened entry.
 */
package com.zenredor.menu.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.eventbus.ModelEvent;
import com.zenredor.fragments.BaseFragmentNew;
import com.zenredor.lists.ListExpandedAdapter;
import com.zenredor.profile.ThingPopupFragment;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.NoInternetException;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.ScannedThing;
import com.zenredor.util.retrofit.models.UserListResponse;
import com.zenredor.util.retrofit.models.UserProfile;
import com.remode.R;

import dk.taltaren.utils.Logger;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class ListProfileFragment extends BaseFragmentNew {

    @Bind(R.id.toolbar_back_arrow_ll) LinearLayout toolbarBackArrowLl;
    @Bind(R.id.toolbar_title) TextView toolbarTitle;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.search_et) EditText searchEt;
    @Bind(R.id.activity_main_loading_edge_iv) ImageView activityMainLoadingEdgeIv;
    @Bind(R.id.activity_main_loading_dot_iv) ImageView activityMainLoadingDotIv;
    @Bind(R.id.loading_animation_fl) FrameLayout loadingAnimationFl;
    @Bind(R.id.attendee_list_rv) RecyclerView listExpandedRv;
    @Bind(R.id.attendee_list_pb) ProgressBar listExpandPb;
    @Bind(R.id.search_pb) ProgressBar listSearchPb;
    @Bind(R.id.question_icon) ImageView questionIcon;
    @Bind(R.id.search_clear_button) ImageButton clearSearchButton;

    /**
     * Set when a page comes back empty; it stops the scroll listener from requesting further pages
     * until restartSearch clears it.
     */
    private boolean noMoreResults;

    /**
     * True while a list or search request is in flight, so scrolling cannot queue a second request
     * on top of it.
     */
    private boolean isLoading;
    /**
     * Kept so that onDestroyView unregisters the same receiver instance that onViewReady
     * registered.
     */
    private BroadcastReceiver deleteReceiver;
    /**
     * Accumulates search hits across pages. It is cleared on page 1 of a search and handed to the
     * adapter in place of the shared category list.
     */
    private final ArrayList<UserProfile> searchResults = new ArrayList<>();

    public LinearLayoutManager layoutManager;
    public RecommendationAdapter adapter;
    private Animation pulseAnimation;

    public static final String TAG = ListProfileFragment.class.getName();

    public String url = "";
    public String layout = "";
    /**
     * Page numbers start at 1, and page is the value sent by both updateConnectionState and
     * loadSearchResults.
     */
    public int page = 1;
    public int searchPage = 1;

    public String searchQuery = "";
    public String interestType = "interested";
    /**
     * Index of the entry last opened in the profile popup, or -1 when none; the delete receiver
     * removes the entry at this index.
     */
    public int selectedPosition = -1;

    /**
     * Scratch values for the load-more check; lastVisibleItem holds the layout manager's total
     * item count, not a position.
     */
    private int firstVisibleItem, lastVisibleItem, visibleItemCount;

    /**
     * Binds the views, registers the delete receiver, and sets up the title, search and list from
     * the fragment arguments, then loads page 1. getArguments() must be non-null and carry url and
     * layout. BUNDLE_INTERESTED_TYPE is optional, and interestType stays interested when it is
     * absent.
     */
    @Override
    public void onViewReady(View savedInstanceState) {
        ButterKnife.bind(this, savedInstanceState);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
            deleteReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Removal happens only for the interested_in_you list, and only while
                    // selectedPosition still indexes inside the shared list, so an index past the
                    // end is ignored instead of throwing.
                    if (selectedPosition != -1 && adapter != null && interestType.equalsIgnoreCase("interested_in_you") && selectedPosition < App.appData.getGroupsByCategory(interestType).size()) {
                        App.appData.getGroupsByCategory(interestType).remove(selectedPosition);
                        adapter.notifyDataSetChanged();
                    }
                }
            },
            new IntentFilter("BROADCAST_RECOMMENDATION_LIST_DELTE")
        );

        url = getArguments().getString("url");
        layout = getArguments().getString("layout");
        page = 1;

        // The title stays blank when interestType matches none of the five categories tested
        // below.
        toolbarTitle.setText(" ");

        if (getArguments().getString("BUNDLE_INTERESTED_TYPE") != null) interestType = getArguments().getString("BUNDLE_INTERESTED_TYPE");

        // The help icon is hidden first and shown again only for the two scanned categories.
        questionIcon.setVisibility(View.GONE);
        if (interestType.equalsIgnoreCase("interested_in_you")) {
            toolbarTitle.setText(App.appData.getTranslation().homeInterestedInYou);
        } else if (interestType.equalsIgnoreCase("interested")) {
            toolbarTitle.setText(App.appData.getTranslation().homeInterested);
        } else if (interestType.equalsIgnoreCase("skipped")) {
            toolbarTitle.setText(App.appData.getTranslation().homeSkipped);
        } else if (interestType.equalsIgnoreCase("scanned_you")) {
            toolbarTitle.setText(App.appData.getTranslation().scannedByListLabel);
            questionIcon.setVisibility(View.VISIBLE);
        } else if (interestType.equalsIgnoreCase("scanned")) {
            toolbarTitle.setText(App.appData.getTranslation().scannedListLabel);
            questionIcon.setVisibility(View.VISIBLE);
        }

        // The pulse animation on the loading edge image keeps running until onStop clears it.
        pulseAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
        activityMainLoadingEdgeIv.setVisibility(View.VISIBLE);
        activityMainLoadingEdgeIv.startAnimation(pulseAnimation);
        searchEt.setHint(App.appData.getTranslation().exhibitorListSearchForName);

        /*
            Listener for the searching: searches once the input has at
            least 3 characters, reloads the full list when it is cleared.
        */
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds text.
                clearSearchButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                // Example: typing a, ab, abc runs a search only at abc, and each further character
                // restarts it from page 1. Deleting back to one or two characters keeps the
                // previous results, while emptying the field reloads the full category list.
                if (s.toString().length() >= 3) {
                    searchQuery = searchEt.getText().toString();
                    restartSearch();
                } else if (s.toString().length() == 0) {
                    searchQuery = "";
                    restartSearch();
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });

        /* Trigger search when search button is pressed on keyboard */
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard search action searches at any length, including the one or two
                // characters the watcher ignores. An empty field sends an empty query, which
                // restartSearch treats as reloading the full list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchQuery = searchEt.getText().toString();
                    restartSearch();
                    handled = true;
                }
                return handled;
            }
        });

        // The adapter starts on the shared category list object itself, so changes
        // updateConnectionState makes to that list show after notifyDataSetChanged.
        adapter = new RecommendationAdapter(getActivity(), App.appData.getGroupsByCategory(interestType), layout, new ListExpandedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Entries whose userId is null or -1 cannot be opened; -1 is the id given to
                // pending scanned codes in updateConnectionState.
                if (position < adapter.getItemCount() && adapter.getItem(position) != null && adapter.getItem(position).getUserId() != null && adapter.getItem(position).getUserId() != -1) {
                    long targetUserId = adapter.getItem(position).getUserId();

                    // interested_in_you opens a chat. Every other category opens the profile
                    // popup, with swipe buttons hidden for interested and skipped and shown for
                    // the rest.
                    if ("interested_in_you".equalsIgnoreCase(interestType)) {
                        MainFragmentActivity.getInstance().openChatWithSwipeButtons(targetUserId);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putLong("USER_ID", targetUserId);
                        bundle.putSerializable("BUNDLE_USER", null);
                        bundle.putSerializable("BUNDLE_COMMUNITY", App.getInstance().appData.getCommunity());
                        bundle.putBoolean("BUNDLE_SHOW_TOOLBAR", true);
                        if (interestType.equalsIgnoreCase("interested") || interestType.equalsIgnoreCase("skipped")) {
                            bundle.putBoolean("BUNDLE_SHOW_SWIPE_BUTTONS", false);
                        } else {
                            bundle.putBoolean("BUNDLE_SHOW_SWIPE_BUTTONS", true);
                        }
                        bundle.putBoolean("BUNDLE_ARTIFICIAL_MATCH", true);
                        // Only this branch records the position, which the delete receiver then
                        // reads.
                        selectedPosition = position;
                        getMainActivity().addFragmentWithAnimation(new ThingPopupFragment(), bundle, ThingPopupFragment.class.getSimpleName(), "Right", "Right");
                    }
                }
            }
        });
        listExpandedRv.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        listExpandedRv.setLayoutManager(layoutManager);
        // Posted so it runs after the first layout pass, halting any scroll already under way.
        listExpandedRv.post(new Runnable() {
            @Override
            public void run() {
                listExpandedRv.stopScroll();
            }
        });

        listExpandedRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load. Example: first visible 15, 5 children
                // on screen and 20 items gives 15 + 5 >= 20, so the next page is requested; with
                // first visible 14 it is not.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();
                    // Load more event
                    if ((firstVisibleItem + visibleItemCount) >= lastVisibleItem && !noMoreResults && !isLoading) {
                        // Both counters advance before either request is made, and
                        // loadSearchResults also sends page rather than searchPage.
                        page++;
                        searchPage++;
                        if (searchQuery.length() == 0) {
                            updateConnectionState();
                        } else {
                            loadSearchResults();
                        }
                    }
                }
            }
        });
        // Loads page 1 of the category once the view is set up.
        updateConnectionState();
    }

    @Override
    public void onStop() {
        // The null check is needed because onStop can run after the views have been unbound.
        if (activityMainLoadingEdgeIv != null) activityMainLoadingEdgeIv.clearAnimation();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewReady, which runs again for each new view.
        if (deleteReceiver != null) LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deleteReceiver);
        super.onDestroyView();
    }

    @Override
    public void loadData() {

    }

    @OnClick(R.id.search_clear_button)
    public void clearSearch(View view) {
        searchEt.getText().clear();
    }

    /**
     * Reloads using the current page value without resetting page or noMoreResults.
     */
    @Subscribe
    public void onUserConnectionsChanged(ModelEvent event) {
        updateConnectionState();
    }

    /**
     * Opens the scan help article in the app's web view.
     */
    @OnClick(R.id.question_icon)
    public void openInfo() {
        MainFragmentActivity.openWebview("https://docs.example/article/7-how-to-scan-a-badge", "Scan Help", "Scan Help");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_expanded;
    }

    /**
     * Fetches page number page of interestType and merges it into the shared category list. If
     * there is no current user, nothing is requested and listExpandPb stays visible. For scanned
     * on page 1, the list is first rebuilt locally so pending codes and known scans show before
     * the reply.
     */
    public void updateConnectionState() {

        listExpandPb.setVisibility(View.VISIBLE);

        if (App.getInstance().getCurrentUser() != null) {

            if (interestType.equalsIgnoreCase("scanned") && page == 1) {
                App.appData.getGroupsByCategory(interestType).clear();
                for (String code : App.appData.getFollowedTags()) {
                    UserProfile user = new UserProfile();
                    // The -1 id marks a pending code, so the click handler ignores this entry.
                    user.setUserId(-1);
                    user.setName(App.getInstance().appData.getTranslation().scanListHeader + " " + code);
                    user.setHeadline(App.getInstance().appData.getTranslation().scanListWaitingForConnection);
                    App.appData.getGroupsByCategory(interestType).add(user);
                }
                if (listSearchPb != null) {
                    listSearchPb.setVisibility(View.GONE);
                    loadingAnimationFl.setVisibility(View.GONE);
                }

                // On the first page of the scan list, the list is rebuilt from the locally stored
                // scans before the server reply arrives.
                // (The list is cleared above, before the pending codes are added.)
                for (ScannedThing scanned : App.appData.getTags()) {
                    UserProfile user = new UserProfile();
                    user.setUserId(scanned.getThingId());
                    user.setName(scanned.getName());
                    user.setHeadline(scanned.getDescription());
                    user.setDetails(scanned.getLabel());
                    App.appData.getGroupsByCategory(interestType).add(user);
                }

            }

            // Set before enqueueing so the scroll listener cannot fire a duplicate request; both
            // callbacks clear it.
            isLoading = true;
            ApiClient.getInstance().getEndpoints().getInterestList(interestType, App.appData.getProfile().getCurrentContainerId(), page).enqueue(new Callback<UserListResponse>() {
                @Override
                public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                    isLoading = false;

                    // loadingAnimationFl is null once the views are unbound, so these UI updates
                    // are skipped when the reply arrives after the view is gone.
                    if (loadingAnimationFl != null) {
                        listExpandPb.setVisibility(View.GONE);
                        loadingAnimationFl.setVisibility(View.GONE);
                    }

                    if (response.isSuccessful()) {

                        // An empty page marks the end of the list; after a non-empty page,
                        // noMoreResults keeps its current value.
                        if (response.body().data.size() == 0)
                            noMoreResults = true;

                        if (interestType.equalsIgnoreCase("scanned")) {

                            // Each returned user is matched to a local scan by id. A match
                            // refreshes that scan and its list entry in place without adding a
                            // second entry, while an unknown id becomes a new stored scan and a
                            // new list entry.
                            for (int i = 0; i < response.body().data.size(); i++) {

                                ScannedThing scanned = null;
                                for (ScannedThing currentScan : App.appData.getTags()) {
                                    if (response.body().data.get(i).getUserId().equals(currentScan.getThingId())) {
                                        scanned = currentScan;
                                        break;
                                    }
                                }

                                if (scanned != null) {
                                    scanned.setStatus("0");
                                    scanned.setName(response.body().data.get(i).getName());
                                    scanned.setDescription(response.body().data.get(i).getHeadline());
                                    scanned.setLabel(response.body().data.get(i).getDetails());

                                    UserProfile localProfile = null;

                                    for (UserProfile profile : App.appData.getGroupsByCategory(interestType)) {
                                        if (profile.getUserId().equals(response.body().data.get(i).getUserId())) {
                                            localProfile = profile;
                                            break;
                                        }
                                    }
                                    if (localProfile != null) {
                                        localProfile.setDetails(response.body().data.get(i).getDetails());
                                        localProfile.setHeadline(response.body().data.get(i).getHeadline());
                                        localProfile.setName(response.body().data.get(i).getName());
                                    }

                                } else {
                                    ScannedThing item = new ScannedThing();
                                    item.setStatus("0");
                                    item.setThingId(response.body().data.get(i).getUserId());
                                    item.setName(response.body().data.get(i).getName());
                                    item.setDescription(response.body().data.get(i).getHeadline());
                                    item.setLabel(response.body().data.get(i).getDetails());
                                    App.appData.addTag(item);
                                    Logger.debug(TAG, "usersList add: " + response.body().data.get(i));
                                    App.appData.getGroupsByCategory(interestType).add(response.body().data.get(i));
                                }

                            }

                        } else {
                            // Other categories replace the list on page 1 and append to it on
                            // later pages.
                            if (page == 1) App.appData.getGroupsByCategory(interestType).clear();
                            App.appData.getGroupsByCategory(interestType).addAll(response.body().data);
                        }

                        // Points the adapter back at the shared list, which also replaces
                        // searchResults if a search had set it.
                        adapter.setItems(App.appData.getGroupsByCategory(interestType));
                        adapter.notifyDataSetChanged();

                        if (listSearchPb != null) {
                            listSearchPb.setVisibility(View.GONE);
                            loadingAnimationFl.setVisibility(View.GONE);
                        }

                    } else {
                        Logger.error(TAG, response.message());
                    }
                }

                @Override
                public void onFailure(Call<UserListResponse> call, Throwable t) {
                    isLoading = false;

                    loadingAnimationFl.setVisibility(View.GONE);
                    listExpandPb.setVisibility(View.GONE);

                    Logger.error(TAG, t.getMessage());

                    // When offline, the cached shared list is shown; any other failure leaves the
                    // adapter's current items in place.
                    if (t instanceof NoInternetException) {
                        adapter.setItems(App.appData.getGroupsByCategory(interestType));
                        adapter.notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * Called on every query change: paging starts over at 1 and noMoreResults is cleared so
     * scrolling can load again. An empty query reloads the shared category list, and anything else
     * runs a server search.
     */
    public void restartSearch() {
        page = 1;
        searchPage = 1;
        noMoreResults = false;
        if (searchQuery.length() == 0) {
            // Redraws at once with the list the adapter already holds, before the reload reply
            // arrives.
            adapter.notifyDataSetChanged();
            updateConnectionState();
        } else {
            loadSearchResults();
        }
    }

    /**
     * Requests page number page of the search for searchQuery within interestType and shows the
     * accumulated hits. It needs a non-null current user, because that user's container id is sent
     * with the request.
     */
    public void loadSearchResults() {

        listSearchPb.setVisibility(View.VISIBLE);

        isLoading = true;
        ApiClient.getInstance().getEndpoints().getInterestedSearchList(interestType, App.getInstance().getCurrentUser().getCurrentContainerId(), searchQuery, page).enqueue(new Callback<DataList<UserProfile>>() {
            @Override
            public void onResponse(Call<DataList<UserProfile>> call, Response<DataList<UserProfile>> response) {
                isLoading = false;

                if (listSearchPb != null) {
                    listSearchPb.setVisibility(View.GONE);
                    loadingAnimationFl.setVisibility(View.GONE);
                }

                if (response.isSuccessful()) {

                    // Example: an empty page 1 falls through and shows an empty list, while an
                    // empty page 3 returns early so the hits of pages 1 and 2 stay shown.
                    if (response.body().data.size() == 0) {
                        noMoreResults = true;
                        if (page > 1)
                            return;
                    }

                    // Search results are collected in their own list and are never written into
                    // the shared user list.
                    if (page == 1) searchResults.clear();
                    searchResults.addAll(response.body().data);
                    adapter.setItems(searchResults);
                    adapter.notifyDataSetChanged();

                    if (listSearchPb != null) {
                        listSearchPb.setVisibility(View.GONE);
                        loadingAnimationFl.setVisibility(View.GONE);
                    }

                } else {
                    Logger.error(TAG, response.message());
                }
            }

            @Override
            public void onFailure(Call<DataList<UserProfile>> call, Throwable t) {
                isLoading = false;
                Logger.error(TAG, t.getMessage());
                if (listSearchPb != null) {
                    listSearchPb.setVisibility(View.GONE);
                    loadingAnimationFl.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Pops this fragment, then hides the keyboard the search field may have opened.
     */
    @OnClick(R.id.toolbar_back_arrow_ll)
    public void onViewClicked() {
        getMainActivity().popBackStack();
        getMainActivity().hideKeyboard();
    }

}
