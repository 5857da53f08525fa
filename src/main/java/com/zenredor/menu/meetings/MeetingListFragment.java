/*
 * Shows the current community's schedule of meetings and sessions in a swipe-to-refresh list and
 * handles the actions taken on its rows. getInstance keeps one shared fragment. onViewReady binds
 * the views, fills the list from saved app data when offline, and registers a local broadcast
 * receiver that triggers refreshMeetings. refreshMeetings reloads the list after resume while
 * visible, a swipe, the broadcast, a ViewModeEvent, and accept, reschedule and cancel requests.
 * Each load stores the fetched list in meetings, saves it to app data and scrolls to the first
 * item that has not started.
 */
package com.zenredor.menu.meetings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.base.BasePagerFragment;
import com.zenredor.eventbus.ViewModeEvent;
import com.zenredor.fragments.SessionDetailsFragment;
import com.zenredor.menu.MenuFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.NetworkUtils;
import com.zenredor.util.ThrottledItemClickListener;
import com.zenredor.util.TimeUtils;
import com.zenredor.util.TintHelper;
import com.zenredor.util.adapters.MeetingsListAdapter;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.NoInternetException;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Meeting;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.util.retrofit.models.ScheduleItem;
import com.zenredor.util.retrofit.models.UserResponse;
import com.zenredor.util.retrofit.postmodels.StatusRequest;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;
import dk.taltaren.widgets.edgeeffect.NEdgeEffectListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingListFragment extends BasePagerFragment implements SwipeRefreshLayout.OnRefreshListener, MeetingsListAdapter.MeetingActionListener
{
    /**
     * Created lazily by getInstance and never reset here, so later calls reuse the same fragment.
     */
    private static MeetingListFragment instance;

    private NEdgeEffectListView listView;
    private SwipeRefreshLayout refreshLayout;
    private MeetingsListAdapter adapter;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private Button emptyButton;

    /**
     * The list last shown. It comes from app data when the view is created offline, or from the
     * latest non-empty fetch, and it is null before either.
     */
    private ArrayList<ScheduleItem> meetings;

    private BroadcastReceiver refreshReceiver;

    private boolean firstLoad = true;

    public static MeetingListFragment getInstance()
    {
        if (instance == null)
        {
            instance = new MeetingListFragment();
        }
        return instance;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_scheduled_meetings;
    }

    @Override
    public void onViewReady(final View v)
    {
        ButterKnife.bind(this, v);

        listView = (NEdgeEffectListView) v.findViewById(R.id.scheduled_meetings_list_lv);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.scheduled_meetings_refresh_rl);
        emptyLayout = (LinearLayout) v.findViewById(R.id.scheduled_meetings_empty_ll);
        emptyText = (TextView) v.findViewById(R.id.scheduled_meetings_empty_tv);
        emptyButton = (Button) v.findViewById(R.id.scheduled_meetings_empty_btn);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryLight, R.color.theme_yellow);

        adapter = new MeetingsListAdapter(getContext());

        // Offline, the saved schedule is shown at once; online, the list stays empty until
        // refreshMeetings fills it.
        if (!NetworkUtils.isConnected(getContext()))
        {
            meetings = App.getInstance().appData.getSchedule();
            adapter.setItems(meetings);
        }

        adapter.setListener(this);

        emptyButton.setBackgroundTintList(ColorStateList.valueOf(AppConfig.getInstance().getColor()));
        emptyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MenuFragment.selectTab(0);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Top of the first visible child, or 0 when there are no rows, so an empty list
                // counts as scrolled to the top.
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                // Swipe-to-refresh is enabled only at the very top of the list, so scrolling back
                // up inside the list does not start a reload. Example: firstVisibleItem 0 with a
                // top of -12 px disables it, and a top of 0 enables it.
                refreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        listView.setOnItemClickListener(new ThrottledItemClickListener()
        {
            @Override
            public void onItemClicked(View v, int position)
            {
                ScheduleItem scheduleItem = adapter.getScheduleItem(position);
                // Meetings branch on status and role; any other item type opens session details.
                if (ScheduleItem.TYPE_MEETING.equalsIgnoreCase(scheduleItem.getType()))
                {
                    // A pending meeting that the user did not request opens a chat with the
                    // contact instead of the meeting screen; the contact id must parse as a long.
                    if (Meeting.STATUS_PENDING.equalsIgnoreCase(scheduleItem.getStatus()) && !scheduleItem.isRequestor())
                    {
                        String contactId = scheduleItem.getContactId();
                        MainFragmentActivity.getInstance().openChat(Long.valueOf(contactId), false);
                    }
                    else
                    {
                        String contactId = scheduleItem.getContactId();
                        MeetingFrament fragment = new MeetingFrament();
                        Bundle bundle = new Bundle();
                        bundle.putString("ARGS_MEETING_ID", scheduleItem.getItemId());
                        bundle.putString("ARGS_MEETING_THING_ID", scheduleItem.getContactId());
                        MainFragmentActivity.getInstance().addFragmentWithAnimation(fragment, bundle, MeetingFrament.class.getName(), "Right", "Right");
                    }
                }
                else
                {
                    SessionDetailsFragment fragment = new SessionDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("ARGS_SESSION_ID", scheduleItem.getItemId());
                    bundle.putParcelable("ARGS_SCHEDULE_ITEM", scheduleItem);
                    // Uses MeetingFrament's class name as the tag, the same as the meeting branch.
                    MainFragmentActivity.getInstance().addFragmentWithAnimation(fragment, bundle, MeetingFrament.class.getName(), "Right", "Right");
                }
            }
        });

        listView.setAdapter(adapter);

        emptyText.setText(App.appData.getTranslation().meetingsEmptyScheduled);
        emptyButton.setText(App.appData.getTranslation().meetingsEmptyButton);
        FontApplier.applyTypeface(App.fontBold, new TextView[]{emptyButton});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{emptyText});

        TintHelper.tintListScrollBar(listView);

        // onViewReady can run again when the view is recreated; unregistering the earlier receiver
        // keeps just one listening for the refresh broadcast.
        if (refreshReceiver != null)
        {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Reloads only once onViewReady has bound the list.
                if (listView != null)
                {
                    refreshMeetings();
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter("LOCALBROADCAST_REFRESH_MEETINGS"));
    }

    @Override
    public void refreshContent()
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads only while the fragment is marked visible to the user; setUserVisibleHint covers
        // the case where it becomes visible after it has already resumed.
        if (getUserVisibleHint())
        {
            refreshMeetings();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible while already resumed replays onResume, so the list reloads at that
        // moment.
        if (isVisibleToUser && isResumed())
        {
            onResume();
        }
    }

    @Override
    public void loadData()
    {
    }

    /**
     * Fetches the schedule for the current event, drops declined items, stores and saves the
     * result in app data, then shows the list scrolled to the first upcoming item. With no current
     * user or no current community yet, no request is sent.
     */
    public void refreshMeetings()
    {
        if (refreshLayout != null)
        {
            refreshLayout.setRefreshing(true);
        }

        // Both checks are needed because the request is keyed by the current community's group id;
        // without them the spinner is just stopped.
        if (App.getInstance().getCurrentUser() != null && App.appData.getCurrentCommunity() != null)
        {
            ApiClient.getInstance().getEndpoints().getSchedule(String.valueOf(App.appData.getCurrentCommunity().getGroupId())).enqueue(new Callback<DataList<ScheduleItem>>()
            {
                @Override
                public void onResponse(Call<DataList<ScheduleItem>> call, Response<DataList<ScheduleItem>> response)
                {

                    if (refreshLayout != null)
                    {
                        refreshLayout.setRefreshing(false);
                    }

                    if (response.isSuccessful() && listView != null)
                    {
                        // An empty response leaves meetings and the saved schedule unchanged and
                        // only switches to the empty view.
                        if (response.body().data.size() > 0)
                        {
                            meetings = new ArrayList<>();
                            for (ScheduleItem scheduleItem : response.body().data)
                            {
                                // Items with any other status, including a null status, are kept.
                                if (!"declined".equalsIgnoreCase(scheduleItem.getStatus()))
                                {
                                    meetings.add(scheduleItem);
                                }
                            }

                            App.getInstance().appData.setSchedule(meetings);
                            App.getInstance().saveData();

                            if (adapter != null)
                            {
                                adapter.items.clear();
                                adapter.setItems(meetings);
                                adapter.notifyDataSetChanged();
                                // meetings can still be empty here if every fetched item was
                                // declined. Example: 4 fetched items, all declined, show the empty
                                // layout; 5 items with 2 declined show a list of 3.
                                listView.setVisibility(meetings.isEmpty() ? View.GONE : View.VISIBLE);
                                emptyLayout.setVisibility(meetings.isEmpty() ? View.VISIBLE : View.GONE);
                                listView.smoothScrollToPositionFromTop(getFirstUpcomingIndex(), 0);
                            }
                        }
                        else
                        {
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<DataList<ScheduleItem>> call, Throwable t)
                {
                    if (refreshLayout != null)
                    {
                        refreshLayout.setRefreshing(false);
                    }
                    // Without connectivity the last known meetings are shown again, with no scroll
                    // when there are none; other failures only stop the spinner.
                    if (t instanceof NoInternetException)
                    {
                        if (refreshLayout != null)
                        {
                            refreshLayout.setRefreshing(false);
                        }
                        adapter.setItems(meetings);
                        adapter.notifyDataSetChanged();
                        if (meetings != null)
                        {
                            listView.smoothScrollToPositionFromTop(getFirstUpcomingIndex(), 0);
                        }
                    }
                }
            });
        }
        else if (refreshLayout != null)
        {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh()
    {
        refreshMeetings();
    }

    @Subscribe
    public void onSessionsChanged(ViewModeEvent event)
    {
        refreshMeetings();
    }

    @Override
    public void onAccept(final ScheduleItem item)
    {
        // The badge update and the reload run after any response, including an error status.
        ApiClient.getInstance().getEndpoints().patchMeeting(item.getItemId(), new StatusRequest("accepted")).enqueue(new Callback<GenericResponse<MessageResponse>>()
        {
            @Override
            public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response)
            {
                // The meetings badge stays visible while consumeActionNeeded on the current user
                // returns more than zero.
                if (App.getInstance().getCurrentUser().consumeActionNeeded() > 0)
                {
                    MenuFragment.setMeetingsIndicatorVisible(true);
                }
                else
                {
                    MenuFragment.setMeetingsIndicatorVisible(false);
                }
                refreshMeetings();
            }

            @Override
            public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t)
            {
                Logger.debug(MeetingListFragment.class.getSimpleName(), t.getMessage());
                refreshMeetings();
            }
        });
    }

    @Override
    public void onReschedule(final ScheduleItem item)
    {
        // Built before the user lookup so the callback can fill its bundle; it is opened only when
        // the lookup succeeds.
        final CreateMeetingFragment createMeetingFragment = new CreateMeetingFragment();
        final Bundle bundle = new Bundle();

        String contactId = item.getContactId();
        // Long.parseLong throws NumberFormatException if the contact id is not numeric.
        ApiClient.getInstance().getEndpoints().getUserWithoutContainer(Long.parseLong(contactId)).enqueue(new Callback<UserResponse>()
        {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response)
            {
                if (response.isSuccessful())
                {
                    bundle.putSerializable("user", response.body().data);
                    bundle.putBoolean("reschedule", true);
                    // The item id must parse as an int for the reschedule form.
                    bundle.putInt("meeting_id", Integer.parseInt(item.getItemId()));
                    getMainActivity().addFragmentWithAnimation(createMeetingFragment, bundle, CreateMeetingFragment.class.getName(), "Right", "Right");
                    refreshMeetings();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t)
            {
                Logger.debug(MeetingListFragment.class.getSimpleName(), t.getMessage());
                refreshMeetings();
            }
        });
    }

    @Override
    public void onCancel(final ScheduleItem item)
    {
        // Both branches send the same declined status; only when the user did not request the
        // meeting does the response also update the meetings badge.
        if (item.isRequestor())
        {
            ApiClient.getInstance().getEndpoints().patchMeeting(item.getItemId(), new StatusRequest("declined")).enqueue(new Callback<GenericResponse<MessageResponse>>()
            {
                @Override
                public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response)
                {
                    refreshMeetings();
                }

                @Override
                public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t)
                {
                    Logger.debug(MeetingListFragment.class.getSimpleName(), t.getMessage());
                    refreshMeetings();
                }
            });
        }
        else
        {
            ApiClient.getInstance().getEndpoints().patchMeeting(item.getItemId(), new StatusRequest("declined")).enqueue(new Callback<GenericResponse<MessageResponse>>()
            {
                @Override
                public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response)
                {
                    refreshMeetings();
                    if (App.getInstance().getCurrentUser().consumeActionNeeded() > 0)
                    {
                        MenuFragment.setMeetingsIndicatorVisible(true);
                    }
                    else
                    {
                        MenuFragment.setMeetingsIndicatorVisible(false);
                    }
                    refreshMeetings();
                }

                @Override
                public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t)
                {
                    Logger.debug(MeetingListFragment.class.getSimpleName(), t.getMessage());
                    refreshMeetings();
                }
            });
        }
    }

    // Position of the first item that has not started yet, or 0 if there is none.
    private int getFirstUpcomingIndex()
    {
        int index = 0;

        if (meetings != null)
        {
            for (ScheduleItem item : meetings)
            {
                // Scans in list order, so the result is the first future item by position.
                // Example: starts at 9:00, 10:00 and 11:00 with the clock at 10:30 return 2.
                if (System.currentTimeMillis() < TimeUtils.parseTimestamp(item.getDateStart()))
                {
                    return index;
                }
                index++;
            }
        }

        // Also 0 when every item has started, so the list then scrolls to its top.
        return 0;
    }
}
