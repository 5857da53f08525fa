/*
 * Runs a paged people search in the current community and lists the results. A new query arrives
 * as an EventBus event in onGlobalSearch, which empties the list and requests page 1. The scroll
 * listener requests the next page once the last item is visible. currentPage, query, results,
 * endReached and pendingCall are shared between these paths, and pendingCall also lets search drop
 * replies from calls it has replaced.
 */
package com.zenredor.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.adapters.GlobalSearchAdapter;
import com.zenredor.eventbus.ErrorEvent;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.UserProfile;
import com.remode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GlobalSearchFragment extends BaseFragmentNew implements GlobalSearchAdapter.OnItemClickListener {

    /**
     * Created lazily by getInstance and reused afterwards, so query, page and results last as long
     * as this reference.
     */
    private static GlobalSearchFragment instance;

    @Bind(R.id.recycler) RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private GlobalSearchAdapter adapter;

    private int currentPage = 1;
    private String query;

    private int firstVisibleItem = -1;
    private int itemCount = -1;
    private int visibleCount = -1;

    /**
     * Set when a page comes back empty; while it is true, scrolling requests no further pages.
     */
    private boolean endReached = false;

    private List<UserProfile> results = new ArrayList<>();

    /**
     * Holds the request whose reply will be used, or null when none is in flight; every search
     * call overwrites it.
     */
    private Call<DataList<UserProfile>> pendingCall;

    public static GlobalSearchFragment getInstance(){
        if (instance == null)
            instance = new GlobalSearchFragment();

        return instance;
    }

    @Override
    public void onViewReady(View view) {

        adapter = new GlobalSearchAdapter(Collections.EMPTY_LIST, this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(dy > 0){ // check for scroll down
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    itemCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.getChildCount();
                    // Fires when the last item is on screen: for example, first visible 15 plus 5
                    // children reaches 20 items. The page is raised before the request, and search
                    // lowers it again if that page fails.
                    if((firstVisibleItem + visibleCount >= itemCount) && !endReached && pendingCall == null){
                        // end of the list, need to do pagination for new data
                        currentPage++;
                        if (!TextUtils.isEmpty(query))
                            search(query, currentPage);
                    }
                }
            }
        });
    }

    @Override
    public void loadData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_global_search;
    }





    /*
    | -------------------------------------------------------------------
    | EventBus
    | -------------------------------------------------------------------
    */
    @Subscribe
    public void onGlobalSearch(ErrorEvent errorEvent){
        // The event's message is the search text. No pendingCall check is needed here, because
        // search replaces pendingCall and the older reply is then ignored.
        results.clear();
        adapter.notifyDataSetChanged();

        search(errorEvent.getMessage(), 1);
        query = errorEvent.getMessage();
        currentPage = 1;
    }


    /*
    | -------------------------------------------------------------------
    | Methods
    | -------------------------------------------------------------------
    */
    private void search(String query, int page){
        // Clearing the flag here lets a new query page again after the previous query ran out.
        endReached = false;

        final Call<DataList<UserProfile>> request = ApiClient.getInstance().getEndpoints().doGlobalSearch(App.appData.getCurrentCommunity().getGroupId(), query, page);
        pendingCall = request;
        request.enqueue(new Callback<DataList<UserProfile>>() {
            @Override
            public void onResponse(Call<DataList<UserProfile>> call, Response<DataList<UserProfile>> response) {
                // A reply to a replaced call returns without touching pendingCall, which now
                // belongs to the newer request.
                if (request != pendingCall) return;
                pendingCall = null;

                // Page 1 replaces the list and later pages append to it. An unsuccessful reply for
                // page 3 sets currentPage back to 2, so the next scroll asks for page 3 again.
                if (response.isSuccessful()) {
                    if (page == 1){
                        results.clear();
                    }
                    GlobalSearchFragment.this.results.addAll(response.body().data);

                    adapter.setItems(results);
                    adapter.notifyDataSetChanged();

                    if (response.body().data.size() == 0){
                        endReached = true;
                    }

                } else if (page > 1) currentPage = page - 1;
            }

            @Override
            public void onFailure(Call<DataList<UserProfile>> call, Throwable t) {
                // Failures are logged and the page is requested again on the next scroll. The list keeps its contents.
                t.printStackTrace();
                if (request != pendingCall) return;
                pendingCall = null;
                if (page > 1) currentPage = page - 1;
            }
        });
    }



    /*
    | -------------------------------------------------------------------
    | Listeners
    | -------------------------------------------------------------------
    */
    @Override
    public void onItemSelected(UserProfile user) {
        // A null user opens nothing, but the keyboard is hidden in either case.
        if (user != null) {
            MainFragmentActivity.showProfilePopupFromRight(user.getUserId().intValue());
        }

        hideKeyboard();
    }

}
