/*
 * Shows an event's program as a horizontal strip of dates above a vertical list of the selected
 * date's sessions, both read from App.appData. The initial fill or a date tap selects a date and
 * refills the session list; a swipe refresh calls EventProgramLoader, and a ConnectedEvent then
 * clears the spinner and rebuilds both lists. Each session row can join or leave its session
 * through the API, and a row tap opens the session's details. The scrollToToday flag is shared by
 * the fragment and both holder types, so once the user picks a date or opens a session, later
 * refreshes stop moving the selection back to today.
 */
package com.zenredor.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.api.EventProgramLoader;
import com.zenredor.eventbus.ConnectedEvent;
import com.zenredor.eventbus.ViewModeEvent;
import com.zenredor.menu.meetings.MeetingFrament;
import com.zenredor.util.AppConfig;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.EventProgramItem;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.util.retrofit.models.UserProfile;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventProgramFragment extends BaseFragmentNew implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.calendar_recycler)
    RecyclerView calendarRecycler;
    @Bind(R.id.sessions_recycler)
    RecyclerView sessionsRecycler;
    @Bind(R.id.swipe_to_refresh_container)
    SwipeRefreshLayout swipeRefreshLayout;

    private CalendarAdapter calendarAdapter;
    private SessionsAdapter sessionsAdapter;

    private LinearLayoutManager calendarLayoutManager;
    private LinearLayoutManager sessionsLayoutManager;

    // Jump to today's date until the user picks a date or opens a session
    private boolean scrollToToday = true;

    @Override
    public void onViewReady(View view) {

        // The date strip scrolls sideways, in list order.
        calendarLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        calendarRecycler.setLayoutManager(calendarLayoutManager);
        calendarAdapter = new CalendarAdapter();
        // Starting from an empty list keeps selectedIndex at 0 and getSelectedDate null until
        // updateLists loads the real dates.
        calendarAdapter.setDates(Collections.EMPTY_LIST);
        calendarRecycler.setAdapter(calendarAdapter);

        sessionsLayoutManager = new LinearLayoutManager(getActivity());
        sessionsRecycler.setLayoutManager(sessionsLayoutManager);
        sessionsAdapter = new SessionsAdapter();
        sessionsAdapter.setItems(Collections.EMPTY_LIST);
        sessionsRecycler.setAdapter(sessionsAdapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        // These four colours cycle in the refresh spinner.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryLight, R.color.theme_yellow);

        // First fill uses whatever program data App.appData already holds; no network load starts
        // here.
        updateLists();
    }

    /**
     * Loading is driven by swipe refresh and the event subscriptions instead.
     */
    @Override
    public void loadData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_event_program;
    }

    public void refreshEvents() {
        // The spinner is turned off again in onEventProgramLoaded.
        swipeRefreshLayout.setRefreshing(true);
        EventProgramLoader.getInstance().loadEventProgram();
    }

    /**
     * Runs for every ConnectedEvent: the spinner is always cleared, but the lists are only rebuilt
     * when the event is enabled, so a disabled event leaves the data already on screen.
     */
    @Subscribe public void onEventProgramLoaded(ConnectedEvent e) {
        swipeRefreshLayout.setRefreshing(false);
        if (e.isEnabled()) {
            updateLists();
        }
    }

    private void updateLists() {
        // Dates are set first because setDates resets an out-of-range selectedIndex to 0; only
        // then is the selected date read to load its sessions.
        calendarAdapter.setDates(App.appData.getProgramDates());
        calendarAdapter.notifyDataSetChanged();
        sessionsAdapter.setItems(App.appData.getProgramForDate(calendarAdapter.getSelectedDate()));
        sessionsAdapter.notifyDataSetChanged();

        // While the flag is still set, this selects today's position, which reloads the session
        // list a second time for that date.
        if (scrollToToday) {
            int todayPosition = findTodayPosition();
            selectDate(todayPosition);
        }
    }

    private int findTodayPosition() {
        // Returns the index of the first program date that falls on today in the device's zone,
        // else 0. Example: dates Mon, Tue, Wed with today being Tue gives 1; with no date today
        // the first date, 0, is chosen.
        int position = 0;
        for (Date date : App.appData.getProgramDates()) {
            if (DateUtils.isToday(date.getTime())) {
                return position;
            }
            position++;
        }
        return 0;
    }

    @Override
    public void onRefresh() {
        refreshEvents();
    }

    /**
     * The position is stored without a bounds check, so callers pass an index inside the current
     * dates; with an empty list, 0 makes getSelectedDate return null.
     */
    public void selectDate(int position) {
        calendarAdapter.selectedIndex = position;
        calendarAdapter.notifyDataSetChanged();
        sessionsAdapter.setItems(App.appData.getProgramForDate(calendarAdapter.getSelectedDate()));
        sessionsAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the date list and the selected index; the fragment changes selectedIndex directly
     * through selectDate.
     */
    private class CalendarAdapter extends RecyclerView.Adapter<CalendarDateViewHolder> {

        private List<Date> dates = new ArrayList<>();
        private int selectedIndex = 0;

        @Override
        public CalendarDateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_event_program_calendar, parent, false);
            return new CalendarDateViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CalendarDateViewHolder holder, int position) {
            Date date = dates.get(position);
            // Only the row at selectedIndex is drawn in the highlight colour.
            holder.bind(date, position == selectedIndex);
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        public void setDates(List<Date> dates) {
            // The list is kept by reference. Example: selectedIndex 4 with a new 3-date list falls
            // back to 0, while selectedIndex 2 with a 3-date list is kept even if it now points at
            // a different day.
            this.dates = dates;
            if (selectedIndex >= dates.size()) {
                selectedIndex = 0;
            }
        }

        public Date getSelectedDate() {
            // Null when the list is empty or the index is past the end, and that null is what the
            // session lookup then receives.
            return selectedIndex >= dates.size() ? null : dates.get(selectedIndex);
        }
    }

    class CalendarDateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.text)
        TextView text;
        /**
         * Prints the day of month above the short weekday, for example "7" then "Tue", in the
         * default locale and time zone.
         */
        private SimpleDateFormat dayFormat = new SimpleDateFormat("d\nEEE");

        public CalendarDateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The font is applied once here because the text view is reused across binds.
            FontApplier.applyTypeface(App.fontRegular, new TextView[]{text});
        }

        private void bind(Date date, boolean selected) {
            text.setText(dayFormat.format(date));

            if (selected) {
                // The selected date uses the app's configured colour; every other date uses the
                // grey resource.
                text.setTextColor(AppConfig.getInstance().getColor());
            } else {
                text.setTextColor(getContext().getResources().getColor(R.color.greyish_purple));
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder with no adapter position, for example one being removed after a data
            // change, is ignored, so selectDate is never given -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            selectDate(getAdapterPosition());
            // After a manual pick, later updateLists calls keep the user's date instead of moving
            // back to today.
            scrollToToday = false;
        }
    }

    private class SessionsAdapter extends RecyclerView.Adapter<EventProgramSessionsViewHolder> {

        private List<EventProgramItem> items = new ArrayList<>();
        private int selectedIndex = 0;

        @Override
        public EventProgramSessionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_event_program, parent, false);
            return new EventProgramSessionsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(EventProgramSessionsViewHolder holder, int position) {
            EventProgramItem item = items.get(position);
            // The first row gets null as its previous item, so its time is always shown.
            EventProgramItem previousItem = position == 0 ? null : items.get(position - 1);
            holder.bindItem(item, previousItem);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<EventProgramItem> items) {
            // A null list from App.appData becomes an empty one, so the list shows no rows instead
            // of failing in getItemCount.
            this.items = items == null ? Collections.EMPTY_LIST : items;
        }
    }

    class EventProgramSessionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * item and previousItem stay on the holder so the click handlers and API callbacks can
         * read and redraw the row later.
         */
        EventProgramItem item;
        EventProgramItem previousItem;
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.description)
        TextView description;
        @Bind(R.id.color_divider)
        View colorDivider;
        @Bind(R.id.time_text)
        TextView timeText;
        @Bind(R.id.location)
        TextView location;
        @Bind(R.id.calendar_icon)
        ImageView calendarIcon;
        @Bind(R.id.progress)
        ProgressBar progress;
        private SimpleDateFormat dayFormat = new SimpleDateFormat("d\nEEE");
        /**
         * timeFormat is shared by bindItem and isSameTime, and its zone is set again on every
         * bind.
         */
        private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        public EventProgramSessionsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        private void bindItem(EventProgramItem item, EventProgramItem previousItem) {

            this.item = item;
            this.previousItem = previousItem;

            title.setText(item.getName());
            location.setText(item.getSessionLocation());

            // Colour fallbacks: a non-empty item colour is parsed by Color.parseColor, for example
            // "#FF8800"; if parsing throws, colorPrimary stays; an empty colour uses the app's
            // configured colour. The chosen colour tints both the divider and the calendar icon.
            int colorInt = EventProgramFragment.this.getResources().getColor(R.color.colorPrimary);

            if (!TextUtils.isEmpty(this.item.getColor())) {
                try {
                    colorInt = Color.parseColor(this.item.getColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                colorInt = AppConfig.getInstance().getColor();
            }

            colorDivider.setBackgroundColor(colorInt);

            try {
                // Start and end arrive as strings of seconds since the epoch and are scaled to
                // milliseconds, e.g. "1500000000" becomes 1500000000000; a missing or non-numeric
                // value throws and lands in the catch below.
                long startLong = Long.parseLong(this.item.getDateStart()) * 1000L;
                long endLong = Long.parseLong(this.item.getDateEnd()) * 1000L;
                Date startDate = new Date(startLong);
                Date endDate = new Date(endLong);

                // Without a zone on the item, timeFormat uses the device's default zone.
                if (!TextUtils.isEmpty(this.item.getTimezone())) {
                    // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an
                    // unknown zone shows GMT times instead of failing.
                    TimeZone tz = TimeZone.getTimeZone(this.item.getTimezone());
                    timeFormat.setTimeZone(tz);
                } else {
                    timeFormat.setTimeZone(TimeZone.getDefault());
                }
                // Two lines, start above end, e.g. "09:00\n10:30".
                String timeTextStr = timeFormat.format(startDate) + "\n" + timeFormat.format(endDate);
                timeText.setText(timeTextStr);

                // Hide the time when it repeats the previous session's time slot
                timeText.setVisibility(isSameTime(timeTextStr, previousItem) ? View.INVISIBLE : View.VISIBLE);
            } catch (Exception e) {
                // This placeholder replaces both times when either timestamp cannot be parsed.
                timeText.setText("{Time\nerror}");
            }

            // Builds text such as "A (Company), B and C": names are joined by commas, " and " goes
            // before the last one, and separators and company names are greyed by spans. Two
            // speakers A and B give "A and B"; a single speaker gives just the name.
            SpannableStringBuilder descriptionStr = new SpannableStringBuilder("");

            int grey = itemView.getResources().getColor(R.color.greyish_purple);

            if (this.item.getSpeakers() != null) {
                for (int i = 0; i < this.item.getSpeakers().size(); ++i) {
                    UserProfile speaker = this.item.getSpeakers().get(i);
                    if (i > 0) {
                        // Span bounds are taken just before and after the append, so only the
                        // separator is coloured; SPAN_EXCLUSIVE_EXCLUSIVE keeps the name appended
                        // next from picking up the grey.
                        int start = descriptionStr.length();
                        if (i == this.item.getSpeakers().size() - 1) {
                            descriptionStr.append(" and ");
                        } else {
                            descriptionStr.append(", ");
                        }
                        int end = descriptionStr.length();

                        descriptionStr.setSpan(
                                new ForegroundColorSpan(grey), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    descriptionStr.append(speaker.getName());

                    if (!TextUtils.isEmpty(speaker.getCompanyName())) {
                        int start = descriptionStr.length();
                        descriptionStr.append(" (").append(speaker.getCompanyName()).append(")");
                        int end = descriptionStr.length();

                        descriptionStr.setSpan(
                                new ForegroundColorSpan(grey), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            description.setText(descriptionStr);

            // The icon shows whether the user is attending, and either image is tinted with the
            // session colour.
            if (item.isAttending()) {
                calendarIcon.setImageResource(R.drawable.add_active_meeting);
            } else {
                calendarIcon.setImageResource(R.drawable.add_active);
            }
            calendarIcon.setColorFilter(colorInt);

            // Fonts are set on every bind, since each row's views are reused for other sessions.
            FontApplier.applyTypeface(App.fontRegular, new TextView[]{location, description, timeText});
            FontApplier.applyTypeface(App.fontBold, new TextView[]{title});
        }

        /**
         * Formats the previous item's times with the same timeFormat, which still carries the
         * current item's zone, and compares the strings, so a match means the same slot to the
         * minute. Example: both 09:00 to 10:00 gives true and the current time is hidden;
         * INVISIBLE keeps its space, so the columns stay aligned. Returns false for the first row
         * or when the previous times are not numbers, and Long.parseLong also throws
         * NumberFormatException for null.
         */
        private boolean isSameTime(String timeTextStr, EventProgramItem previousItem) {
            if (previousItem == null) {
                return false;
            } else {
                try {
                    long startLong = Long.parseLong(previousItem.getDateStart()) * 1000L;
                    long endLong = Long.parseLong(previousItem.getDateEnd()) * 1000L;
                    Date startDate = new Date(startLong);
                    Date endDate = new Date(endLong);

                    String previousTimeTextStr = timeFormat.format(startDate) + "\n" + timeFormat.format(endDate);
                    return timeTextStr.equals(previousTimeTextStr);
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }

        @OnClick(R.id.calendar_icon_container)
        public void onCalendarClicked(View v) {
            // Toggles attendance from the item's current state: an attending row sends a leave
            // request, any other row a join request.
            if (item.isAttending()) {
                leaveSession();
            } else {
                joinSession();
            }
        }

        private void joinSession() {
            // The item is captured because the holder may be rebound to another session while the
            // request is in flight; the result is written to the captured item, and the row is
            // redrawn only if it still shows that item.
            final EventProgramItem joinedItem = item;
            // The spinner replaces the icon until the response or failure callback brings the icon
            // back.
            progress.setVisibility(View.VISIBLE);
            calendarIcon.setVisibility(View.GONE);

            ApiClient.getInstance().getEndpoints()
                    .putJoinSession(item.getSessionId(),
                            String.valueOf(App.appData.getProfile().getUserId()))
                    .enqueue(new Callback<GenericResponse<MessageResponse>>() {
                        @Override
                        public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                            progress.setVisibility(View.GONE);
                            if (response.isSuccessful()) {
                                joinedItem.setAttending(1);
                                if (item == joinedItem) {
                                    bindItem(item, previousItem);
                                }
                                calendarIcon.setVisibility(View.VISIBLE);
                                // IN_SCHEDULE is posted for other subscribers; onSessionsChanged
                                // here only reacts to IN_DETAILS, so this does not reload this
                                // screen.
                                EventBus.getDefault().post(new ViewModeEvent(ViewModeEvent.ViewMode.IN_SCHEDULE));
                            } else {
                                // A non-2xx response leaves attendance unchanged and only brings
                                // the icon back.
                                calendarIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {
                            progress.setVisibility(View.GONE);
                            calendarIcon.setVisibility(View.VISIBLE);
                            t.printStackTrace();
                        }
                    });
        }

        /**
         * Same flow as joinSession, but it issues the delete call and sets attending to 0 on
         * success.
         */
        private void leaveSession() {
            final EventProgramItem leftItem = item;
            progress.setVisibility(View.VISIBLE);
            calendarIcon.setVisibility(View.GONE);

            ApiClient.getInstance().getEndpoints()
                    .deleteRemoveSession(item.getSessionId(),
                            String.valueOf(App.appData.getProfile().getUserId()))
                    .enqueue(new Callback<GenericResponse<MessageResponse>>() {
                        @Override
                        public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                            progress.setVisibility(View.GONE);
                            if (response.isSuccessful()) {
                                leftItem.setAttending(0);
                                if (item == leftItem) {
                                    bindItem(item, previousItem);
                                }
                                calendarIcon.setVisibility(View.VISIBLE);
                                EventBus.getDefault().post(new ViewModeEvent(ViewModeEvent.ViewMode.IN_SCHEDULE));
                            } else {
                                calendarIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {
                            progress.setVisibility(View.GONE);
                            calendarIcon.setVisibility(View.VISIBLE);
                            t.printStackTrace();
                        }
                    });
        }

        @Override
        public void onClick(View v) {
            // Opens the session details screen, passing both the session ID and the whole item as
            // a Parcelable; the fragment is added under MeetingFrament's class name.
            SessionDetailsFragment sessionDetailsFragment = new SessionDetailsFragment();
            Bundle args = new Bundle();
            args.putString("ARGS_SESSION_ID", item.getSessionId());
            args.putParcelable("ARGS_SESSION", item);

            MainFragmentActivity.getInstance().addFragmentWithAnimation(
                    sessionDetailsFragment,
                    args,
                    MeetingFrament.class.getName(),
                    "Right",
                    "Right");

            // Coming back from details then keeps the current date instead of jumping back to
            // today.
            scrollToToday = false;
        }
    }

    /**
     * An IN_DETAILS mode event reloads the program, with the spinner on while the loader runs;
     * every other mode is ignored.
     */
    @Subscribe public void onSessionsChanged(ViewModeEvent e) {
        if (e.getMode() == ViewModeEvent.ViewMode.IN_DETAILS) {
            refreshEvents();
        }
    }
}
