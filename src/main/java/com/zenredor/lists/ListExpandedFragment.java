/*
 * Shows a paged list of event cards fetched from the url argument, with a debounced text search
 * over the same endpoint. initViews reads the arguments, builds the adapter over the cached list
 * App.appData.getCardsByCategory(url) and starts loadPromotedList. loadPromotedList puts premium
 * promoted cards at the head of that cache and then calls loadList to append a regular page.
 * Scrolling to the end advances page and searchPage together and fetches the next page in
 * whichever mode searchQuery selects. isLoading and endReached are shared by all request methods
 * and keep the scroll listener from starting overlapping or useless requests.
 */
package com.zenredor.lists;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.zenredor.App;
import com.zenredor.base.BaseFragment;
import com.zenredor.exhibitors.ExhibitorFragment;
import com.zenredor.profile.ThingPopupFragment;
import com.zenredor.util.model.EventCard;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.NoInternetException;
import com.zenredor.util.retrofit.models.DataList;
import com.remode.R;

import dk.taltaren.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one remote list of event cards with paging on scroll and a debounced search. The "url",
 * "layout" and "name" arguments choose what is shown, and loaded items are kept in
 * App.appData.getCardsByCategory(url).
 */
public class ListExpandedFragment extends BaseFragment {

    /**
     * Log tag passed to Logger.error on every failed request.
     */
    public final static String TAG = ListExpandedFragment.class.getName();

    @Bind(R.id.loading_animation_fl)
    FrameLayout loadingAnimationFl;

    public ListExpandedAdapter adapter;
    public LinearLayoutManager layoutManager;

    /**
     * Pulse animation started on the edge image in initViews and cleared in onStop.
     */
    private Animation loadingAnimation;

    /**
     * Scratch values refreshed on each downward scroll to decide whether the last item is in view.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    /**
     * Despite its name this is an item decoration that draws sticky headers from the adapter; it
     * must be invalidated after the data changes or the headers show stale groups.
     */
    private StickyRecyclerHeadersDecoration wrapperAdapter;

    public String url = "";
    public String layout = "";

    /**
     * Both page counters start at 1, are incremented together on each end-of-list scroll and are
     * reset to 1 by refreshList. page feeds loadPromotedList and loadList, while searchPage feeds
     * searchList.
     */
    public int page = 1;
    public int searchPage = 1;
    /**
     * Empty means browse mode; the scroll listener and refreshList use its length to choose
     * between loadList and searchList.
     */
    public String searchQuery = "";
    /**
     * Set when a list or search response comes back with no items, after which the scroll listener
     * requests no more pages; nothing in this class sets it back to false.
     */
    private boolean endReached = false;

