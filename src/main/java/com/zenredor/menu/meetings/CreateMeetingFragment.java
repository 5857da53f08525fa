/*
 * Screen where the current user asks another user for a meeting, or moves an existing one, by
 * picking a day, a time slot and a location from server data. The arguments supply the other user
 * and, for a move, the meeting id; each resume fetches that user's available days, walks to a
 * random day, then a random slot of that day, then a random location of that slot, and preselects
 * them when every level is non-empty. Choices live in the shared App.appData object: the day in
 * settings, the slot in preferences and the location in filters, and picking one clears the ones
 * after it. Submitting checks that all three are set, then sends a patch for a reschedule or a new
 * request; on success it tells the meeting list to refresh and pops back. Pausing wipes the three
 * shared choices and notifies the optional PauseListener.
 */
package com.zenredor.menu.meetings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.base.BaseFragment;
import com.zenredor.eventbus.PauseEvent;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TintHelper;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.DaySchedule;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.LocationInfo;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.util.retrofit.models.PendingMeetings;
import com.zenredor.util.retrofit.models.TimeSlot;
import com.zenredor.util.retrofit.models.UserProfile;
import com.zenredor.util.retrofit.postmodels.MeetingRecord;
import com.zenredor.util.retrofit.postmodels.MeetingRequest;
import com.zenredor.util.widgets.SnackbarHelper;
import com.remode.R;

import dk.taltaren.widgets.edgeeffect.NEdgeEffectScrollView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The three dialog listener interfaces let the pickers built in initViews report a choice back;
 * loadMeetingDates also calls the same callbacks directly for its preselection.
 */
public class CreateMeetingFragment extends BaseFragment implements DateOptionsDialog.DateSelectionListener, LocationOptionsDialog.LocationSelectionListener, TimeOptionsDialog.TimeSelectionListener {

    private static final String TAG2 = CreateMeetingFragment.class.getSimpleName();

    //region >> Views
    /* Layouts */
    private LinearLayout meetingLayout;
    private LinearLayout userLayout;
    private LinearLayout dateLayout;
    private LinearLayout timeLayout;
    private LinearLayout locationLayout;
    private LinearLayout commentLayout;

    private TextView titleTv;
    private TextView userNameTv;
    private TextView userJobTitleTv;
    private TextView dateHeaderTv;
    private TextView dateValueTv;
    private TextView timeHeaderTv;
    private TextView timeValueTv;
    private TextView locationHeaderTv;
    private TextView locationValueTv;
    private TextView commentHeaderTv;

    private EditText commentEt;

    private FrameLayout loadingFl;

    private ImageView userImageIv;
    private View backArrow;

    private NEdgeEffectScrollView scrollView;
    private Button requestButton;
    /**
     * Badge with the number of pending requests left; it is only made visible once
     * loadPendingMeetingCount gets a usable count, and tapping it opens the limit dialog.
     */
    TextView limitCountTv;
    /**
     * Both counts stay 0 until the pending-count response arrives, so a dialog opened before then
     * shows 0 for each placeholder.
     */
    private int requestsLeft;
    private int meetingLimit;
    //endregion

    private ArrayList<DaySchedule> dates = new ArrayList<>();
    /**
     * Previous vertical scroll offset, compared with the new one to tell the scroll direction.
     */
    private int lastScrollY = 0;

    /**
     * -1 means no existing meeting; it is only read from the arguments when reschedule is set, and
     * only values above 0 are sent when fetching dates.
     */
    private int meetingId = -1;
    /**
     * Chooses both the title and button texts and whether submitMeeting patches an existing
     * meeting or posts a new one.
     */
    private boolean reschedule;

    /**
     * The other party of the meeting; its id is used for the date fetch and for both submit
     * requests, so it must be set before loadMeetingDates runs.
     */
    private UserProfile user;
    private PauseListener listener;


    public interface PauseListener {
        void onPaused();
    }

