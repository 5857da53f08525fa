/*
 * Loads the event program for the current community's group and stores it in App.appData as lists
 * keyed by calendar day. With no current community it makes no request and posts
 * ConnectedEvent(false). A successful reply posts QueryEvent when the list is null or empty and
 * NameEvent otherwise, rebuilds the day map, then posts ConnectedEvent(true); an error status or
 * failed call posts ConnectedEvent(false).
 */
package com.zenredor.api;

import android.text.TextUtils;

import com.zenredor.App;
import com.zenredor.eventbus.ConnectedEvent;
import com.zenredor.eventbus.NameEvent;
import com.zenredor.eventbus.QueryEvent;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.NoInternetException;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.EventProgramItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventProgramLoader {
    private static EventProgramLoader instance;

    private EventProgramLoader() {}

    public static EventProgramLoader getInstance() {
        if (instance == null) {
            instance = new EventProgramLoader();
        }
        return instance;
    }

    public void loadEventProgram() {
        if (App.appData.getCurrentCommunity() == null) {
            EventBus.getDefault().post(new ConnectedEvent(false));
        } else {
            ApiClient.getInstance().getEndpoints().getEventProgram(App.appData.getCurrentCommunity().getGroupId())
                    .enqueue(new Callback<DataList<EventProgramItem>>() {
                        @Override
                        public void onResponse(Call<DataList<EventProgramItem>> call, Response<DataList<EventProgramItem>> response) {
                            if (response.isSuccessful()) {
                                if (response.body().data == null || response.body().data.isEmpty()) {
                                    EventBus.getDefault().post(new QueryEvent());
                                } else {
                                    EventBus.getDefault().post(new NameEvent());
                                }
                                // Runs for empty replies too, so an empty program clears whatever
                                // was stored before; ConnectedEvent(true) follows only once the
                                // map is rebuilt.
                                groupEventsByDate(response.body().data);
                                EventBus.getDefault().post(new ConnectedEvent(true));
                            } else {
                                EventBus.getDefault().post(new ConnectedEvent(false));
                            }
                        }

                        @Override
                        public void onFailure(Call<DataList<EventProgramItem>> call, Throwable throwable) {
                            EventBus.getDefault().post(new ConnectedEvent(false));
                            // An offline failure additionally posts a new NoInternetException
                            // object as an event; other failures are only printed.
                            if (throwable instanceof NoInternetException) {
                                EventBus.getDefault().post(new NoInternetException());
                            } else {
                                throwable.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void groupEventsByDate(ArrayList<EventProgramItem> items) {
        // Clearing first makes each load replace the stored program rather than merge into it.
        App.appData.clearProgram();
        if (items != null) {
            for (EventProgramItem item : items) {
                try {
                    // dateStart is read as whole seconds since the epoch and scaled to
                    // milliseconds; a null or non-numeric value throws here and the outer catch
                    // skips only that item.
                    Long timestamp = Long.parseLong(item.getDateStart()) * 1000;
                    Date date = new Date(timestamp);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    try {
                        if (!TextUtils.isEmpty(item.getTimezone())) {
                            // Changing the zone after setTime keeps the instant and recomputes the
                            // fields: 86400 seconds is 2 Jan 00:00 UTC but 1 Jan 19:00 in
                            // America/New_York, so that event files under 1 Jan. An unknown zone
                            // ID yields GMT rather than an exception.
                            calendar.setTimeZone(TimeZone.getTimeZone(item.getTimezone()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The key is midnight of that year, month and day in the device's default
                    // zone, so every item sharing a local date maps to the same key.
                    Date eventDate = new GregorianCalendar(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)).getTime();
                    List<EventProgramItem> eventProgramItemsList = App.appData.getProgramForDate(eventDate);
                    if (eventProgramItemsList == null) {
                        eventProgramItemsList = new ArrayList<>();
                        App.appData.putProgramForDate(eventDate, eventProgramItemsList);
                    }
                    eventProgramItemsList.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
