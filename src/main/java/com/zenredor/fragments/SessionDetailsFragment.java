/*
 * Shows one event session: title, time range, location, track, description, tags and speakers,
 * plus buttons that add it to or remove it from the user's schedule. Data comes from the fragment
 * arguments first (a full session or only a schedule item) and is then replaced by a fresh copy
 * fetched by sessionId. updateViews is the single place that turns the current session or
 * scheduleItem into view state, and it runs after the load and after every schedule change. The
 * add and remove calls update the local attending flag, redraw, and post a ViewModeEvent on the
 * default EventBus.
 */
package com.zenredor.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.eventbus.ViewModeEvent;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.EventProgramItem;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.util.retrofit.models.ScheduleItem;
import com.zenredor.util.retrofit.models.TagInfo;
import com.zenredor.util.retrofit.models.UserProfile;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SessionDetailsFragment extends BaseFragmentNew implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Id sent with the detail request and with both schedule calls; if the arguments did not
     * supply it, those calls still go out with null.
     */
    private String sessionId;
    /**
     * Starts as the argument copy, if one was given; it is replaced by the server copy after each
     * successful load, and its attending flag is flipped locally after a schedule change.
     */
    private EventProgramItem session;
    /**
     * Used only while session is null, to show a minimal view with title and location.
     */
    private ScheduleItem scheduleItem;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.toolbar_title) TextView toolbarTitle;
    @Bind(R.id.time) TextView time;
    @Bind(R.id.location) TextView location;
    @Bind(R.id.progress) ProgressBar progress;
    @Bind(R.id.add_to_schedule_button) Button addToScheduleButton;
    @Bind(R.id.remove_from_schedule_button) Button removeFromScheduleButton;
    @Bind(R.id.description_container) View descriptionContainer;
    @Bind(R.id.description) TextView description;
    @Bind(R.id.description_title) TextView descriptionTitle;
    @Bind(R.id.participants_title) TextView participantsTitle;
    @Bind(R.id.description_show_more) TextView descriptionShowMore;
    @Bind(R.id.track_title) TextView trackTitle;
    @Bind(R.id.track_name) TextView trackName;
    @Bind(R.id.track_container) ViewGroup trackContainer;
    @Bind(R.id.tags_container) ViewGroup tagsContainer;
    @Bind(R.id.speakers_container) ViewGroup speakersContainer;
    @Bind(R.id.speakers_panel) ViewGroup speakersPanel;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE MMMM, dd'th'\nHH:mm - ");
    /**
     * Formats only the end time; updateViews switches its time zone to the session's whenever the
     * session names one.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @Override
    public int getLayoutId() {
        return R.layout.fragment_session_details;
    }

    /**
     * Labels are set after the load request has been queued, but since the callback arrives later
     * on the main thread, they are in place before any response is drawn.
     */
    @Override
    public void onViewReady(View view) {
        toolbarTitle.setText(App.appData.getTranslation().sessionScreenTitle);

        FontApplier.applyTypeface(App.fontBold, title, descriptionTitle, participantsTitle, descriptionShowMore, trackTitle);
        FontApplier.applyTypeface(App.fontRegular, location, time, description, trackName);

        // Drawing from argument data first means something is shown before the network answers.
        updateViews();
        loadSessionDetails();
        removeFromScheduleButton.setText(App.appData.getTranslation().sessionScreenRemoveFromSchedule);
        addToScheduleButton.setText(App.appData.getTranslation().sessionScreenAddToSchedule);
        descriptionTitle.setText(App.appData.getTranslation().sessionScreenDescription);
        participantsTitle.setText(App.appData.getTranslation().sessionScreenSpeakers);
        descriptionShowMore.setText(App.appData.getTranslation().sessionScreenShowMore);
        trackTitle.setText(App.appData.getTranslation().sessionScreenTrackTitle);
    }

    /**
     * Each key is optional, so any field whose key is missing keeps its current value.
     */
    @Override
    protected void onRestoreArguments(Bundle args) {
        if (args.containsKey("ARGS_SESSION_ID"))
            sessionId = args.getString("ARGS_SESSION_ID");
        if (args.containsKey("ARGS_SESSION"))
            session = args.getParcelable("ARGS_SESSION");

        if (args.containsKey("ARGS_SCHEDULE_ITEM"))
            scheduleItem = args.getParcelable("ARGS_SCHEDULE_ITEM");
    }

    @Override
    public void loadData() {

    }

    /**
     * Also called by pull to refresh. A non-success response leaves the views unchanged and shows
     * no error; only transport failures reach showError.
     */
    public void loadSessionDetails() {
        ApiClient.getInstance().getEndpoints().getSessionDetails(sessionId).enqueue(new Callback<GenericResponse<EventProgramItem>>() {
            @Override
            public void onResponse(Call<GenericResponse<EventProgramItem>> call, Response<GenericResponse<EventProgramItem>> response) {
                if (response.isSuccessful()) {
                    // Assumes a successful response has a body; the whole session object is
                    // replaced, including its attending flag.
                    session = response.body().data;
                    updateViews();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<EventProgramItem>> call, Throwable t) {
                showError(t);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadSessionDetails();
    }

    /**
     * Safe to call repeatedly: tag and speaker rows are rebuilt from scratch, and button
     * visibility is reset before being chosen again.
     */
    private void updateViews() {
        if (isDetached()) return;

        // timeText and trackNameText default to empty, so the schedule-item path shows no time and
        // hides the track row.
        String sessionTitle, locationText, timeText = "", trackNameText = "", descriptionText;
        boolean isAttending;

        if (session != null) {
            sessionTitle = session.getName();
            locationText = session.getSessionLocation();
            descriptionText = session.getDescription();
            isAttending = session.isAttending();
            trackNameText = session.getSessionTrackName();

            try {
                // Set before parsing so that any exception below leaves this text visible instead
                // of an empty time.
                timeText = "{Error processing date}";
                // Start and end are epoch seconds as strings; for example "1500000000" becomes
                // 1500000000000 ms for Date.
                long start = Long.parseLong(session.getDateStart()) * 1000;
                long end = Long.parseLong(session.getDateEnd()) * 1000;

                Date startDate = new Date(start);
                Date endDate = new Date(end);

                if (!TextUtils.isEmpty(session.getTimezone())) {
                    timeFormat.setTimeZone(TimeZone.getTimeZone(session.getTimezone()));
                    dateFormat.setTimeZone(TimeZone.getTimeZone(session.getTimezone()));
                }

                // Joins the start text, which ends in "HH:mm - ", with the end time, e.g. "Monday
                // March, 22nd\n14:00 - " plus "15:30".
                timeText = formatDate(startDate) + timeFormat.format(endDate);
            } catch (Exception ignored) {}

        } else if (scheduleItem != null) {
            sessionTitle = scheduleItem.getTitle();
            locationText = scheduleItem.getLocation();
            descriptionText = "";
            isAttending = true;
       } else
            return;

        title.setText(sessionTitle);
        location.setText(locationText);
        time.setText(timeText);

        trackName.setText(trackNameText);

        trackContainer.setVisibility(TextUtils.isEmpty(trackNameText) ? View.GONE : View.VISIBLE);

        // Hiding all three first also clears a progress bar left visible by an add or remove call.
        addToScheduleButton.setVisibility(View.GONE);
        removeFromScheduleButton.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);

        if (isAttending)
            removeFromScheduleButton.setVisibility(View.VISIBLE);
        else
            addToScheduleButton.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(descriptionText)) {
            descriptionContainer.setVisibility(View.GONE);
        } else {
            descriptionContainer.setVisibility(View.VISIBLE);
            // Reaching here means session is non-null, because the schedule-item path sets an
            // empty description and takes the branch above.
            description.setText(session.getDescription());
        }

        // Tags, speakers and the collapse check need a Context, so they are skipped once the
        // fragment has none.
        if (getContext() != null) {
            if (session != null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Clearing first keeps rows from piling up when updateViews runs again after a
                // refresh or schedule change.
                tagsContainer.removeAllViews();
                if (session.getTags() != null) {
                    for (final TagInfo tag : session.getTags()) {
                        View view = inflater.inflate(R.layout.item_session_tag, null);
                        TextView itemTitle = (TextView) view.findViewById(R.id.tag_title);
                        TextView itemText = (TextView) view.findViewById(R.id.tag_text);

                        itemTitle.setText(tag.getTagKey());
                        itemText.setText(tag.getTag());
                        tagsContainer.addView(view);

                        FontApplier.applyTypeface(App.fontBold, itemTitle);
                        FontApplier.applyTypeface(App.fontRegular, itemText);
                    }
                }

                speakersContainer.removeAllViews();
                if (session.getSpeakers() != null) {
                    for (final UserProfile speaker : session.getSpeakers()) {
                        View view = inflater.inflate(R.layout.item_session_speakers, null);
                        TextView name = (TextView) view.findViewById(R.id.name);
                        TextView info = (TextView) view.findViewById(R.id.info);
                        ImageView image = (ImageView) view.findViewById(R.id.image);

                        name.setText(speaker.getName());
                        info.setText(speaker.getHeadline());

                        if (!TextUtils.isEmpty(speaker.getPictureUrl()))
                            App.loadImage(image, speaker.getPictureUrl(), App.ImageSize.MEDIUM, App.ImageTransform.ROUND_CORNERS, true);
                        else
                            App.loadImage(image, R.drawable.image_placeholder, App.ImageTransform.NONE, true);

                        FontApplier.applyTypeface(App.fontRegular, name, info);

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the speaker's profile in a popup through the activity's
                                // static helper.
                                MainFragmentActivity.showProfilePopup(speaker.getUserId(), null, null, false, null, null, true, false);
                            }
                        });

                        speakersContainer.addView(view);
                    }
                }
                // The whole speakers section is hidden when the session lists no speakers.
                speakersPanel.setVisibility(speakersContainer.getChildCount() == 0 ? View.GONE : View.VISIBLE);
            }


            // Collapse long descriptions once the text has been laid out
            description.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getLineCount is only meaningful after layout, which the 100 ms delay waits
                    // for.
                    int lines = description.getLineCount();

                    // Four or more lines collapse to three with an ellipsis and reveal the show
                    // more link; three or fewer stay as they are.
                    if (lines > 3) {
                        descriptionShowMore.setVisibility(View.VISIBLE);
                        description.setMaxLines(3);
                        description.setEllipsize(TextUtils.TruncateAt.END);
                        Log.e("SHOWMORE!", "lines="+lines );
                    }
                }
            }, 100);
        }
    }

    // Formats the start date with the English ordinal suffix for its day of month
    public String formatDate(Date date) {
        // The calendar uses the session's zone so the day picked for the suffix matches the day
        // the formatter prints.
        Calendar cal = Calendar.getInstance();
        if (!TextUtils.isEmpty(session.getTimezone()))
            cal.setTimeZone(TimeZone.getTimeZone(session.getTimezone()));
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat dateFormat;

        // Days 11 to 13 take "th" despite ending in 1 to 3; e.g. 12 gives "12th", 22 gives 22 % 10
        // = 2 so "22nd", 31 gives "31st".
        if (day > 10 && day < 19)
            dateFormat = new SimpleDateFormat("EEEE MMMM, dd'th'\nHH:mm - ");
        else
            switch (day % 10) {

                case 1:
                    dateFormat = new SimpleDateFormat("EEEE MMMM, dd'st'\nHH:mm - ");
                    break;
                case 2:
                    dateFormat = new SimpleDateFormat("EEEE MMMM, dd'nd'\nHH:mm - ");
                    break;
                case 3:
                    dateFormat = new SimpleDateFormat("EEEE MMMM, dd'rd'\nHH:mm - ");
                    break;
                default:
                    dateFormat = new SimpleDateFormat("EEEE MMMM, dd'th'\nHH:mm - ");
                    break;
            }

        // Without this, the formatter would print in the device zone while the suffix was chosen
        // for the session's zone.
        if (!TextUtils.isEmpty(session.getTimezone()))
            dateFormat.setTimeZone(TimeZone.getTimeZone(session.getTimezone()));

        return dateFormat.format(date);
    }

    @OnClick(R.id.description_show_more)
    public void onShowMoreClicked(View view) {
        // A very large line cap undoes the three-line collapse, so the full description shows.
        description.setMaxLines(1000);
        description.setEllipsize(null);
        descriptionShowMore.setVisibility(View.GONE);
    }

    @OnClick(R.id.back_button)
    public void onBackClicked(View v) {
        MainFragmentActivity.getInstance().onBackPressed();
    }

    /**
     * The button hides and progress shows at once; the response callback then restores whichever
     * button fits the outcome.
     */
    @OnClick(R.id.add_to_schedule_button)
    public void onAddToScheduleClick(View v) {
        progress.setVisibility(View.VISIBLE);
        addToScheduleButton.setVisibility(View.GONE);

        // The join request carries the session id and the current user's id from the stored
        // profile.
        ApiClient.getInstance().getEndpoints().putJoinSession(sessionId, String.valueOf(App.appData.getProfile().getUserId())).enqueue(new Callback<GenericResponse<MessageResponse>>() {
            @Override
            public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                progress.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    if (session != null)
                        session.setAttending(1);
                    // updateViews redraws from the flipped attending flag; the line after it shows
                    // the remove button directly, which also covers the case where session is null
                    // and updateViews drew nothing.
                    updateViews();
                    removeFromScheduleButton.setVisibility(View.VISIBLE);
                    // Posted so other screens listening on the default bus can refresh their
                    // schedule views.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ViewModeEvent());
                } else {
                    // On a non-success response the add button comes back, so the user can retry.
                    addToScheduleButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {
                progress.setVisibility(View.GONE);
                addToScheduleButton.setVisibility(View.VISIBLE);
                showError(t);
            }
        });
    }

    /**
     * Mirror of onAddToScheduleClick: hides the remove button and shows progress while the delete
     * request runs.
     */
    @OnClick(R.id.remove_from_schedule_button)
    public void onRemoveFromScheduleClick(View v) {
        progress.setVisibility(View.VISIBLE);
        removeFromScheduleButton.setVisibility(View.GONE);

        ApiClient.getInstance().getEndpoints().deleteRemoveSession(sessionId, String.valueOf(App.appData.getProfile().getUserId())).enqueue(new Callback<GenericResponse<MessageResponse>>() {
            @Override
            public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                progress.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    if (session != null)
                        session.setAttending(0);
                    updateViews();
                    // Buttons are set directly after the redraw so they are right even when
                    // session is null and updateViews returned early.
                    removeFromScheduleButton.setVisibility(View.GONE);
                    addToScheduleButton.setVisibility(View.VISIBLE);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ViewModeEvent());
                } else {
                    // On a non-success response the remove button comes back, so the user can
                    // retry.
                    removeFromScheduleButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {
                progress.setVisibility(View.GONE);
                removeFromScheduleButton.setVisibility(View.VISIBLE);
                showError(t);
            }
        });
    }
}