    @Bind(R.id.activity_main_loading_edge_iv)
    ImageView activityMainLoadingEdgeIv;
    @Bind(R.id.activity_main_loading_dot_iv)
    ImageView activityMainLoadingDotIv;
    @Bind(R.id.attendee_list_rv)
    RecyclerView listExpandedRv;
    @Bind(R.id.toolbar_back_arrow_ll)
    LinearLayout toolbarBackArrowLl;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.search_et)
    EditText searchEt;
    @Bind(R.id.attendee_list_pb)
    ProgressBar listExpandPb;
    @Bind(R.id.search_pb)
    ProgressBar listSearchPb;
    @Bind(R.id.search_clear_button)
    ImageButton searchClearButton;
    /**
     * Both are created in initViews. The text watcher removes searchRunnable from handler on every
     * change and posts it again, which is what debounces the search.
     */
    Handler handler;
    Runnable searchRunnable;

    private String fragmentName;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_list_expanded;
    }

    @Override
    public void initViews(View view) {
        ButterKnife.bind(this, view);

        // getArguments must be non-null. url and layout are used later without null checks, so
        // both must be present, while an empty or missing name falls back to the translated title.
        url = getArguments().getString("url");
        layout = getArguments().getString("layout");
        fragmentName = getArguments().getString("name");
        // Restarts paging from the first page each time the views are set up.
        page = 1;

        toolbarTitle.setText(TextUtils.isEmpty(fragmentName) ? App.appData.getTranslation().attendeeListTitle : fragmentName);

        loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);

        activityMainLoadingEdgeIv.setVisibility(View.VISIBLE);
        activityMainLoadingEdgeIv.startAnimation(loadingAnimation);

        // Reads the text when it runs, not when it was posted, so after a pause it searches for
        // whatever the field holds at that moment.
        searchRunnable = new Runnable() {
            public void run() {
                searchQuery = searchEt.getText().toString();
                refreshList();
            }
        };

        handler = new Handler();
        searchEt.setHint(App.appData.getTranslation().exhibitorListSearchForName);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchClearButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                if (handler != null) {
                    // Dropping any pending run means only the last change in a burst of typing can
                    // trigger a search.
                    handler.removeCallbacks(searchRunnable);
                }

                // Debounce the search; it only starts from three characters on
                if (s.toString().length() >= 3) {
                    // Example: typing "abc" schedules a search 1000 ms later, and typing "d" 400
                    // ms after that cancels it and schedules "abcd" another 1000 ms out. Going
                    // down to one or two characters cancels without searching. An empty field runs
                    // at once and, through refreshList, reloads the unfiltered list.
                    handler.postDelayed(searchRunnable, 1 * 1000);
                } else if (s.toString().length() == 0) {
                    searchRunnable.run();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Clicks branch on the layout argument, compared ignoring case; any layout other than the
        // three named ones ignores item clicks.
        adapter = new ListExpandedAdapter(getActivity(), App.appData.getCardsByCategory(url), layout, new ListExpandedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (layout.equalsIgnoreCase("exhibitor_list")) {
                    ExhibitorFragment exhibitorFragment = new ExhibitorFragment();
                    Bundle args = new Bundle();
                    args.putLong("USER_ID", adapter.getItem(position).getId());
                    args.putString("layout", layout);
                    args.putString("name", adapter.getItem(position).getTitle());
                    args.putBoolean("BUNDLE_ARTIFICIAL_MATCH", true);
                    exhibitorFragment.setArguments(args);
                    getMainActivity().addFragmentWithAnimation(exhibitorFragment, args, ExhibitorFragment.class.getName(), "Right", "Right");
                } else if (layout.equalsIgnoreCase("attendee_list") || layout.equalsIgnoreCase("product_list")) {
                    ThingPopupFragment thingPopupFragment = new ThingPopupFragment();
                    Bundle args = new Bundle();
                    // Opens the popup only when position is below the size of the cached list;
                    // otherwise the click does nothing.
                    if(App.appData.getCardsByCategory(url).size() > position) {
                        args.putLong("USER_ID", adapter.getItem(position).getId());
                        args.putString("layout", layout);
                        args.putString("name", adapter.getItem(position).getTitle());
                        args.putBoolean("BUNDLE_SHOW_SWIPE_BUTTONS", true);
                        args.putBoolean("BUNDLE_ARTIFICIAL_MATCH", true);
                        thingPopupFragment.setArguments(args);
                        getMainActivity().addFragmentWithAnimation(thingPopupFragment, args, ThingPopupFragment.class.getName(), "Right", "Right");
                    }
                }
            }
        });
        listExpandedRv.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        listExpandedRv.setLayoutManager(layoutManager);

        wrapperAdapter = new StickyRecyclerHeadersDecoration(adapter);
        listExpandedRv.addItemDecoration(wrapperAdapter);
        // Posted so the headers are recalculated after the first layout pass, once item views
        // exist.
        listExpandedRv.post(new Runnable() {
            @Override
            public void run() {
                listExpandedRv.invalidateItemDecorations();
                wrapperAdapter.invalidateHeaders();
            }
        });

        // Loads the next page when scrolled to the end of the list
        listExpandedRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so scrolling up or a pass with dy of 0 never
                // requests a page.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();

                    // Example: first visible 15, 5 visible and 20 total gives 20 >= 20, so the
                    // next page is requested; with 14 first visible the sum is 19 and nothing
                    // happens.
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                        // isLoading blocks a second request while one is in flight; otherwise each
                        // further scroll event would start another.
                        if (!endReached && !isLoading) {
                            page++;
                            searchPage++;
                            if(searchQuery.length() == 0) {
                                loadList();
                            } else {
                                searchList();
                            }
                        }
                    }
                }
            }
        });
        // Starts the first load; loadPromotedList goes on to loadList however its own call ends.
        loadPromotedList();
    }

    @Override
    public void onStop() {
        // The check covers the field having already been cleared by unbind before the fragment
        // stops.
        if(activityMainLoadingEdgeIv != null) {
            activityMainLoadingEdgeIv.clearAnimation();
        }

        super.onStop();
    }

    /**
     * Left empty because loading is started from initViews.
     */
    @Override
    public void loadData() {

    }

    public void loadPromotedList() {
        listExpandPb.setVisibility(View.VISIBLE);
        // Zeroed before the request, so a failed promoted call leaves the adapter treating no
        // items as promoted.
        promotedCount = 0;
        // Builds the promoted variant of url by inserting "promoted/" after "registered/" and
        // appending "&promotion_level=premium", which assumes url already has a query string. For
        // example "a/registered/b?x=1" becomes
        // "a/registered/promoted/b?x=1&promotion_level=premium". Without "registered/" only the
        // parameter is added.
        Call<DataList<EventCard>> call = ApiClient.getInstance().getEndpoints().getGenericUrl(
                url.replace("registered/", "registered/promoted/") + "&promotion_level=premium",
                page);

        call.enqueue(new Callback<DataList<EventCard>>() {
            @Override
            public void onResponse(Call<DataList<EventCard>> call, Response<DataList<EventCard>> response) {
                if (!response.isSuccessful()) {
                    Logger.error(TAG, response.message());
                    loadList();
                } else {
                    // The cache is cleared only here, on a successful promoted call, and then
                    // holds the promoted cards followed by whatever loadList appends. On a
                    // non-successful response the old cache is kept and loadList appends to it.
                    App.appData.getCardsByCategory(url).clear();
                    App.appData.getCardsByCategory(url).addAll(response.body().data);
                    // Tells the adapter how many leading cached items are promoted.
                    promotedCount = response.body().data.size();
                    loadList();
                }
            }

            @Override
            public void onFailure(Call<DataList<EventCard>> call, Throwable t) {
                Logger.error(TAG, t.getMessage());
                listExpandPb.setVisibility(View.GONE);
                loadingAnimationFl.setVisibility(View.GONE);

                if (t instanceof NoInternetException) {
                    // When offline, the cached cards are shown at once with the premium promoted
                    // ones moved up, before loadList tries the network again.
                    adapter.updateItems(promotedFirst(App.appData.getCardsByCategory(url)), promotedCount);
                    adapter.notifyDataSetChanged();
                }
                loadList();
            }
        });
    }

    public void loadList() {
        listExpandPb.setVisibility(View.VISIBLE);
        Call<DataList<EventCard>> call = ApiClient.getInstance().getEndpoints().getGenericUrl(url, page);

        // Set before enqueueing and cleared in both callbacks, so the scroll listener waits for
        // this page.
        isLoading = true;
        call.enqueue(new Callback<DataList<EventCard>>() {
            @Override
            public void onResponse(Call<DataList<EventCard>> call, Response<DataList<EventCard>> response) {
                isLoading = false;
                // Responses can arrive after the views are cleared, so the indicators are hidden
                // only while the bound field is still set.
                if ( loadingAnimationFl != null ) {
                    listExpandPb.setVisibility(View.GONE);
                    loadingAnimationFl.setVisibility(View.GONE);
                }

                if (!response.isSuccessful()) {
                    Logger.error(TAG, response.message());
                } else {
                    // An empty page marks the end; the empty result is still appended and shown.
                    if (response.body().data.size() == 0) { endReached = true;}
                    // Pages are appended, so the cache grows with each scroll and the adapter is
                    // handed the whole cache each time.
                    App.appData.getCardsByCategory(url).addAll(response.body().data);
                    adapter.updateItems(App.appData.getCardsByCategory(url), promotedCount);
                    adapter.notifyDataSetChanged();
                    // Headers are invalidated after the new rows are laid out, as in initViews.
                    listExpandedRv.post(new Runnable() {
                        @Override
                        public void run() {
                            listExpandedRv.invalidateItemDecorations();
                            wrapperAdapter.invalidateHeaders();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<DataList<EventCard>> call, Throwable t) {
                isLoading = false;
                Logger.error(TAG, t.getMessage());
                listExpandPb.setVisibility(View.GONE);
                loadingAnimationFl.setVisibility(View.GONE);

                if (t instanceof NoInternetException) {
                    adapter.updateItems(promotedFirst(App.appData.getCardsByCategory(url)), promotedCount);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Number of promoted cards at the head of the cache, passed to the adapter with every update.
     */
    private int promotedCount;
    /**
     * True while a list or search request is outstanding.
     */
    private boolean isLoading;
    // Premium promoted items first, followed by the whole list
    private List<EventCard> promotedFirst(List<EventCard> list) {
        // Cards that are promoted with level "premium" are copied to the front, and the full list
        // follows unchanged, so those cards appear twice. For [A premium, B, C] the result is [A,
        // A, B, C]. The input list is not modified.
        List<EventCard> promotedFirst = new ArrayList<>();
        for(EventCard item : list) {
            if(item.isPromoted() && "premium".equals(item.getPromotionLevel())) {
                promotedFirst.add(item);
            }
        }
        promotedFirst.addAll(list);
        return promotedFirst;
    }

    @OnClick(R.id.search_clear_button)
    public void clearSearch(View view) {
        // Emptying the text fires onTextChanged with length 0, which runs the search runnable
        // immediately and so restores the unfiltered list.
        searchEt.getText().clear();
    }

    /**
     * Resets both page counters and reloads from page 1 in the mode the current query selects. In
     * browse mode the cache is only replaced once the promoted call succeeds.
     */
    public void refreshList() {
        page = 1;
        searchPage = 1;
        if(searchQuery.length() == 0) {
            adapter.notifyDataSetChanged();
            loadPromotedList();
        } else {
            searchList();
        }
    }

    public void searchList() {
        String searchUrl;
        // Adds search as a further parameter when url already has a query string, and as the first
        // one otherwise. Uri.encode escapes the text, so url "x?a=1" with query "ab c" gives
        // "x?a=1&search=ab%20c".
        if(url.contains("?")) {
            searchUrl = url + "&search=";
        } else {
            searchUrl = url + "?search=";
        }
        searchUrl += Uri.encode(searchQuery);

        listSearchPb.setVisibility(View.VISIBLE);
        // The page number is passed separately from the url, using searchPage rather than page.
        Call<DataList<EventCard>> call = ApiClient.getInstance().getEndpoints().getGenericUrl(searchUrl, searchPage);
        isLoading = true;
        call.enqueue(new Callback<DataList<EventCard>>() {
            @Override
            public void onResponse(Call<DataList<EventCard>> call, Response<DataList<EventCard>> response) {
                isLoading = false;
                if (response.isSuccessful()) {
                    if (listSearchPb != null) {
                        listSearchPb.setVisibility(View.GONE);
                        loadingAnimationFl.setVisibility(View.GONE);
                    }
                    if (response.body().data.size() == 0) { endReached = true;}
                    // Each search response replaces the adapter's items with that page alone and
                    // is not written to the cache, so a later browse load works from the cache
                    // rather than from search results.
                    adapter.updateItems(response.body().data, promotedCount);
                    adapter.notifyDataSetChanged();
                    wrapperAdapter.invalidateHeaders();
                }
            }

            @Override
            public void onFailure(Call<DataList<EventCard>> call, Throwable t) {
                isLoading = false;
                Logger.error(TAG, t.getMessage());
                listSearchPb.setVisibility(View.GONE);
                loadingAnimationFl.setVisibility(View.GONE);

                if (t instanceof NoInternetException) {
                    // When offline, the search falls back to showing the whole cached list
                    // unfiltered.
                    adapter.updateItems(App.appData.getCardsByCategory(url), promotedCount);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @OnClick(R.id.toolbar_back_arrow_ll)
    public void onViewClicked() {
        // Pops this fragment first, then lets the activity refresh its navigation state.
        getMainActivity().popBackStack();
        getMainActivity().updateNavigation();
    }

}
