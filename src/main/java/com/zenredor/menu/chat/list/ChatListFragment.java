/*
 * Shows a paged list of conversations from ApiClient, with a search box, pull-to-refresh and
 * paging on scroll. loadChatList requests page chatListPage on a new thread and handles the reply
 * on the main thread. Page 1 clears App.appData attachments and later pages append to them; each
 * reply recomputes the user's unread total and the menu indicator, and the adapter is pointed at
 * the stored list. searchChats uses searchQuery and pageNumber and gives its results only to the
 * adapter. Both loaders share the isLoading flag, so neither starts while a request of either kind
 * is in flight. onViewReady must run first, since every other path uses the views and adapter it
 * sets up.
 */
package com.zenredor.menu.chat.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.base.BasePagerFragment;
import com.zenredor.eventbus.MessageEvent;
import com.zenredor.eventbus.ModelEvent;
import com.zenredor.menu.MenuFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.Conversation;
import com.zenredor.util.retrofit.models.DataList;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the user's conversations with paging, a debounced search box and pull-to-refresh. The
 * plain list lives in the shared App.appData conversations, while search results go only to the
 * adapter.
 */
public class ChatListFragment extends BasePagerFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * getInstance creates this on its first call and returns the same fragment on every later
     * call.
     */
    private static ChatListFragment instance;
    private String tag = ChatListFragment.class.getSimpleName();
    @Bind(R.id.fragment_chat_list_pb) ProgressBar fragmentChatListPb;
    @Bind(R.id.fragment_chat_list_rv) RecyclerView fragmentChatListRv;
    @Bind(R.id.fragment_near_by_rv) RecyclerView fragmentNearByRv;
    @Bind(R.id.toolbar_title) TextView toolbarTitle;
    @Bind(R.id.search_clear_button) ImageButton clearSearchButton;
    /**
     * searchQuery and pageNumber drive searchChats, while chatListPage drives loadChatList.
     * Scrolling advances both page counters together.
     */
    private String searchQuery = "";
    private int pageNumber = 1;
    private Integer chatListPage = 1;
    /**
     * Set before a request starts and cleared in that request's onCompleted or onError, so
     * overlapping loads and searches are skipped.
     */
    private boolean isLoading = false;
    private boolean isEndReached = false;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll metrics are refreshed on each downward scroll and are only read by the paging check.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private ChatListAdapter adapter;
    private EditText searchEditText;
    private LinearLayout emptyView;
    private TextView emptyViewText;
    private SwipeRefreshLayout swipeRefresh;

    public static ChatListFragment getInstance() {
        if (instance == null) {
            instance = new ChatListFragment();
        }
        return instance;
    }

    @Override
    public void onViewReady(View view) {
        ButterKnife.bind(this, view);

        MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey());

        layoutManager = new LinearLayoutManager(getActivity());
        fragmentChatListRv.setLayoutManager(layoutManager);
        // The adapter starts on the shared stored list, so it shows conversations kept from an
        // earlier load right away.
        adapter = new ChatListAdapter(App.appData.getAttachments(), new ChatListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        // Takes this conversation's new-message count off the user's unread total,
                        // for example 7 minus 5 leaves 2. The menu indicator is hidden only when
                        // the total reaches 0.
                        App.getInstance().getCurrentUser().setUnreadMessagesCount(
                                App.getInstance().getCurrentUser().getUnreadMessagesCount() - adapter.getItem(position).getNewMessagesCount());
                        if (App.getInstance().getCurrentUser().getUnreadMessagesCount() == 0) {
                            MenuFragment.setChatsIndicatorVisible(false);
                        }
                        // The item is marked read before the dialog opens, so the redraw shows it
                        // without a badge.
                        adapter.getItem(position).setLastMessageIsRead(0);
                        adapter.getItem(position).setNewMessagesCount(0);
                        getMainActivity().showChatDialog(adapter.getItem(position), false);
                        adapter.notifyDataSetChanged();
                    }
                });
        fragmentChatListRv.setAdapter(adapter);
        fragmentChatListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging, so scrolling back up never fetches
                // anything.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();

                    // Load the next page once the end of the list is reached
                    if (((firstVisibleItem + visibleItemCount) >= totalItemCount) && !isEndReached && !isLoading) {
                        fragmentChatListPb.setVisibility(View.VISIBLE);
                        chatListPage++;
                        pageNumber++;
                        if (searchEditText.getText().length() == 0) {
                            loadChatList();
                        } else {
                            searchChats();
                        }
                    }
                }
            }
        });

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryLight, R.color.theme_yellow);

        emptyView = (LinearLayout) view.findViewById(R.id.chats_empty_view);
        emptyViewText = (TextView) view.findViewById(R.id.chats_empty_view_tv);
        searchEditText = (EditText) view.findViewById(R.id.chat_list_search_et);
        searchEditText.setHint(App.appData.getTranslation().chatListSearchHint);

        emptyViewText.setText(App.appData.getTranslation().emptyChatListDescription);
        toolbarTitle.setText(App.appData.getTranslation().conversationTitle);
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{emptyViewText});
        FontApplier.applyTypeface(App.mediumFont, new TextView[]{toolbarTitle});

        searchEditText.addTextChangedListener(new TextWatcher() {
            // One timer per watcher, with a 400 ms delay. A cancelled Timer cannot schedule again,
            // which is why a new one is made before each schedule.
            private Timer timer = new Timer();
            private final long DELAY = 400; // 0,4 seconds

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke sends the search back to its first page and shows the clear
                // button only while there is text.
                pageNumber = 1;
                clearSearchButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

                // Text that is empty or only spaces cancels any pending search and reloads the
                // plain list from page 1 right away.
                if (s.toString().trim().length() == 0) {
                    timer.cancel();
                    chatListPage = 1;
                    loadChatList();
                } else {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The delay ends on the timer's own thread; the search is posted to
                            // the main thread and reads the text as it is then.
                            searchEditText.post(new Runnable() {
                                @Override
                                public void run() {
                                    searchQuery = s.toString().trim();
                                    pageNumber = 1;
                                    searchChats();
                                }
                            });
                        }
                    }, DELAY);
                }
            }
        });
        // Pressing the keyboard's search action searches at once, without waiting for the delay.
        // Returning true marks the action as consumed.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Logger.debug(tag, "actionId: " + actionId);
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchQuery = searchEditText.getText().toString().trim();
                    pageNumber = 1;
                    searchChats();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @OnClick(R.id.search_clear_button)
    public void clearSearch(View v) {
        // Clearing the text fires the TextWatcher's empty branch, which reloads the plain list.
        searchEditText.getText().clear();
    }

    @Override
    public void loadData() {
        chatListPage = 1;
        pageNumber = 1;
        loadChatList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first means repeated resumes leave a single registration of the receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("UPDATE_CHAT_LIST"));
        loadChatList();
    }

    /**
     * Any "UPDATE_CHAT_LIST" local broadcast reloads the plain list from page 1, replacing what is
     * stored.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            chatListPage = 1;
            loadChatList();
        }
    };

    public void loadChatList() {
        // A request is already running, so this call only stops the refresh spinner and does not
        // queue another load.
        if (isLoading) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        isLoading = true;
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
        // The request runs on a new thread, and all three callbacks run on the main thread.
        ApiClient.getInstance().getEndpoints().getChatList(chatListPage)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataList<Conversation>>() {
                    @Override
                    public void onCompleted() {
                        if (swipeRefresh != null && fragmentChatListPb != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefresh.setRefreshing(false);
                                    fragmentChatListPb.setVisibility(View.GONE);
                                }
                            });
                        }
                        // Clearing the flag here lets the next scroll, refresh or search start a
                        // request.
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(tag, String.valueOf(e.getMessage()));
                        isLoading = false;
                        if (swipeRefresh != null && fragmentChatListPb != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefresh.setRefreshing(false);
                                    fragmentChatListPb.setVisibility(View.GONE);
                                }
                            });
                        }
                        if (App.appData.getAttachments().size() == 0 || emptyView == null) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(DataList<Conversation> chatListDataList) {
                        // If the fragment is no longer attached to an activity, the page is
                        // dropped and only the empty view is shown.
                        if (getActivity() == null) {
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Page 1 replaces the stored conversations, and later pages append to
                        // them.
                        if (chatListPage == 1) {
                            App.appData.getAttachments().clear();
                        }
                        // Page 1 sums this response only and overwrites the user's count; later
                        // pages add to it. Example: counts 2, 0 and 5 on page 1 give 7.
                        int allNewMessages = chatListPage == 1 ? 0 : App.getInstance().getCurrentUser().getUnreadMessagesCount();
                        for (Conversation conversation: chatListDataList.data) {
                            allNewMessages += conversation.getNewMessagesCount();
                        }
                        App.getInstance().getCurrentUser().setUnreadMessagesCount(allNewMessages);
                        // The menu indicator is shown exactly when the recomputed unread total is
                        // non-zero.
                        if (allNewMessages == 0) {
                            MenuFragment.setChatsIndicatorVisible(false);
                        } else {
                            MenuFragment.setChatsIndicatorVisible(true);
                        }
                        App.appData.getAttachments().addAll(chatListDataList.data);
                        if (App.appData.getAttachments().size() == 0 || emptyView == null) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        // The adapter is given the shared stored list itself, including rows from
                        // earlier pages.
                        adapter.setItems(App.appData.getAttachments());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_list;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts both counters and reloads the plain list, even while text is in
        // the search box.
        chatListPage = 1;
        pageNumber = 1;
        loadChatList();
    }

    @Override
    public void refreshContent() {

        // Records the arrival event and starts timing "Chats - Time Spent". Tracking that same
        // event name in onDestroy ends the timing.
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey());
        MenuFragment.setChatsIndicatorVisible(false);
        mixpanel.track("Chats - Arrived");
        mixpanel.timeEvent("Chats - Time Spent");
        // Only the plain list counter is reset here; pageNumber keeps its value.
        chatListPage = 1;
        loadChatList();
    }



    @Override
    public void onDestroy() {
        if (updateReceiver != null) {
            // Stops broadcast delivery once the fragment is destroyed, since the registration made
            // in onResume is not undone on pause.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        }

        MixpanelAPI mixpanel = MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey());
        mixpanel.track("Chats - Time Spent");
        super.onDestroy();
    }

    @Subscribe
    public void onChatSearch(MessageEvent event) {
        pageNumber = 1;
        searchQuery = event.getMessage();
        searchChats();
    }

    /**
     * Search results are never written to App.appData, so the stored plain list is left as it was.
     */
    public void searchChats() {
        // A search unlike loadChatList does not start the refresh spinner; it only stops it when
        // the request completes.
        if (isLoading) {
            return;
        }
        isLoading = true;
        ApiClient.getInstance().getEndpoints().getChatSearchList(searchQuery, pageNumber)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataList<Conversation>>() {
                    @Override
                    public void onCompleted() {
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        if (fragmentChatListPb != null) {
                            fragmentChatListPb.setVisibility(View.GONE);
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error(tag, throwable.getMessage());
                        if (fragmentChatListPb != null) {
                            fragmentChatListPb.setVisibility(View.GONE);
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onNext(DataList<Conversation> chatListDataList) {
                        // Each reply replaces the adapter's items with that page's results. The
                        // stored plain list is left untouched, so clearing the search restores it
                        // on the next load.
                        adapter.setItems(chatListDataList.data);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, the bound view fields are null, which is why the loader callbacks check
        // swipeRefresh and fragmentChatListPb for null.
        ButterKnife.unbind(this);
    }

    @Subscribe
    public void onUserConnectionsChanged(ModelEvent event) {
        chatListPage = 1;
        loadChatList();
    }

}
