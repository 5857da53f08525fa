/*
 * Shows an overlay with three community lists: joined communities and recommended ones, swapped by
 * a ViewSwitcher, plus server search results that appear as the user types. initViews wires the
 * views, adapters and a local broadcast receiver, and loadData relies on it having created
 * joinedAdapter before loadData starts both network loads and reorders and shows the cached joined
 * list. The joined and recommended adapters read the app-wide lists in App.appData, which the
 * Retrofit callbacks clear and refill in place before notifying the adapters. Search results live
 * in this fragment's own list, and only the response to the most recent query is applied.
 */
package com.zenredor.menu.swipe.Community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.base.BaseFragment;
import com.zenredor.menu.swipe.SwipeFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TintHelper;
import com.zenredor.util.adapters.CommunityFilterAdapter;
import com.zenredor.util.adapters.CommunityListAdapter2;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.Group;
import com.remode.R;
import dk.taltaren.controllers.ControllerUtil;
import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityFilterDialogFragment extends BaseFragment 
{
    public static final String      TAG                 = CommunityFilterDialogFragment.class.getSimpleName();

    private FilterListener          filterListener;
    CommunityFilterAdapter          discoverAdapter;
    CommunityFilterAdapter          searchAdapter;
    CommunityListAdapter2           joinedAdapter;
    BroadcastReceiver               communityReceiver;
    private View                    closeButton;
    private Button                  joinedButton;
    private Button                  discoverButton;
    private EditText                searchField;
    private ViewSwitcher            viewSwitcher;
    private ListView                joinedList;
    private ListView                discoverList;
    private ListView                searchList;
    private TextView                noSearchText;
    @Bind(R.id.search_clear_button) View searchClearButton;
    private FrameLayout             noSearchLayout;
    private ProgressBar             searchProgress;
    /**
     * Backing list of searchAdapter, which was built over this instance, so it is cleared and
     * refilled in place rather than replaced.
     */
    ArrayList<Group> searchResults = new ArrayList<>();
    /**
     * Query of the most recent search request, or null once the field is emptied; search callbacks
     * compare against it to drop stale responses.
     */
    private String                  latestSearchQuery;


    public interface FilterListener 
    {
        
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.dialog_fragment_community_filter;
    }

    @Override
    public void loadData()
    {
        // Both loads are asynchronous, so the promotion and notify below act on the cached lists;
        // the joined callback repeats the promotion and visibility update when fresh data arrives.
        loadJoinedCommunities();
        loadRecommendedCommunities();
        promoteCurrentCommunity();
        joinedAdapter.notifyDataSetChanged();
        updateJoinedVisibility();
    }

    @Override
    public void initViews(View rootView)
    {
        // Sets searchClearButton and its click handler through the view binder; every other view
        // is looked up by id below.
        ButterKnife.bind(this, rootView);
        closeButton = rootView.findViewById(R.id.community_overlay_close_ibtn);
        joinedButton = (Button) rootView.findViewById(R.id.community_overlay_joined_btn);
        discoverButton = (Button) rootView.findViewById(R.id.community_overlay_discover_btn);
        searchField = (EditText) rootView.findViewById(R.id.community_overlay_search_et);
        noSearchText = (TextView)rootView.findViewById(R.id.dialog_fragment_community_filter_no_search_tv);
        noSearchLayout = (FrameLayout)rootView.findViewById(R.id.dialog_fragment_community_filter_no_search_fl);
        viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.community_overlay_vs);
        joinedList = (ListView) rootView.findViewById(R.id.community_overlay_joined_lv);
        discoverList = (ListView) rootView.findViewById(R.id.community_overlay_discover_lv);
        searchList = (ListView)rootView.findViewById(R.id.community_overlay_search_lv);
        searchProgress = (ProgressBar)rootView.findViewById(R.id.community_overlay_search_pb);

        noSearchText.setText(App.getInstance().appData.getTranslation().communitiesSearchNoneFound);
        
        joinedButton.setTextColor(TintHelper.textColorStateList());
        discoverButton.setTextColor(TintHelper.textColorStateList());

        TintHelper.tintBackgroundDrawable(joinedButton);
        TintHelper.tintBackgroundDrawable(discoverButton);
        TintHelper.tintListScrollBar(joinedList);
        TintHelper.tintListScrollBar(discoverList);
        
        // timeEvent starts a Mixpanel timer for this event name; closeOverlay tracks the same
        // name, so that event records the time spent in the overlay.
        final MixpanelAPI tracker = MixpanelAPI.getInstance(getContext(), AppConfig.getInstance().getMixpanelKey());
        tracker.track("Community Overlay - Arrived");
        tracker.timeEvent("Community Overlay - Time Spent");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.track("Community Overlay - Dismiss");
                closeOverlay();
            }
        });

        joinedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The disabled button marks the selected tab; child 0 of the switcher is the
                // joined list and child 1 the discover list.
                joinedButton.setEnabled(false);
                discoverButton.setEnabled(true);
                viewSwitcher.setDisplayedChild(0);
            }
        });

        discoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinedButton.setEnabled(true);
                discoverButton.setEnabled(false);
                viewSwitcher.setDisplayedChild(1);
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean didHandle = false;
                // Only the search action is consumed; any other action returns false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ControllerUtil.hideKeyboard(getActivity());
                    searchCommunities(v.getText().toString().trim());
                    didHandle = true;
                }
                return didHandle;
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                searchClearButton.setVisibility(TextUtils.isEmpty(charSequence) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The no-results message is hidden on every edit and is shown again only by a
                // successful response with no groups.
                noSearchLayout.setVisibility(View.GONE);
                if (editable.toString().trim().length() > 0) {
                    searchList.setVisibility(View.VISIBLE);
                    // The threshold counts untrimmed characters while the query is trimmed, so "ab
                    // " (three characters) searches for "ab", and shorter text only shows the
                    // search list.
                    if (editable.toString().length() >= 3) {
                        searchCommunities(editable.toString().trim());
                    }
                } else {
                    searchList.setVisibility(View.GONE);
                    // Nulling latestSearchQuery makes every request still in flight fail the query
                    // check in its callback, so an old reply cannot refill the cleared list.
                    searchResults.clear();
                    latestSearchQuery = null;
                    searchProgress.setVisibility(View.GONE);
                }
            }
        });
        
        joinedButton.setText(App.appData.getTranslation().communitiesPopupJoined);
        discoverButton.setText(App.appData.getTranslation().communitiesPopupDiscover);
        searchField.setHint(App.appData.getTranslation().communitiesPopupSearchBarPlaceholder);
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{joinedButton, discoverButton, searchField});

        // The adapters hold the shared App.appData lists themselves, so in-place refills by the
        // callbacks appear after notifyDataSetChanged.
        joinedAdapter = new CommunityListAdapter2(this, App.appData.getCommunities());
        discoverAdapter = new CommunityFilterAdapter(this, App.appData.getRecommendedSection(), new CommunityFilterAdapter.FilterListener() {
        });
        searchAdapter = new CommunityFilterAdapter(this, searchResults, new CommunityFilterAdapter.FilterListener() {
        });

        joinedList.setAdapter(joinedAdapter);
        discoverList.setAdapter(discoverAdapter);
        searchList.setAdapter(searchAdapter);
        
        // With no cached joined communities the joined tab is hidden and the discover tab is
        // selected by running its own click handler.
        if (joinedAdapter.getCount() > 0){
            joinedButton.setVisibility(View.VISIBLE);
        }
        else {
            joinedButton.setVisibility(View.GONE);
            discoverButton.callOnClick();
        }

        // Fires on the "LOCALBROADCAST_COMMUNITY" local broadcast: redraws both lists from the
        // cached data, then fetches the joined communities again; the receiver is unregistered in
        // onDestroyView.
        communityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                discoverAdapter.notifyDataSetChanged();
                joinedAdapter.notifyDataSetChanged();
                loadJoinedCommunities();
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                communityReceiver, new IntentFilter("LOCALBROADCAST_COMMUNITY")
        );
    }

    private void loadJoinedCommunities()
    {
        noSearchLayout.setVisibility(View.GONE);
        joinedAdapter.setListenerEnabled(false);
        ApiClient.getInstance().getEndpoints().getContainers()
                .enqueue(new Callback<DataList<Group>>() {
                    @Override
                    public void onResponse(Call<DataList<Group>> call, Response<DataList<Group>> response) {
                        // An unsuccessful response only writes a debug log; the cached joined list
                        // stays as it was.
                        if (!response.isSuccessful()) {
                            Logger.debug(TAG, "Error: " + response.message());
                        } else {
                            // The list is refilled in place because the adapters reference it;
                            // promotion runs before the notify so the current community is drawn
                            // first.
                            App.getInstance().appData.getCommunities().clear();
                            App.getInstance().appData.getCommunities().addAll(response.body().data);
                            promoteCurrentCommunity();
                            updateJoinedVisibility();
                            discoverAdapter.notifyDataSetChanged();
                            joinedAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<DataList<Group>> call, Throwable t) {

                    }
                });
    }

    /**
     * Shows the joined tab when the cached list has communities; else the discover list (child 1).
     */
    private void updateJoinedVisibility(){
        if (App.getInstance().appData.getCommunities().size()>0)
            joinedButton.setVisibility(View.VISIBLE);
        else{
            joinedButton.setVisibility(View.GONE);
            // Sets the same button and switcher state as the discover button's click handler.
            joinedButton.setEnabled(true);
            discoverButton.setEnabled(false);
            viewSwitcher.setDisplayedChild(1);
        }
    }
    
    private void loadRecommendedCommunities() 
    {
        noSearchLayout.setVisibility(View.GONE);
        ApiClient.getInstance().getEndpoints().getContainerRecommended()
                .enqueue(new Callback<DataList<Group>>() {
                    @Override
                    public void onResponse(Call<DataList<Group>> call, Response<DataList<Group>> response) {
                        if (response.isSuccessful()) {
                            // Refilled in place because discoverAdapter was built over this list;
                            // failed responses leave the old recommendations shown.
                            App.getInstance().appData.getRecommendedSection().clear();
                            App.getInstance().appData.getRecommendedSection().addAll(response.body().data);
                            discoverAdapter.notifyDataSetChanged();
                            joinedAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<DataList<Group>> call, Throwable t)
                    {

                    }
                });
    }

    private void searchCommunities(final String query) {
        // Recorded before sending, so any reply to an earlier query still running no longer
        // matches.
        latestSearchQuery = query;
        noSearchLayout.setVisibility(View.GONE);
        // The progress bar shows until the reply to the latest query arrives or fails.
        searchProgress.setVisibility(View.VISIBLE);
        // The clear button is hidden while the request runs. It comes back when the latest request
        // ends.
        searchClearButton.setVisibility(View.INVISIBLE);
        ApiClient.getInstance().getEndpoints().getSearchContainers(query)
                .enqueue(new Callback<DataList<Group>>() {
                    @Override
                    public void onResponse(Call<DataList<Group>> call, Response<DataList<Group>> response) {
                        // Example: typing "abc" then "abcd" sends two requests; if the "abc" reply
                        // arrives after "abcd" was recorded, it returns here without touching the
                        // results, progress bar or clear button.
                        if (!query.equals(latestSearchQuery)) {
                            return;
                        }
                        if (!response.isSuccessful()) {
                            Logger.debug(TAG, "Response:" + response.message());
                            // getView() is null once the view is destroyed; only the widgets are
                            // skipped then, and the results list below is still updated.
                            if (getView() != null) {
                                searchProgress.setVisibility(View.GONE);
                                searchClearButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (getView() != null) {
                                searchList.setVisibility(View.VISIBLE);
                                searchProgress.setVisibility(View.GONE);
                                searchClearButton.setVisibility(View.VISIBLE);
                            }
                            searchResults.clear();
                            searchResults.addAll(response.body().data);
                            searchAdapter.notifyDataSetChanged();
                            // A successful reply with zero groups shows the no-results layout over
                            // the empty list.
                            if (response.body().data.size() == 0 && noSearchLayout != null) {
                                noSearchLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DataList<Group>> call, Throwable t) {
                        // A failed request restores the progress bar and clear button only when it
                        // was for the latest query and the view still exists.
                        if (query.equals(latestSearchQuery) && getView() != null) {
                            searchProgress.setVisibility(View.GONE);
                            searchClearButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // The joined adapter gets a new listener on each search call; it only logs the change.
        joinedAdapter.setListener(new CommunityListAdapter2.OnChangeListener(){
            @Override
            public void onChanged() {
                Logger.log(TAG, "CommunityFilterChanged");
            }
        });
    }

    // Moves the community currently shown in the swipe screen to the front of the list.
    private void promoteCurrentCommunity() {
        // Example: with communities [A, B, C] and C open in the swipe screen the list becomes [C,
        // A, B]; with no match it is unchanged.
        for (Group community : App.appData.getCommunities()) {
            if (community.getGroupId() == SwipeFragment.getCommunityId()) {
                // The list is changed inside the for-each loop, and the break right after keeps
                // the iterator from being used again, which would throw
                // ConcurrentModificationException.
                App.appData.getCommunities().remove(community);
                App.appData.getCommunities().add(0, community);
                break;
            }
        }
    }

    @OnClick(R.id.search_clear_button)
    public void clearSearch(View v) {
        // Clearing the text triggers afterTextChanged with empty text, which hides the search
        // list, empties the results and drops any pending reply.
        searchField.getText().clear();
    }

    public void closeOverlay() 
    {
        // getActivity() is null once the fragment is detached, so the keyboard is hidden only
        // while attached.
        if (getActivity() != null)
            ControllerUtil.hideKeyboard(getActivity());

        final MixpanelAPI tracker = MixpanelAPI.getInstance(getContext(), AppConfig.getInstance().getMixpanelKey());
        getFragmentManager().popBackStack();
        // Tracking the name passed to timeEvent in initViews sends the event with the time spent
        // since arrival.
        tracker.track("Community Overlay - Time Spent");
    }

    @Override
    public void onDestroyView()
    {
        // The receiver is created in initViews, so the null check covers a view torn down before
        // it was set up.
        if (communityReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(communityReceiver);
        super.onDestroyView();
    }

    public void setAdapterListener(FilterListener listener)
    {
        filterListener = listener;
    }
    
    public void setChangeListener(CommunityListAdapter2.OnChangeListener listener) 
    {
        
    }

    /**
     * Fetches the joined communities again, e.g. after one was deactivated. Does nothing before
     * the views exist.
     */
    public void refresh()
    {
        // joinedAdapter is created in initViews, so a null value means the views and adapters
        // needed by the load do not exist yet.
        if (joinedAdapter != null) {
            loadJoinedCommunities();
        }
    }
}
