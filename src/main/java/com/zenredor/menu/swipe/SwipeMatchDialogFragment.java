/*
 * Shows a full-screen dialog after two users match. It reads the matched profile, a community id
 * and an artificial-match flag from its arguments, then fills the texts with the match's name. A
 * request on meeting availability decides whether the meeting button is shown. The buttons send
 * the suggested message, hand the match to the listener to request a meeting, or hand it to the
 * listener to keep swiping. Each time the dialog resumes it posts a "yes" answer for the match,
 * through the manual endpoint when the flag is set. Mixpanel events track arrival, actions and the
 * time spent. setListener must be called before the meeting or keep-swiping buttons are clicked.
 */
package com.zenredor.menu.swipe;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TintHelper;
import com.zenredor.util.model.LogTag;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.MeetingStatus;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.util.retrofit.models.UserProfile;
import com.zenredor.util.retrofit.postmodels.MessageToUserRequest;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;
import dk.taltaren.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SwipeMatchDialogFragment extends DialogFragment {

    private TextView matchText2, matchText3;
    private EditText suggestedMessage;
    private Button messageButton, requestMeetingButton, cancelButton;
    private View buttonsContainer;
    /**
     * Stays null when the argument is missing or the read fails; the dialog then shows only an
     * error toast, and no button gets a listener.
     */
    private UserProfile match;
    /**
     * Used without a null check by the meeting and keep-swiping buttons, so it must be set through
     * setListener first.
     */
    private MatchActionListener listener;
    /**
     * Selects postAnswerManual instead of postAnswer in onResume.
     */
    private boolean artificialMatch;
    private long matchId = -1;
    /**
     * Stays 0 if the argument is absent, since getLong returns 0 for a missing key, or if reading
     * stops at the profile cast.
     */
    private long communityId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_fragment_match, container, false);

        final MixpanelAPI mixpanel = MixpanelAPI.getInstance(getContext(), AppConfig.getInstance().getMixpanelKey());
        mixpanel.track("Handshake - Arrived");
        // This starts Mixpanel's timer; the later track of the same event name in the message and
        // keep-swiping handlers records the time elapsed since this point.
        mixpanel.timeEvent("Handshake - Time Spent");


        // An absent argument bundle or a profile of the wrong type throws here and is caught. The
        // remaining reads are then skipped, so the fields keep their defaults.
        try {
            match = (UserProfile) getArguments().getSerializable("BUNDLE_USER");
            communityId = getArguments().getLong("BUNDLE_COMMUNITY");
            artificialMatch = getArguments().getBoolean("BUNDLE_ARTIFICIAL_MATCH");
        } catch (Exception e) {
            e.printStackTrace();
        }


        matchText2 = (TextView) view.findViewById(R.id.dialog_fragment_match_text2_tv);
        matchText3 = (TextView) view.findViewById(R.id.dialog_fragment_match_text3_tv);
        suggestedMessage = (EditText) view.findViewById(R.id.dialog_match_suggested_tv);
        messageButton = (Button) view.findViewById(R.id.dialog_fragment_match_message_btn);
        cancelButton = (Button) view.findViewById(R.id.dialog_fragment_match_cancel_btn);
        requestMeetingButton = (Button) view.findViewById(R.id.dialog_fragment_match_request_meeting_btn);
        buttonsContainer = view.findViewById(R.id.buttons_container);

        TintHelper.tintStrokeBackground(buttonsContainer);
        TintHelper.tintBackgroundDrawable(messageButton);
        TintHelper.tintBackgroundDrawable(cancelButton);
        TintHelper.tintBackgroundDrawable(requestMeetingButton);

        FontApplier.applyTypeface(App.fontBold, new TextView[]{matchText2, messageButton, cancelButton, requestMeetingButton});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{matchText3, suggestedMessage});

        // APP DATA
        matchText2.setText(App.appData.getTranslation().matchCongratulationsText);
        cancelButton.setText(App.appData.getTranslation().matchKeepSwipingButtonTitle);
        messageButton.setText(App.appData.getTranslation().matchSendMessageButtonTitle);
        requestMeetingButton.setText(App.appData.getTranslation().meetingsNewMeetingRequestButton);
        // The fallback handshake text has its "<NAME>" placeholder replaced with the match's name.
        if (match != null)
            suggestedMessage.setText(App.appData.getTranslation().matchHandshakeMsgFallback
                    .replace("<NAME>",
                            match.getName())
            );

        // Without a match, only a toast is shown and none of the buttons get click listeners.
        if (match == null) {
            ToastUtil.showToast(getActivity(), App.appData.getTranslation().errorUnknownError);
        } else {
            String txt = App.appData.getTranslation().matchMutualInterestText.replace("<NAME>", match.getName());
            matchText3.setText(txt);

            suggestedMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mixpanel.track("Handshake - Send Message Field");
                }
            });

            //Show the button for requesting a meeting only when a meeting is available
            ApiClient.getInstance().getEndpoints().getMeetingAvailability(match.getUserId(), null).enqueue(new Callback<GenericResponse<MeetingStatus>>() {
                @Override
                public void onResponse(Call<GenericResponse<MeetingStatus>> call, Response<GenericResponse<MeetingStatus>> response) {
                    // An unsuccessful response only logs, and the meeting button keeps its
                    // visibility from the layout; a network failure also leaves it unchanged.
                    if (!response.isSuccessful()) {
                        Logger.debug("", response.message());
                    } else {
                        // The button is shown only when the server reports a meeting as available
                        // and is removed from the layout otherwise.
                        if (response.body().data.isMeetingAvailable()) {
                            requestMeetingButton.setVisibility(View.VISIBLE);
                        } else {
                            requestMeetingButton.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<MeetingStatus>> call, Throwable t) {

                }
            });

            messageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is read and sent before dismiss. The send is asynchronous, so
                    // dismissing does not wait for delivery; a failed send is shown as a toast.
                    sendMatchMessage();

                    mixpanel.track("Handshake - Send Message");
                    mixpanel.track("Handshake - Time Spent");

                    dismiss();
                }
            });

            requestMeetingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called before dismiss, unlike keep-swiping below, which
                    // dismisses first and then calls the listener.
                    listener.onRequestMeeting(match);
                    dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mixpanel.track("Handshake - Keep Swiping");
                    mixpanel.track("Handshake - Time Spent");
                    dismiss();
                    listener.onKeepSwiping(match);
                }
            });
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen, translucent and frameless, so the match screen covers the whole display.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, not only the first, so each return to the dialog posts the
        // "yes" answer again. Nothing is posted without a match.
        if (match != null) {
            if (artificialMatch) {
                ApiClient.getInstance().getEndpoints().postAnswerManual(communityId, "yes", match.getUserId()).enqueue(new Callback<GenericResponse<Object>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<Object>> call, Response<GenericResponse<Object>> response) {
                        if (!response.isSuccessful()) {
                            Logger.debug(LogTag.TAG, response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<Object>> call, Throwable t) {
                        Logger.debug(LogTag.TAG, String.valueOf(t));
                    }
                });
            } else {
                ApiClient.getInstance().getEndpoints().postAnswer(communityId, "yes", match.getUserId()).enqueue(new Callback<GenericResponse<Object>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<Object>> call, Response<GenericResponse<Object>> response) {
                        if (!response.isSuccessful()) {
                            Logger.debug(LogTag.TAG, response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<Object>> call, Throwable t) {
                        Logger.debug(LogTag.TAG, String.valueOf(t));
                    }
                });
            }
        }
    }

    public void setListener(MatchActionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is captured before the request because the dialog is dismissed right after this
     * call. Later toasts use the captured activity, not getActivity(). The match's user id is both
     * the path value and the recipient in the body, and the text is trimmed.
     */
    private void sendMatchMessage() {


        //GENERATING MESSAGE BY MESSAGE TEXT FIELD
        final FragmentActivity activity = getActivity();
        ApiClient.getInstance().getEndpoints().postChatMessagesCall(match.getUserId(), new MessageToUserRequest(match.getUserId(), suggestedMessage.getText().toString().trim())).enqueue(new Callback<GenericResponse<MessageResponse>>() {
            @Override
            public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                if (!response.isSuccessful()) {
                    Logger.debug(LogTag.TAG, response.message());
                    ToastUtil.showToast(activity, App.appData.getTranslation().errorUnknownError);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {
                Logger.debug(LogTag.TAG, String.valueOf(t));
                ToastUtil.showToast(activity, App.appData.getTranslation().errorUnknownError);
            }
        });
    }

    /**
     * Implemented by the dialog's host. onKeepSwiping is called after the dialog is dismissed, and
     * onRequestMeeting is called before it.
     */
    public interface MatchActionListener {
        void onKeepSwiping(UserProfile match);

        void onRequestMeeting(UserProfile match);
    }
}
