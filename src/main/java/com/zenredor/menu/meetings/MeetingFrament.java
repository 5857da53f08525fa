/*
 * Shows one meeting and lets the user answer it, cancel it, reschedule it, open a chat with the
 * other participant or view their profile. Setup either takes a passed Meeting or fetches the
 * meetings with the other participant and picks the one whose id matches. bindMeeting then fills
 * the texts and chooses the buttons from the status and from whether the current user made the
 * request. Status changes patch the server, update the local copy, rebind, and tell other screens
 * to re-read. Every network callback returns early once the view is gone, because the view fields
 * then point at destroyed widgets.
 */
package com.zenredor.menu.meetings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.eventbus.PauseEvent;
import com.zenredor.fragments.BaseFragmentNew;
import com.zenredor.util.AppConfig;
import com.zenredor.util.DateFormatter;
import com.zenredor.util.DialogHelper;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Meeting;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.util.retrofit.models.UserResponse;
import com.zenredor.util.retrofit.postmodels.StatusRequest;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Detail screen for one meeting with one other participant. It is opened either with the meeting
 * itself ("ARGS_MEETING", a Parcelable Meeting) or with its id and the other participant's id
 * ("ARGS_MEETING_ID" / "ARGS_MEETING_THING_ID", both strings), in which case the meeting is looked
 * up among the meetings with that participant.
 */
public class MeetingFrament extends BaseFragmentNew {

    public static final String TAG = MeetingFrament.class.getName();

    /**
     * Null until the meeting is passed in or found by loadMeeting; changeStatus and reschedule do
     * nothing while it is null.
     */
    private Meeting meeting;
    /**
     * Kept as a string because loadMeeting matches it against String.valueOf of each fetched
     * meeting's numeric id.
     */
    private String meetingId;
    /**
     * User id of the other participant; it stays 0 when it is not known, and the chat, profile and
     * lookup paths all require it to be above 0.
     */
    private long thingId;