    @Override
    public void initViews(View rootView) {
        // With ADJUST_NOTHING the keyboard opens over the layout without resizing or panning it;
        // the keyboard is closed from the scroll listener below and in onPause.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        //region >> Layouts
        meetingLayout = (LinearLayout) rootView.findViewById(R.id.meeting_layout_ll);

        userLayout = (LinearLayout) rootView.findViewById(R.id.meeting_user_layout_ll);
        dateLayout = (LinearLayout) rootView.findViewById(R.id.meeting_date_layout_ll);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.meeting_time_layout_ll);
        locationLayout = (LinearLayout) rootView.findViewById(R.id.meeting_location_layout_ll);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.meeting_comment_layout_ll);

        loadingFl = (FrameLayout) rootView.findViewById(R.id.fragment_create_meeting_loading_fl);
        //endregion

        //region >> Scrollview
        scrollView = (NEdgeEffectScrollView) rootView.findViewById(R.id.meetings_scroll_view_sv);
        // Each new offset is compared with the previous one: going from 300 to 250 hides the
        // keyboard, going from 250 to 300 does not.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scrollView.getScrollY();
                // lastScrollY is updated on every scroll change, so the call runs whenever the
                // view scrolls up.
                if (scrollY < lastScrollY) {
                    dk.taltaren.controllers.ControllerUtil.hideKeyboard(getActivity());
                }
                lastScrollY = scrollY;
            }
        });
        //endregion

        //region >> Texts
        titleTv = (TextView) rootView.findViewById(R.id.meeting_title_tv);
        userNameTv = (TextView) rootView.findViewById(R.id.meeting_user_name_tv);
        userJobTitleTv = (TextView) rootView.findViewById(R.id.meeting_user_jobtitle_tv);
        dateHeaderTv = (TextView) rootView.findViewById(R.id.meeting_date_header_tv);
        dateValueTv = (TextView) rootView.findViewById(R.id.meeting_date_value_tv);
        timeHeaderTv = (TextView) rootView.findViewById(R.id.meeting_time_header_tv);
        timeValueTv = (TextView) rootView.findViewById(R.id.meeting_time_value_tv);
        locationHeaderTv = (TextView) rootView.findViewById(R.id.meeting_location_header_tv);
        locationValueTv = (TextView) rootView.findViewById(R.id.meeting_location_value_tv);
        commentHeaderTv = (TextView) rootView.findViewById(R.id.meeting_comment_header_tv);
        limitCountTv = (TextView) rootView.findViewById(R.id.meeting_limit_count);
        commentEt = (EditText) rootView.findViewById(R.id.meeting_comment_value_et);
        //endregion

        userImageIv = (ImageView) rootView.findViewById(R.id.meeting_user_image_iv);
        backArrow = rootView.findViewById(R.id.meetings_back_arrow_ib);

        requestButton = (Button) rootView.findViewById(R.id.meeting_request_btn);

        applyFonts();

        //region >> Back button
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        //endregion

        //region >> Tinting widgets
        TintHelper.tintBackgroundDrawable(requestButton);
        TintHelper.tintBackgroundDrawable(limitCountTv);

        TintHelper.tintScrollViewScrollBar(scrollView);
        //endregion

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMeeting();
            }
        });
        // The button stays enabled at all times; missing fields are caught by the checks in
        // submitMeeting, not by disabling it.
        requestButton.setEnabled(true);

        //region >> Setting up listeners
        final DateOptionsDialog dateDialog = new DateOptionsDialog(getContext());
        dateDialog.setListener(this);
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.setOptions(dates);
                dateDialog.show();
            }
        });

        final TimeOptionsDialog timeDialog = new TimeOptionsDialog(getContext());
        timeDialog.setListener(this);
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.setOptions(App.appData.getSettings().getTimeslots());
                timeDialog.show();
            }
        });

        final LocationOptionsDialog locationDialog = new LocationOptionsDialog(getContext());
        locationDialog.setListener(this);
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationDialog.setOptions(App.appData.getPreferences().getLocations());
                locationDialog.show();
            }
        });
        //endregion

        MixpanelAPI.getInstance(getContext(), AppConfig.getInstance().getMixpanelKey()).track("Create meeting view");

        limitCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLimitDialog();
            }
        });

        // The pending count is fetched once per initViews call, not on every resume.
        loadPendingMeetingCount();
    }

    /**
     * Builds a one-off dialog from a custom layout with bold title and close text, fills the limit
     * tooltip, and closes only through its own close button handler.
     */
    private void showLimitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View layout = layoutInflater.inflate(R.layout.dialog_meeting_limit, null);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();

        TextView titleTv = (TextView) layout.findViewById(R.id.title);
        TextView textTv = (TextView) layout.findViewById(R.id.text);
        TextView closeButton = (TextView) layout.findViewById(R.id.close_button);
        dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontBold, new TextView[]{titleTv, closeButton});
        dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontRegular, new TextView[]{textTv});

        // String.replace swaps every literal occurrence; with both counts at 2, each
        // <requests_left> and <meeting_limit> becomes "2" and <event_name> becomes the current
        // community's name.
        String text = App.appData.getTranslation().pendingMeetingTooltip
                          .replace("<requests_left>", requestsLeft + "")
                          .replace("<meeting_limit>", meetingLimit + "")
                          .replace("<event_name>", App.appData.getCurrentCommunity().getName());

        closeButton.setText(App.appData.getTranslation().utilClose);
        titleTv.setText(App.appData.getTranslation().pendingMeetingTooltipTitle);
        textTv.setText(text);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks the server how many pending requests the current user has left in the current
     * community's group, passing the user id as a string.
     */
    private void loadPendingMeetingCount() {
        ApiClient.getInstance().getEndpoints().getPendingMeetingCount(App.appData.getCurrentCommunity().getGroupId(), String.valueOf(App.appData.getProfile().getUserId()))
            .enqueue(new Callback<GenericResponse<PendingMeetings>>() {
                @Override
                public void onResponse(Call<GenericResponse<PendingMeetings>> call, Response<GenericResponse<PendingMeetings>> response) {
                    // The badge and both fields change only on a successful response with a count
                    // of 0 or more; a negative count or a network failure leaves them as they
                    // were.
                    if (response.isSuccessful() && response.body().data.getPendingMeetingsLeft() >= 0) {
                        limitCountTv.setVisibility(View.VISIBLE);
                        // The count is turned into a string because setText with an int would look
                        // it up as a resource id.
                        limitCountTv.setText(response.body().data.getPendingMeetingsLeft() + "");
                        requestsLeft = response.body().data.getPendingMeetingsLeft();
                        meetingLimit = response.body().data.getPendingMeetingsLeft();
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<PendingMeetings>> call, Throwable t) {
                    t.printStackTrace();
                }
            });
    }

    @Override
    public void loadData() {
        Bundle arguments = getArguments();
        if (arguments.getSerializable("user") != null) {
            user = (UserProfile) arguments.getSerializable("user");
        }

        reschedule = arguments.getBoolean("reschedule");
        if (reschedule) {
            meetingId = arguments.getInt("meeting_id");
        }

        //FillUserInfo
        if (user != null) {
            userNameTv.setText(user.getName());
            userJobTitleTv.setText(user.getHeadline());

            // Users without a picture URL get the placeholder drawable with no circle crop.
            if (user.getPictureUrl() != null) {
                App.loadImage(userImageIv, user.getPictureUrl(), App.ImageSize.MEDIUM, App.ImageTransform.CIRCLE, true);
            } else {
                App.loadImage(userImageIv, R.drawable.image_placeholder, App.ImageTransform.NONE, true);
            }
        }
        populateTexts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arguments are read again only while no user is set, because loadMeetingDates needs the
        // user's id.
        if (user == null) loadData();
        // Runs on every resume, so the random preselection is redone after onPause has cleared the
        // shared choices.
        loadMeetingDates();
    }

    @Override
    public void onPause() {
        super.onPause();
        dk.taltaren.controllers.ControllerUtil.hideKeyboard(getActivity());
        // Each shared choice is replaced with a fresh empty object rather than kept, so the next
        // visit starts with no day, slot or location; the checks in updateButtonStates and
        // submitMeeting read fields of these objects.
        App.appData.setSettings(new DaySchedule());
        App.appData.setFilters(new LocationInfo());
        App.appData.setPreferences(new TimeSlot());

        // The listener is optional and is called on every pause, including when the screen is
        // popped after a successful submit.
        if (listener != null) {
            listener.onPaused();
        }
    }

    //region >> BaseFragment overrides
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_create_meeting;
    }
    //endregion

    private void applyFonts() {
        dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontBold, new TextView[]{titleTv, dateHeaderTv, timeHeaderTv, locationHeaderTv, commentHeaderTv, requestButton});
        dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontRegular, new TextView[]{userNameTv, userJobTitleTv, dateValueTv, timeValueTv, locationValueTv, commentEt});
    }

    private void populateTexts() {
        // In each mode the title and the request button show the same translated string.
        titleTv.setText(reschedule ? App.appData.getTranslation().meetingsRescheduleMeetingTitle : App.appData.getTranslation().meetingsNewMeetingRequestButton);
        dateHeaderTv.setText(App.appData.getTranslation().meetingsNewMeetingDateHeader);
        dateValueTv.setText(App.appData.getTranslation().meetingsNewMeetingDatePlaceholder);
        timeHeaderTv.setText(App.appData.getTranslation().meetingsNewMeetingTimeHeader);
        timeValueTv.setText(App.appData.getTranslation().meetingsNewMeetingTimePlaceholder);
        locationHeaderTv.setText(App.appData.getTranslation().meetingsNewMeetingLocationHeader);
        locationValueTv.setText(App.appData.getTranslation().meetingsNewMeetingLocationPlaceholder);
        commentHeaderTv.setText(App.appData.getTranslation().meetingsNewMeetingCommentHeader);
        commentEt.setHint(App.appData.getTranslation().meetingsNewMeetingCommentPlaceholder);
        requestButton.setText(reschedule ? App.appData.getTranslation().meetingsRescheduleMeetingTitle : App.appData.getTranslation().meetingsNewMeetingRequestButton);
    }

    /* REST CALLS */
    private void loadMeetingDates() {
        loadingFl.setVisibility(View.VISIBLE);

        // Shows the loading overlay, then fetches the other user's available days; the meeting id
        // is passed only when it is above 0, otherwise null.
        ApiClient.getInstance().getEndpoints().getMeetingDates(user.getUserId(), meetingId > 0 ? String.valueOf(meetingId) : null).enqueue(new Callback<DataList<DaySchedule>>() {
            @Override
            public void onResponse(Call<DataList<DaySchedule>> call, Response<DataList<DaySchedule>> response) {
                // On an unsuccessful response the overlay is hidden, a snackbar is shown and dates
                // keeps its previous list.
                if (!response.isSuccessful()) {
                    if (getView() != null) loadingFl.setVisibility(View.GONE);
                    SnackbarHelper.show(rootView, "Error while getting meeting dates");
                    return;
                }

                // days and dates refer to the same list from the response body.
                ArrayList<DaySchedule> days = response.body().data;
                dates = response.body().data;
                // Run before the preselection so the rows reflect whatever choices are currently
                // stored, which after a pause are empty.
                updateButtonStates();

                Random r = new Random();
                int d = 0;
                int t = 0;
                int l = 0;
                //region >> Setting up random data
                if (days != null && days.size() != 0) {
                    // nextInt(size) yields an index from 0 to size-1; with 3 days, d is 0, 1 or 2.
                    d = r.nextInt((days.size() + 0) - 0) + 0;

                    DaySchedule day = days.get(d);
                    if (day.getTimeslots() != null && day.getTimeslots().size() != 0) {
                        t = r.nextInt((day.getTimeslots().size() + 0) - 0) + 0;

                        TimeSlot slot = day.getTimeslots().get(t);
                        if (slot.getLocations() != null && slot.getLocations().size() != 0) {
                            l = r.nextInt((slot.getLocations().size() + 0) - 0) + 0;

                            LocationInfo location = slot.getLocations().get(l);

                            // The order matters: onDateSelected clears the slot and onTimeSelected
                            // clears the location, so any other order would wipe earlier picks. If
                            // any level is empty, nothing is selected and the rows keep their
                            // placeholders.
                            onDateSelected(day);
                            onTimeSelected(slot);
                            onLocationSelected(location);
                        }
                    }
                }
                //endregion

                if (getView() != null) loadingFl.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<DataList<DaySchedule>> call, Throwable t) {
                if (getView() != null) loadingFl.setVisibility(View.GONE);
                SnackbarHelper.show(rootView, "Error while getting meeting dates");
                t.printStackTrace();
            }
        });
    }

    /**
     * Dims a row to 30% opacity and disables it until its prerequisites exist: time needs a day,
     * location needs a day and a slot start time. A disabled row does not perform its click, so
     * its dialog cannot open. Does nothing once the view is gone.
     */
    private void updateButtonStates() {
        if (getView() == null) return;

        if (App.appData.getSettings().getDate() == null) {
            timeLayout.setAlpha(0.3f);
            timeLayout.setEnabled(false);
        } else {
            timeLayout.setAlpha(1f);
            timeLayout.setEnabled(true);
        }

        //region >> Location
        if (App.appData.getSettings().getDate() == null || App.appData.getPreferences().getTimeStart() == null) {
            locationLayout.setAlpha(0.3f);
            locationLayout.setEnabled(false);
        } else {
            locationLayout.setAlpha(1f);
            locationLayout.setEnabled(true);
        }
        //endregion
    }

    @Override
    public void onDateSelected(DaySchedule date) {
        App.appData.setSettings(date);
        //Reset time
        App.appData.setPreferences(new TimeSlot());
        timeValueTv.setText(App.appData.getTranslation().meetingsNewMeetingTimePlaceholder);

        dateValueTv.setText(date.getDate());
        updateButtonStates();
    }

    @Override
    public void onTimeSelected(TimeSlot time) {
        // Stores the slot, then clears the location before possibly filling it again below.
        App.appData.setPreferences(time);
        //Reset location
        App.appData.setFilters(new LocationInfo());
        locationValueTv.setText(App.appData.getTranslation().meetingsNewMeetingLocationPlaceholder);

        // Start "10:00" and end "10:30" show as "10:00 - 10:30".
        timeValueTv.setText(String.format("%s - %s", time.getTimeStart(), time.getTimeEnd()));

        // A slot with exactly one location selects it at once; with two or more, the location
        // keeps its placeholder until one is picked.
        if (time.getLocations().size() == 1) {
            LocationInfo location = time.getLocations().get(0);
            App.appData.setFilters(location);
            locationValueTv.setText(location.getLocationName());
        }

        updateButtonStates();
    }

    @Override
    public void onLocationSelected(LocationInfo location) {
        App.appData.setFilters(location);
        locationValueTv.setText(location.getLocationName());
        updateButtonStates();
    }

    /* REST CALLS */
    private void submitMeeting() {
        //region >> S - Data checks
        if (App.appData.getSettings().getDate() == null) {
            dk.taltaren.utils.ToastUtil.showToast(getActivity(), App.getInstance().appData.getTranslation().meetingErrorFillOutAllFields);
            return;
        } else if (App.appData.getSettings().getDate() == null || App.appData.getPreferences().getTimeStart() == null) {
            dk.taltaren.utils.ToastUtil.showToast(getActivity(), App.getInstance().appData.getTranslation().meetingErrorFillOutAllFields);
            return;
        }
        //endregion

        if (App.appData.getFilters().getLocationName() == null) {
            dk.taltaren.utils.ToastUtil.showToast(getActivity(), App.getInstance().appData.getTranslation().meetingErrorFillOutAllFields);
            return ;
        }

        //MEETING DELEGATION - This is where we determine whether we are rescheduling or creating a new meeting
        LocationInfo location = App.appData.getFilters();
        loadingFl.setVisibility(View.VISIBLE);

        if (reschedule) {
            dk.taltaren.utils.Logger.info(TAG2, "Rescheduled");
            MixpanelAPI.getInstance(getContext(), AppConfig.getInstance().getMixpanelKey()).track("Create meeting reschedule");

            // The patch sends the meeting id, the trimmed comment, status "pending", the current
            // user's id and the other user's id.
            ApiClient.getInstance().getEndpoints().patchMeeting
                (String.valueOf(meetingId),
                    new MeetingRecord(location.getLocationId(),
                        location.getSlotId(),
                        commentEt.getText().toString().trim(),
                        "pending",
                        App.getInstance().getCurrentUser().getUserId(),
                        user.getUserId(),
                        location.getContainerId()))
                .enqueue(new Callback<GenericResponse<MessageResponse>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                        // The overlay is hidden in both branches only while the view exists; a
                        // failed status is logged and shown as a generic error.
                        if (!response.isSuccessful()) {
                            if (getView() != null) {
                                loadingFl.setVisibility(View.GONE);
                            }
                            dk.taltaren.utils.Logger.error(TAG2, response.message());
                            dk.taltaren.utils.ToastUtil.showToast(getActivity(), App.getInstance().appData.getTranslation().errorRandomErrorAlertText);
                        } else {
                            if (getView() != null) {
                                loadingFl.setVisibility(View.GONE);
                            }
                            // On success the meeting lists are refreshed through a local
                            // broadcast, a PauseEvent and a direct call; any exception from the
                            // direct call is logged so the screen still closes.
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("LOCALBROADCAST_REFRESH_MEETINGS"));
                            EventBus.getDefault().post(new PauseEvent());
                            try {
                                MeetingListFragment.getInstance().refreshMeetings();
                            } catch (Exception e) {
                                dk.taltaren.utils.Logger.logException(e);
                            }
                            getMainActivity().popBackStack();
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {
                        if (getView() != null) {
                            loadingFl.setVisibility(View.GONE);
                            dk.taltaren.utils.ToastUtil.showToast(getActivity(), App.getInstance().appData.getTranslation().errorConnectionAlertText);
                        }
                    }
                });

        } else {
            dk.taltaren.utils.Logger.info(TAG2, "CREATE");
            MixpanelAPI.getInstance(getContext(), AppConfig.getInstance().getMixpanelKey()).track("Create meeting schedule");

            //Initial meeting
            ApiClient.getInstance().getEndpoints().postMeeting(
                new MeetingRequest(
                    location.getContainerId(),
                    location.getLocationId(),
                    user.getUserId(),
                    location.getSlotId(),
                    commentEt.getText().toString().trim())
            ).enqueue(new Callback<GenericResponse<Object>>() {
                @Override
                public void onResponse(Call<GenericResponse<Object>> call, Response<GenericResponse<Object>> response) {
                    // Here the overlay is hidden before the result is checked, for both success
                    // and failure.
                    if (getView() != null) {
                        loadingFl.setVisibility(View.GONE);
                    }

                    if (!response.isSuccessful()) {
                        // A 400 status is treated as the pending-meeting limit being reached; any
                        // other failed status shows the generic error.
                        if (response.code() == 400) {
                            //Pending meetings limit reached
                            dk.taltaren.utils.ToastUtil.showToast(getActivity(), App.getInstance().appData.getTranslation().pendingMeetingsLimitReachedPopupTitle);
                        } else {
                            dk.taltaren.utils.ToastUtil.showToast(getActivity(), App.getInstance().appData.getTranslation().errorRandomErrorAlertText);
                        }
                        dk.taltaren.utils.Logger.error(TAG2, response.message());
                    } else {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("LOCALBROADCAST_REFRESH_MEETINGS"));
                        EventBus.getDefault().post(new PauseEvent());
                        try {
                            MeetingListFragment.getInstance().refreshMeetings();
                        } catch (Exception e) {
                            dk.taltaren.utils.Logger.logException(e);
                        }
                        getMainActivity().popBackStack();
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<Object>> call, Throwable t) {
                    if (getView() != null) {
                        loadingFl.setVisibility(View.GONE);
                        dk.taltaren.utils.ToastUtil.showToast(getActivity(), App.getInstance().appData.getTranslation().errorConnectionAlertText);
                    }
                }
            });
        }
    }

    /**
     * The listener is kept until replaced and is called from onPause.
     */
    public void setListener(PauseListener listener) {
        this.listener = listener;
    }
}
