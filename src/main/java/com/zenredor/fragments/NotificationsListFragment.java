/*
 * Shows the user's notifications, refreshes them from the server and acts on a tapped one.
 * onViewReady builds the adapter over the notifications cached in App.appData and calls
 * loadNotifications, which pull-to-refresh also calls. A successful reply replaces the cache and
 * the adapter's items and sets the menu's unread indicator. Taps reach actionListener, which
 * chooses a screen from the notification's action string and its parameters.
 */
package com.zenredor.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.menu.MenuFragment;
import com.zenredor.menu.meetings.MeetingFrament;
import com.zenredor.menu.more.ListProfileFragment;
import com.zenredor.menu.notifications.NotificationsListAdapter;
import com.zenredor.menu.profile.ProfileFragment;
import com.zenredor.util.communities.TileButtonWebviewFragment;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.NoInternetException;
import com.zenredor.util.retrofit.models.Conversation;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Notification2;
import com.zenredor.util.retrofit.models.NotificationList;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsListFragment extends BaseFragmentNew implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = NotificationsListFragment.class.getName();
    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static NotificationsListFragment instance;

    @Bind(R.id.recycler) RecyclerView recyclerView;
    @Bind(R.id.swipe_to_refresh_container) SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.toolbar_title) TextView toolbarTitle;

    private NotificationsListAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    public static NotificationsListFragment getInstance(){
        if (instance == null)
            instance = new NotificationsListFragment();

        return instance;
    }


    @Override
    public void onViewReady(View view) {
        // The list shows whatever is cached until the server answers. actionListener is a field
        // initializer, so it is already set when this line runs.
        adapter = new NotificationsListAdapter(App.appData.getBadges(), actionListener, recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryLight, R.color.theme_yellow);

        toolbarTitle.setText(App.appData.getTranslation().toolbarNotifications);

        FontApplier.applyTypeface(App.fontBold,
                new TextView[]{toolbarTitle});

        // load the data from server
        loadNotifications();
    }

    @Override
    public void loadData() {
        // Do nothing
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notifications_list;
    }

    /**
     * Called both from onViewReady and from onRefresh. The spinner is turned on here and off in
     * both callbacks, including a successful reply without body or data, which leaves the cache
     * and the list as they were.
     */
    public void loadNotifications(){
        swipeRefreshLayout.setRefreshing(true);
        ApiClient.getInstance().getEndpoints().getNotifications().enqueue(new Callback<GenericResponse<NotificationList>>() {
            @Override
            public void onResponse(Call<GenericResponse<NotificationList>> call, Response<GenericResponse<NotificationList>> response) {
                if(response.isSuccessful()){
                    if(response.body() != null && response.body().data != null) {
                        // The cache is written before hasUnreadNotifications runs, because that
                        // check reads App.appData's badges, not the reply.
                        App.appData.setBadges(response.body().data.notifications);
                        adapter.setItems(response.body().data.notifications);
                        adapter.notifyDataSetChanged();

                        // show the notification indicator when there are unseen notifications
                        if (hasUnreadNotifications()) {
                            MenuFragment.setNotificationsIndicatorVisible(true);
                        } else {
                            MenuFragment.setNotificationsIndicatorVisible(false);
                        }

                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<GenericResponse<NotificationList>> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);

                // A NoInternetException only stops the spinner; any other failure goes to
                // showError.
                if (!(t instanceof NoInternetException)) {
                    showError(t);
                }

            }
        });
    }

    /**
     * True when any cached notification was created later than App.appData.getLastRefreshTime().
     * False for a null or empty cache.
     */
    private boolean hasUnreadNotifications() {
        if (App.appData.getBadges() != null) {
            for (Notification2 notification : App.appData.getBadges()) {
                // getDateCreated is scaled by 1000 to compare with getLastRefreshTime, so 1,000
                // becomes 1,000,000. The 1000L literal keeps the product in long arithmetic, and
                // the loop stops at the first newer notification.
                if (notification.getDateCreated() * 1000L > App.appData.getLastRefreshTime()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onRefresh() {
        loadNotifications();
    }

    private NotificationActionListener actionListener = new NotificationActionListener() {
        @Override
        public void onNotificationAction(Notification2 notification) {

            Bundle b = new Bundle();
            // A switch on a String throws NullPointerException if getAction returns null, and an
            // action with no matching case does nothing. b is used only by the website and
            // interested-list cases.
            switch (notification.getAction()) {

                case "view_schedule": {
                    MenuFragment.selectTab(2);
                    break;
                }

                case "view_profile": {
                    // thing_id must parse as a long here, while view_chat parses the same
                    // parameter as an int; both calls throw NumberFormatException on other text.
                    MainFragmentActivity.showProfilePopup(Long.parseLong(notification.getActionParameter("thing_id")), null, null, false, null, null, true, false);
                    break;
                }

                case "view_meeting": {
                    MeetingFrament meetingFragment = new MeetingFrament();
                    Bundle args = new Bundle();
                    args.putString("ARGS_MEETING_ID", notification.getActionParameter("meeting_id"));
                    args.putString("ARGS_MEETING_THING_ID", notification.getActionParameter("meeting_thing_id"));
                    MainFragmentActivity.getInstance().addFragmentWithAnimation(meetingFragment, args, MeetingFrament.class.getName(), "Right", "Right");
                    break;
                }

                case "view_chat": {
                    // The conversation is built locally with an empty last message and zero
                    // counts, carrying only the name, thing id and picture from the notification.
                    Conversation conversation = new Conversation();
                    conversation.setLastMessage("");
                    conversation.setLastMessageDate(0);
                    conversation.setLastMessageIsRead(0);
                    conversation.setNewMessagesCount(0);
                    conversation.setName(notification.getActionParameter("thing_name"));
                    conversation.setThingId(Integer.parseInt(notification.getActionParameter("thing_id")));
                    conversation.setPictureUrl(notification.getPictureUrl());

                    getMainActivity().showChatDialog(conversation, false);
                    break;
                }

                case "view_website": {
                    b.putString("url", notification.getUrl());
                    b.putString("title", "Notification");
                    TileButtonWebviewFragment detailsFragment = new TileButtonWebviewFragment();
                    getMainActivity().addFragmentWithAnimation(detailsFragment, b, "Notification", "Right", "Right");
                    break;
                }

                case "view_interested_list": {
                    b.putString("BUNDLE_INTERESTED_TYPE", "interested_in_you");
                    getMainActivity().addFragmentWithAnimation(new ListProfileFragment(), b, TAG, "Right", "Right");
                    break;
                }


                case "view_my_profile": {
                    getMainActivity().addFragmentWithAnimation(new ProfileFragment(), null, TAG, "Right", "Right");
                    break;
                }
            }
        }
    };

    /**
     * The callback passed to NotificationsListAdapter in onViewReady; the fragment's
     * implementation is actionListener.
     */
    public interface NotificationActionListener {
        void onNotificationAction(Notification2 notification);
    }
}