    private TextView titleText;
    private ImageView imageView;
    private TextView nameText;
    private TextView statusText;
    private TextView dateHeaderText;
    private TextView dateText;
    private TextView locationHeaderText;
    private TextView locationText;
    private TextView messageHeaderText;
    private TextView messageText;
    private View buttonsLayout;
    private Button acceptButton;
    private Button declineButton;
    private Button rescheduleButton;
    private Button chatButton;
    private ProgressBar progress;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_meeting;
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);

        titleText = (TextView) view.findViewById(R.id.toolbar_title);
        imageView = (ImageView) view.findViewById(R.id.meeting_detail_image_iv);
        nameText = (TextView) view.findViewById(R.id.meeting_detail_name_tv);
        statusText = (TextView) view.findViewById(R.id.meeting_detail_status_tv);
        dateHeaderText = (TextView) view.findViewById(R.id.meeting_detail_date_header_tv);
        dateText = (TextView) view.findViewById(R.id.meeting_detail_date_tv);
        locationHeaderText = (TextView) view.findViewById(R.id.meeting_detail_location_header_tv);
        locationText = (TextView) view.findViewById(R.id.meeting_detail_location_tv);
        messageHeaderText = (TextView) view.findViewById(R.id.meeting_detail_message_header_tv);
        messageText = (TextView) view.findViewById(R.id.meeting_detail_message_tv);
        buttonsLayout = view.findViewById(R.id.meeting_detail_buttons_ll);
        acceptButton = (Button) view.findViewById(R.id.meeting_detail_accept_btn);
        declineButton = (Button) view.findViewById(R.id.meeting_detail_decline_btn);
        rescheduleButton = (Button) view.findViewById(R.id.meeting_detail_reschedule_btn);
        chatButton = (Button) view.findViewById(R.id.meeting_detail_chat_btn);
        progress = (ProgressBar) view.findViewById(R.id.meeting_detail_progress);

        FontApplier.applyTypeface(App.fontBold, titleText, nameText, acceptButton, declineButton, rescheduleButton, chatButton);
        FontApplier.applyTypeface(App.fontRegular, statusText, dateHeaderText, dateText, locationHeaderText, locationText, messageHeaderText, messageText);

        dateHeaderText.setText(App.appData.getTranslation().meetingsNewMeetingDateHeader);
        locationHeaderText.setText(App.appData.getTranslation().meetingsNewMeetingLocationHeader);
        messageHeaderText.setText(App.appData.getTranslation().meetingsNewMeetingCommentHeader);
        acceptButton.setText(App.appData.getTranslation().meetingsAcceptButton);
        // The decline button gets no text here because bindMeeting labels it by status, as either
        // decline or cancel.
        rescheduleButton.setText(App.appData.getTranslation().meetingsRescheduleButton);

        view.findViewById(R.id.meeting_detail_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus(Meeting.STATUS_ACCEPTED);
            }
        });

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus(Meeting.STATUS_DECLINED);
            }
        });

        rescheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reschedule();
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // thingId is 0 when neither a meeting nor a participant id argument was given, so
                // the tap is ignored.
                if (thingId > 0) {
                    MainFragmentActivity.getInstance().openChat(thingId, false);
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thingId > 0) {
                    MainFragmentActivity.showProfilePopup(thingId, null, null, false, null, null, true, false);
                }
            }
        });

        // If a meeting is passed, the id and participant id read from the arguments are
        // overwritten below. Long.parseLong throws NumberFormatException on a non-numeric
        // participant id.
        if (getArguments() != null) {
            meeting = getArguments().getParcelable("ARGS_MEETING");
            meetingId = getArguments().getString("ARGS_MEETING_ID");
            String thing = getArguments().getString("ARGS_MEETING_THING_ID");
            if (!TextUtils.isEmpty(thing)) {
                thingId = Long.parseLong(thing);
            }
        }

        if (meeting != null) {
            meetingId = String.valueOf(meeting.getMeetingId());
            thingId = getOtherParticipantId(meeting);
            bindMeeting();
        } else {
            // The buttons act on the meeting, so they stay hidden until bindMeeting shows them.
            buttonsLayout.setVisibility(View.GONE);
            loadMeeting();
        }
    }

    @Override
    public void loadData() {
    }

    /**
     * Looks the meeting up among the meetings with the other participant and shows it.
     */
    private void loadMeeting() {
        // Without a participant there is nothing to query; the screen keeps its empty texts and
        // hidden buttons.
        if (thingId <= 0) {
            return;
        }

        progress.setVisibility(View.VISIBLE);

        ApiClient.getInstance()
                .getEndpoints()
                .getMeetingWithUser(thingId)
                .enqueue(new Callback<DataList<Meeting>>() {
                    @Override
                    public void onResponse(Call<DataList<Meeting>> call, Response<DataList<Meeting>> response) {
                        if (getView() == null) {
                            return;
                        }
                        progress.setVisibility(View.GONE);

                        if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                            // The loop does not stop at the first match, so the last matching
                            // meeting wins. If none matches, meeting keeps its value (null on a
                            // first load or after onMeetingChanged), and nothing is bound.
                            for (Meeting item : response.body().data) {
                                if (String.valueOf(item.getMeetingId()).equals(meetingId)) {
                                    meeting = item;
                                }
                            }
                        }

                        if (meeting != null) {
                            bindMeeting();
                        }
                    }

                    @Override
                    public void onFailure(Call<DataList<Meeting>> call, Throwable t) {
                        if (getView() == null) {
                            return;
                        }
                        progress.setVisibility(View.GONE);
                        // The retry button of the error dialog runs the same lookup again.
                        DialogHelper.showConnectionErrorDialog(getActivity(), true, new DialogHelper.RetryCallback() {
                            @Override
                            public void onRetry() {
                                loadMeeting();
                            }
                        });
                    }
                });
    }

    private long getOtherParticipantId(Meeting meeting) {
        // Returns whichever side is not the current user. For example, with requestor 7, recipient
        // 9 and current user 9, the result is 7. getCurrentUser() must return an account here, as
        // it must in isRequestor.
        return meeting.getRequestorId() == App.getInstance().getCurrentUser().getUserId() ? meeting.getRecipientId() : meeting.getRequestorId();
    }

    private boolean isRequestor() {
        return meeting.getRequestorId() == App.getInstance().getCurrentUser().getUserId();
    }

    private void bindMeeting() {
        // Name and image always belong to the other participant, the same person
        // getOtherParticipantId picks.
        String name = isRequestor() ? meeting.getRecipient() : meeting.getRequestor();
        String image = isRequestor() ? meeting.getRecipientImage() : meeting.getRequestorImage();

        titleText.setText(name);
        nameText.setText(name);
        App.loadImage(imageView, image, App.ImageSize.LARGE, App.ImageTransform.CIRCLE, true);

        // Both times are parsed with the same input pattern in the meeting's timezone. The start
        // keeps weekday, month, day and time; the end keeps only hours and minutes, giving "start
        // - end". If the end formats to an empty string, only the start is shown.
        String start = DateFormatter.formatDate("yyyy-MM-dd'T'HH:mm:ssZ", "EEEE MMMM dd, HH:mm", meeting.getTimezone(), meeting.getDateStart());
        String end = DateFormatter.formatDate("yyyy-MM-dd'T'HH:mm:ssZ", "HH:mm", meeting.getTimezone(), meeting.getDateEnd());
        dateText.setText(TextUtils.isEmpty(end) ? start : String.format("%s - %s", start, end));
        locationText.setText(meeting.getLocation());
        messageText.setText(meeting.getMessage());
        // Header and text are hidden together when there is no message, so no empty section
        // appears.
        messageHeaderText.setVisibility(TextUtils.isEmpty(meeting.getMessage()) ? View.GONE : View.VISIBLE);
        messageText.setVisibility(TextUtils.isEmpty(meeting.getMessage()) ? View.GONE : View.VISIBLE);

        // Starts from a default of decline and reschedule visible and accept hidden; each status
        // branch below only changes what differs from it.
        buttonsLayout.setVisibility(View.VISIBLE);
        acceptButton.setVisibility(View.GONE);
        declineButton.setVisibility(View.VISIBLE);
        rescheduleButton.setVisibility(View.VISIBLE);

        // equalsIgnoreCase returns false for a null status, so a meeting without a status falls
        // into the last branch.
        if (Meeting.STATUS_PENDING.equalsIgnoreCase(meeting.getStatus())) {
            if (isRequestor()) {
                // The requestor waits for an answer and may only withdraw the request.
                statusText.setText(App.appData.getTranslation().awaitingResponseText);
                statusText.setTextColor(getResources().getColor(R.color.greyish_purple));
                declineButton.setText(App.appData.getTranslation().utilCancel);
                rescheduleButton.setVisibility(View.GONE);
            } else {
                statusText.setText(App.appData.getTranslation().meetingsPending);
                statusText.setTextColor(AppConfig.getInstance().getColor());
                declineButton.setText(App.appData.getTranslation().meetingsDeclineButton);
                // A recipient may accept only when the meeting does not need rescheduling;
                // otherwise decline and reschedule remain.
                acceptButton.setVisibility(meeting.isNeedReschedule() ? View.GONE : View.VISIBLE);
            }
        } else if (Meeting.STATUS_ACCEPTED.equalsIgnoreCase(meeting.getStatus())) {
            statusText.setText(App.appData.getTranslation().meetingsScheduled);
            statusText.setTextColor(getResources().getColor(R.color.greyish_purple));
            // For an accepted meeting the decline button reads as cancel, but it still sends
            // STATUS_DECLINED through changeStatus. The same holds for the requestor's cancel on a
            // pending meeting.
            declineButton.setText(App.appData.getTranslation().utilCancel);
        } else {
            // Any other status is shown as its raw string, with no action buttons, so a declined
            // meeting offers nothing further.
            statusText.setText(meeting.getStatus());
            statusText.setTextColor(getResources().getColor(R.color.greyish_purple));
            declineButton.setVisibility(View.GONE);
            rescheduleButton.setVisibility(View.GONE);
        }
    }

    private void changeStatus(final String status) {
        if (meeting == null) {
            return;
        }

        progress.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the layout in place while stopping a second tap during
        // the request; bindMeeting makes the buttons visible again.
        buttonsLayout.setVisibility(View.INVISIBLE);

        ApiClient.getInstance()
                .getEndpoints()
                .patchMeeting(String.valueOf(meeting.getMeetingId()), new StatusRequest(status))
                .enqueue(new Callback<GenericResponse<MessageResponse>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                        if (getView() == null) {
                            return;
                        }
                        progress.setVisibility(View.GONE);

                        // On an unsuccessful response the local status is untouched, so rebinding
                        // restores the buttons as they were; this dialog offers no retry.
                        if (!response.isSuccessful()) {
                            bindMeeting();
                            DialogHelper.showConnectionErrorDialog(getActivity(), false, null);
                            return;
                        }

                        // The local status is changed only after the server accepts it, so the
                        // rebind shows the new state without another fetch.
                        meeting.setStatus(status);
                        bindMeeting();

                        // The meeting list and a chat banner underneath read the meeting again.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("LOCALBROADCAST_REFRESH_MEETINGS"));
                        EventBus.getDefault().post(new PauseEvent());

                        // A declined or cancelled meeting leaves this screen, since it offers
                        // nothing more to do.
                        if (Meeting.STATUS_DECLINED.equals(status)) {
                            getFragmentManager().popBackStack();
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {
                        if (getView() == null) {
                            return;
                        }
                        progress.setVisibility(View.GONE);
                        bindMeeting();
                        // The retry repeats the same status change, so the user does not have to
                        // tap again.
                        DialogHelper.showConnectionErrorDialog(getActivity(), true, new DialogHelper.RetryCallback() {
                            @Override
                            public void onRetry() {
                                changeStatus(status);
                            }
                        });
                    }
                });
    }

    /**
     * Rescheduling first fetches the other participant's user, then opens CreateMeetingFragment
     * with that user, the "reschedule" flag and this meeting's id.
     */
    private void reschedule() {
        if (meeting == null) {
            return;
        }

        progress.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.INVISIBLE);

        ApiClient.getInstance()
                .getEndpoints()
                .getUserWithoutContainer(thingId)
                .enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        if (getView() == null) {
                            return;
                        }
                        progress.setVisibility(View.GONE);
                        // The buttons come back before CreateMeetingFragment opens, so they work
                        // when the user returns. An unsuccessful response opens nothing and shows
                        // no message.
                        buttonsLayout.setVisibility(View.VISIBLE);

                        if (response.isSuccessful()) {
                            Bundle bundle = new Bundle();
                            // On a successful response, a body is expected to be present here.
                            bundle.putSerializable("user", response.body().data);
                            bundle.putBoolean("reschedule", true);
                            bundle.putInt("meeting_id", meeting.getMeetingId());
                            getMainActivity().addFragmentWithAnimation(new CreateMeetingFragment(), bundle, CreateMeetingFragment.class.getName(), "Right", "Right");
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {
                        if (getView() == null) {
                            return;
                        }
                        progress.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.VISIBLE);
                        DialogHelper.showConnectionErrorDialog(getActivity(), false, null);
                    }
                });
    }

    /**
     * A reschedule made from here (CreateMeetingFragment) or a change in a chat banner posts a
     * PauseEvent; the meeting is then read again.
     */
    @Subscribe
    public void onMeetingChanged(PauseEvent event) {
        // Declined meetings are skipped because that screen is being popped. getStatus() must not
        // be null here, since equals is called on it.
        if (getView() != null && meeting != null && !meeting.getStatus().equals(Meeting.STATUS_DECLINED)) {
            // The id is saved before meeting is cleared so loadMeeting can find the fresh copy.
            // Clearing meeting makes loadMeeting replace it instead of keeping the stale one; if
            // no match comes back, meeting stays null and the buttons do nothing.
            meetingId = String.valueOf(meeting.getMeetingId());
            meeting = null;
            loadMeeting();
        }
    }
}
