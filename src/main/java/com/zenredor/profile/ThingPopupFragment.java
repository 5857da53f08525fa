/*
 * Shows a single profile as a swipeable card and turns a left or right fling into a "no" or "yes"
 * answer for that user. Loading runs as a chain of callbacks. loadData configures the card stack
 * and reads the arguments. loadUser fetches the profile, falling back to a container-less request
 * or to the cached copy, then meetings and connection status are fetched and refreshCards places
 * the user in the cards list that the adapter displays. The userId field names the user for every
 * request and answer, while card actions open links, chat, meeting screens, another instance of
 * this fragment, or a remove-connection confirmation.
 */
package com.zenredor.profile;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.base.BaseFragment;
import com.zenredor.eventbus.ModelEvent;
import com.zenredor.menu.meetings.CreateMeetingFragment;
import com.zenredor.menu.meetings.MeetingAvailabilityChecker;
import com.zenredor.menu.meetings.MeetingFrament;
import com.zenredor.menu.profile.detailed.DetailedProfileFragment;
import com.zenredor.menu.swipe.SwipeMatchDialogFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.DialogHelper;
import com.zenredor.util.WebviewActivity;
import com.zenredor.util.adapters.ProfileCardLinkedAdapter;
import com.zenredor.util.cards.CardViews;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.NoInternetException;
import com.zenredor.util.retrofit.models.Conversation;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.util.retrofit.models.Meeting;
import com.zenredor.util.retrofit.models.StatusResponse;
import com.zenredor.util.retrofit.models.UserProfile;
import com.zenredor.util.retrofit.models.UserResponse;
import com.remode.R;

import dk.taltaren.cache.TimedList;
import dk.taltaren.utils.Logger;
import dk.taltaren.utils.ToastUtil;
import dk.taltaren.widgets.alert.NAlertDialog;
import dk.taltaren.widgets.alert.config.AlertClickListener;
import dk.taltaren.widgets.alert.config.NAlertDialogOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThingPopupFragment extends BaseFragment implements SwipeFlingAdapterView.OnItemClickListener, SwipeFlingAdapterView.onFlingListener, SwipeMatchDialogFragment.MatchActionListener {
    public static final String logTag = ThingPopupFragment.class.getName();
    @Bind(R.id.toolbar_back_arrow_ll)
    LinearLayout toolbarBackArrowLl;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.activity_tutorial_loading_iv)
    ImageView activityTutorialLoadingIv;
    @Bind(R.id.activity_tutorial_sfav)
    SwipeFlingAdapterView activityTutorialSfav;
    private ProfileCardLinkedAdapter cardAdapter;
    private UserProfile user;
    private Animation loadingAnimation;
    /**
     * Id of the profile shown. loadData reads it from USER_ID, and opening a card's meeting
     * replaces it with the other participant's id, after which answers and reloads target that id.
     */
    private long userId = 0;
    /**
     * When true, a swipe is sent with postAnswerManual instead of postAnswer; openRepresentative
     * sets it for the screens it opens.
     */
    private boolean artificialMatch = false;
    /**
     * When true, a swipe is not sent to the server here; it is broadcast to the swipe screen
     * instead.
     */
    private boolean fromSwipeScreen = false;
    /**
     * Kept so loadData can unregister the previous receiver before registering a new one, and so
     * onDestroy can unregister it.
     */
    private BroadcastReceiver refreshReceiver;
    private DetailedProfileFragment.DetachListener detachListener;
    /**
     * loadData adds its users to the cards, and while it is empty a swipe or a match closes this
     * screen.
     */
    private ArrayList<UserProfile> pendingUsers = new ArrayList<>();

    /**
     * Holds the one user that refreshCards last placed; updateTitle reads the title from it.
     */
    TimedList<UserProfile> cardBuffer = new TimedList<>();
    /**
     * Backing list handed to the adapter by reference; each change here is followed by
     * notifyDataSetChanged so the stack redraws.
     */
    private ArrayList<UserProfile> cards = new ArrayList<>();

    @Override
    public void initViews(View view) {
        // Must run before the adapter is built, because the adapter is given activityTutorialSfav.
        ButterKnife.bind(this, view);

        Logger.info(logTag, "ThingPopupFragment");

        cardAdapter = new ProfileCardLinkedAdapter(cards, getActivity(), activityTutorialSfav, new ProfileCardLinkedAdapter.OnCardActionListener() {
            @Override
            public void openRepresentative(int repId) {
                Bundle bundle = new Bundle();

                // Opens a fresh instance of this fragment for the representative with swipe
                // buttons and toolbar shown, and with the artificial flag set so its answers go
                // through postAnswerManual.
                bundle.putLong("USER_ID", repId);
                bundle.putBoolean("BUNDLE_SHOW_SWIPE_BUTTONS", true);
                bundle.putSerializable("BUNDLE_COMMUNITY", App.getInstance().appData.getCommunity());
                bundle.putBoolean("BUNDLE_SHOW_TOOLBAR", true);
                bundle.putBoolean("BUNDLE_ARTIFICIAL_MATCH", true);
                MainFragmentActivity mainFragmentActivity = getMainActivity();
                mainFragmentActivity.addFragmentWithAnimation(new ThingPopupFragment(), bundle, ThingPopupFragment.class.getSimpleName(), "Right", "Right");
            }

            @Override
            public void openLink(int position, String url) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                // Position picks the page title: 0 exhibitorLinksWebsite, 1
                // exhibitorLinksFacebook, 2 exhibitorLinksTwitter, 3 exhibitorLinksLinkedIn; any
                // other position leaves the title out of the extras.
                if (position == 0) {
                    bundle.putString("title", App.getInstance().appData.getTranslation().exhibitorLinksWebsite);
                } else if (position == 2) {
                    bundle.putString("title", App.getInstance().appData.getTranslation().exhibitorLinksTwitter);
                } else if (position == 1) {
                    bundle.putString("title", App.getInstance().appData.getTranslation().exhibitorLinksFacebook);
                } else if (position == 3) {
                    bundle.putString("title", App.getInstance().appData.getTranslation().exhibitorLinksLinkedIn);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void requestMeeting(final UserProfile seller, final boolean reschedule, final int meetingID) {
                MeetingAvailabilityChecker availabilityChecker = App.getInstance().meetingsManager;
                // The availability check runs first, and only its onAvailable callback navigates.
                MeetingAvailabilityChecker.getInstance().checkAvailability(getActivity(), seller.getUserId(), String.valueOf(meetingID), new MeetingAvailabilityChecker.AvailabilityListener() {
                    @Override
                    public void onAvailable() {
                        // Works on the first card in the stack rather than on the seller argument;
                        // with no cards, nothing opens.
                        if (cards != null && cards.size() != 0) {
                            UserProfile seller = cards.get(0);
                            if (seller != null) {
                                // An active meeting is reopened; otherwise the create-meeting
                                // screen opens.
                                if (isMeetingActive(seller)) {
                                    // userId becomes the other participant. If current user 5
                                    // requested a meeting with recipient 9, userId becomes 9; if 9
                                    // requested it from 5, the requestor id 9 is used.
                                    if (App.getInstance().getCurrentUser().getUserId() == seller.getMeeting().getRequestorId()) {
                                        userId = seller.getMeeting().getRecipientId();
                                    } else {
                                        userId = seller.getMeeting().getRequestorId();
                                    }
                                    MeetingFrament f = new MeetingFrament();
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("ARGS_MEETING", seller.getMeeting());
                                    // Both branches skip navigation when the fragment has no host
                                    // activity.
                                    if (getMainActivity() != null)
                                        MainFragmentActivity.getInstance().addFragmentWithAnimation(f, bundle, MeetingFrament.class.getName(), "Bottom", "Bottom");
                                } else {
                                    Bundle bundle = new Bundle();
                                    // reschedule and meeting_id pass through unchanged from the
                                    // card action to the create screen.
                                    bundle.putSerializable("user", seller);
                                    bundle.putBoolean("reschedule", reschedule);
                                    bundle.putInt("meeting_id", meetingID);
                                    if (getMainActivity() != null)
                                        getMainActivity().addFragmentWithAnimation(new CreateMeetingFragment(), bundle, CreateMeetingFragment.class.getName(), "Right", "Left");
                                }
                            }
                        }
                    }

                    @Override
                    public void onLimitReached() {

                    }
                });
            }

            @Override
            public void openMore(final UserProfile seller) {
                ProfileMoreDialogFragment moreList = new ProfileMoreDialogFragment();

                moreList.setListener(new ProfileMoreDialogFragment.RemoveListener() {
                    @Override
                    public void onRemoveClicked() {
                        // The listener reloads the data once the delete has finished.
                        ThingPopupFragment.showRemoveConnectionDialog(seller.getUserId(), new CardViews.RemoveHandshakeListener() {
                            @Override
                            public void onComplete() {
                                loadData();
                            }
                        });
                    }
                });

                // Shown on the activity's fragment manager, so getActivity must be non-null when
                // this card action fires.
                moreList.show(getActivity().getSupportFragmentManager(), moreList.getTag());
            }

            @Override
            public void openMessage(UserProfile seller) {
                // The conversation is built from the seller with an empty last message and zero
                // counts, and keyed by the seller's user id as thing id.
                Conversation conversation = new Conversation();
                conversation.setLastMessage("");
                conversation.setLastMessageDate(0);
                conversation.setLastMessageIsRead(0);
                conversation.setNewMessagesCount(0);
                conversation.setName(seller.getName());
                conversation.setThingId(seller.getUserId());
                conversation.setPictureUrl(seller.getPictureUrl());

                getMainActivity().showChatDialog(conversation, false);
            }
        });
        cardAdapter.setMode(1);
        // Arguments must be set before the view is built, or these reads throw
        // NullPointerException.
        cardAdapter.setListType(getArguments().getString("layout"));
        cardAdapter.setAllowRequest(getArguments().getBoolean("BUNDLE_SHOW_SWIPE_BUTTONS"));
    }

    /**
     * Returns true only when the seller has a meeting whose status is not "declined" and whose end
     * time parses and lies in the future. The end is parsed with an offset pattern in the
     * meeting's own time zone. For example, a pending meeting ending one hour from now gives true,
     * while the same meeting an hour after its end, or one with an unparsable end, gives false.
     */
    private boolean isMeetingActive(UserProfile seller) {
        Meeting meet = seller.getMeeting();
        if (meet != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Date meetingEndDate;
            Date currentDate;
            // Starts true so that a parse failure counts as ended, which makes the meeting
            // inactive.
            boolean meetingHasEnded = true;
            sdf.setTimeZone(TimeZone.getTimeZone(meet.getTimezone()));

            try {
                meetingEndDate = sdf.parse(meet.getDateEnd());
                currentDate = new Date();
                meetingHasEnded = currentDate.after(meetingEndDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The status check is exact and case-sensitive, unlike the equalsIgnoreCase matching
            // in loadMeetings.
            if ("declined".equals(seller.getMeeting().getStatus()) || meetingHasEnded)
                return false;
            else
                return true;
        } else {
            return false;
        }
    }

    @Override
    public void loadData() {
        // Skipped when the view is not bound, because every step below uses bound views; this
        // matters because loadData also runs from swipe callbacks.
        if (activityTutorialSfav != null) {
            // The stack draws at most four cards; the second value is the count at which the
            // library calls onAdapterAboutToEmpty.
            activityTutorialSfav.setMaxVisible(4);
            activityTutorialSfav.setMinStackInAdapter(4);

            // Set on each call; since loadData reruns after each successful answer, these
            // listeners are simply replaced.
            activityTutorialSfav.setFlingListener(this);
            activityTutorialSfav.setOnItemClickListener(this);

            // The stack's size is known only after its first layout pass. Height goes to
            // App.listSpacing and width to App.actionNeededMeetings.
            activityTutorialSfav.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (activityTutorialSfav != null) {
                        App.listSpacing = activityTutorialSfav.getHeight();
                        App.actionNeededMeetings = activityTutorialSfav.getWidth();

                        // now that his is already finished you have to make sure you remove the OnGlobalListener.
                        activityTutorialSfav.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }

            });

            // Clearing the old card views and reattaching the adapter makes the stack rebuild from
            // the current cards list.
            activityTutorialSfav.removeAllViewsInLayout();
            activityTutorialSfav.setAdapter(cardAdapter);

            // Pending users go in first; loadUser clears the list again when a profile is present.
            cards.addAll(pendingUsers);
            cardAdapter.notifyDataSetChanged();

            // The pulse keeps playing until a user response or a failure hides the image.
            loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);

            activityTutorialLoadingIv.setVisibility(View.VISIBLE);
            activityTutorialLoadingIv.startAnimation(loadingAnimation);

            // A passed profile sets the title early and also seeds user, whose pending items
            // handleUserResponse copies onto the fetched profile.
            if (getArguments().getSerializable("BUNDLE_USER") != null) {
                user = (UserProfile) getArguments().getSerializable("BUNDLE_USER");

                if (user.getName() != null) toolbarTitle.setText(user.getName());
            }

            // A missing USER_ID reads as 0.
            userId = getArguments().getLong("USER_ID");
            artificialMatch = getArguments().getBoolean("BUNDLE_ARTIFICIAL_MATCH");
            // Defaults to false when the caller leaves the flag out.
            fromSwipeScreen = getArguments().getBoolean("FROM_SWIPE_SCREEN", false);

            if (getArguments().getBoolean("BUNDLE_SHOW_SWIPE_BUTTONS")) {
            }

            loadUser();

            // Unregistering the earlier receiver first keeps repeated loadData calls from stacking
            // receivers that would each reload.
            if (refreshReceiver != null)
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
            // Each refresh broadcast reruns loadUser, which clears and refills the cards.
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    loadUser();
                }
            };
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter("LOCALBROADCAST_REFRESH_MEETINGS"));
        }

    }

    /**
     * Static, so the dialog and the delete use MainFragmentActivity.getInstance for a context and
     * do not depend on this fragment. The right button, labelled with utilYes, starts the delete;
     * the left one runs no code here.
     */
    private static void showRemoveConnectionDialog(final long linkId, final CardViews.RemoveHandshakeListener listener) {
        NAlertDialogOptions options = new NAlertDialogOptions();
        // Touching outside does not cancel, so the user has to pick a button.
        options.setCanceledOnTouchOutside(false);
        options.setTheme(R.layout.dialog_two_buttons_themed_confirm);
        options.setTypefaces(App.fontBold, App.fontRegular, App.fontBold);
        options.setTexts(App.appData.getTranslation().profileRemoveHandshakeAlertTitle,
                App.appData.getTranslation().profileRemoveHandshakeAlertMessage,
                App.appData.getTranslation().utilCancel,
                App.appData.getTranslation().utilYes);
        NAlertDialog dialog = new NAlertDialog(MainFragmentActivity.getInstance(), options, new AlertClickListener() {

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                deleteConnection(linkId, listener);
            }
        });
        dialog.applyOptions();
        dialog.show();
    }

    /**
     * Deletes the connection while a progress dialog shows. On an HTTP error or a failure, it
     * offers a retry that calls this method again with the same id and listener. On success, it
     * posts a ModelEvent on the default EventBus and then calls the listener. With no activity
     * instance, nothing is sent.
     */
    private static void deleteConnection(final long connectionId, final CardViews.RemoveHandshakeListener listener) {
        if (MainFragmentActivity.getInstance() != null) {
            // Indeterminate and without title or message; both callbacks dismiss it first.
            final ProgressDialog progressDialog = ProgressDialog.show(MainFragmentActivity.getInstance(), null, null, true);
            ApiClient.getInstance().getEndpoints().postDeleteConnection(connectionId).enqueue(new Callback<GenericResponse<MessageResponse>>() {
                @Override
                public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (!response.isSuccessful()) {
                        if (MainFragmentActivity.getInstance() != null) {
                            DialogHelper.showConnectionErrorDialog(MainFragmentActivity.getInstance(), true, new DialogHelper.RetryCallback() {
                                @Override
                                public void onRetry() {
                                    deleteConnection(connectionId, listener);
                                }
                            });
                            // Logged only when an activity exists to show the dialog.
                            Logger.error(logTag, response.message());
                        }
                    } else {
                        EventBus.getDefault().post(new ModelEvent());
                        if (listener != null)
                            listener.onComplete();
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (MainFragmentActivity.getInstance() != null) {
                        DialogHelper.showConnectionErrorDialog(MainFragmentActivity.getInstance(), true, new DialogHelper.RetryCallback() {
                            @Override
                            public void onRetry() {
                                deleteConnection(connectionId, listener);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_thingpopup;
    }

    @Override
    public void onItemClicked(int itemPosition, Object dataObject) {

    }

    @Override
    public void removeFirstObjectInAdapter() {

    }

    /**
     * Handles a left fling as a "no" for userId, and the card leaves the list at once. The answer
     * is sent only when this screen was not opened from the swipe screen, and a successful send
     * reloads the data and broadcasts the recommendation-list delete. From the swipe screen, the
     * NO broadcast replaces the request.
     */
    @Override
    public void onLeftCardExit(final Object card) {
        cards.remove(card);
        // Captured before the request because the fragment may be detached when the callback runs,
        // since the back-stack pop below can happen first.
        final Context context = getActivity();
        // Tracked on every left swipe, whichever path follows.
        MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey()).track("Exhibitor - Swipe Left");

        Logger.debug(logTag, "comingFromSwipeScreen: " + fromSwipeScreen);

        if (!fromSwipeScreen) {
            if (artificialMatch) {
                ApiClient.getInstance().getEndpoints().postAnswerManual(App.appData.getProfile().getCurrentContainerId(), "no", userId).enqueue(new Callback<GenericResponse<Object>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<Object>> call, Response<GenericResponse<Object>> response) {
                        if (!response.isSuccessful()) {
                            Logger.error(logTag, response.message());
                            ToastUtil.showToast(getActivity(), App.appData.getTranslation().errorConnectionAlertText);
                        } else {
                            loadData();
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("BROADCAST_RECOMMENDATION_LIST_DELTE"));
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<Object>> call, Throwable t) {
                        ToastUtil.showToast(getActivity(), App.appData.getTranslation().errorConnectionAlertText);
                    }
                });
            } else {
                ApiClient.getInstance().getEndpoints().postAnswer(App.appData.getProfile().getCurrentContainerId(), "no", userId).enqueue(new Callback<GenericResponse<Object>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<Object>> call, Response<GenericResponse<Object>> response) {
                        if (!response.isSuccessful()) {
                            Logger.error(logTag, response.message());
                            ToastUtil.showToast(getActivity(), App.appData.getTranslation().errorConnectionAlertText);
                        } else {
                            loadData();
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("BROADCAST_RECOMMENDATION_LIST_DELTE"));
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<Object>> call, Throwable t) {
                        ToastUtil.showToast(getActivity(), App.appData.getTranslation().errorConnectionAlertText);
                    }
                });
            }
        }

        if (fromSwipeScreen)
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("LOCALBROADCAST_SWIPED_ANSWER_NO"));

        // Closes the screen right after the swipe, without waiting for the answer's response.
        if (pendingUsers.size() == 0)
            getMainActivity().popBackStack();
    }

    /**
     * Handles a right fling as a "yes". Unlike the left fling, a screen not opened from the swipe
     * screen stays open until the response arrives.
     */
    @Override
    public void onRightCardExit(final Object card) {
        cards.remove(card);

        Logger.debug(logTag, "comingFromSwipeScreen: " + fromSwipeScreen);
        MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey()).track("Exhibitor - Swipe Right");

        if (!fromSwipeScreen) {
            if (artificialMatch) {
                ApiClient.getInstance().getEndpoints().postAnswerManual(App.appData.getProfile().getCurrentContainerId(), "yes", userId).enqueue(new Callback<GenericResponse<Object>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<Object>> call, Response<GenericResponse<Object>> response) {
                        if (!response.isSuccessful()) {
                            Logger.error(logTag, response.message());
                            ToastUtil.showToast(getActivity(), App.appData.getTranslation().errorConnectionAlertText);
                        } else {
                            loadData();

                            // A card flagged 1 leads to the match dialog, which pops this screen
                            // when no users are pending; otherwise this artificial path leaves the
                            // screen open.
                            if (((UserProfile) card).getDidAnswerYes() == 1) {
                                showMatchDialog((UserProfile) card, App.getInstance().getCurrentUser().getCurrentContainerId());
                            }

                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("BROADCAST_RECOMMENDATION_LIST_DELTE"));
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<Object>> call, Throwable t) {
                        ToastUtil.showToast(getActivity(), App.appData.getTranslation().errorConnectionAlertText);
                    }
                });
            } else {
                ApiClient.getInstance().getEndpoints().postAnswer(App.appData.getProfile().getCurrentContainerId(), "yes", userId).enqueue(new Callback<GenericResponse<Object>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<Object>> call, Response<GenericResponse<Object>> response) {
                        if (!response.isSuccessful()) {
                            Logger.error(logTag, response.message());
                            ToastUtil.showToast(getActivity(), App.appData.getTranslation().errorConnectionAlertText);
                        } else {
                            loadData();

                            // Here a card not flagged 1 goes back with onBackPressed, while in the
                            // flagged case showMatchDialog closes the screen.
                            if (((UserProfile) card).getDidAnswerYes() == 1) {
                                showMatchDialog((UserProfile) card, App.getInstance().getCurrentUser().getCurrentContainerId());
                            } else if (getMainActivity() != null) {
                                getMainActivity().onBackPressed();
                            }

                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("BROADCAST_RECOMMENDATION_LIST_DELTE"));
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<Object>> call, Throwable t) {
                        ToastUtil.showToast(getActivity(), App.appData.getTranslation().errorConnectionAlertText);
                    }
                });
            }
        }
        // Only the swipe screen flings its top card for this answer; other screens have no such card.
        if (fromSwipeScreen) {
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("LOCALBROADCAST_SWIPED_ANSWER_YES"));
            // The swipe screen posts the answer; with no card left here this screen closes, as on the left.
            if (pendingUsers.size() == 0)
                getMainActivity().popBackStack();
        }

    }

    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {

    }

    @Override
    public void onScroll(float scrollProgressPercent) {

    }

    /**
     * The listener is told in onDetach, before the superclass detaches.
     */
    public void setDetachListener(DetailedProfileFragment.DetachListener detachListener) {
        this.detachListener = detachListener;
    }

    @Override
    public void onDetach() {
        if (detachListener != null) {
            detachListener.onDetached();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered before the broadcast so this fragment does not reload itself while being
        // destroyed, while other receivers of the action still refresh.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("LOCALBROADCAST_REFRESH_MEETINGS"));
    }

    /**
     * Starts the load chain for userId by clearing the cards and fetching the profile within the
     * current container, then passes it to handleUserResponse. An HTTP error goes to
     * loadUserFallback, and a NoInternetException shows the cached profile from App.appData
     * without meetings or connection. Any other failure also falls back. With no profile in
     * App.appData, nothing happens and the loading image keeps pulsing.
     */
    private void loadUser() {
        if (App.appData.getProfile() != null) {
            cards.clear();
            cardAdapter.notifyDataSetChanged();

            Logger.info(logTag, "getData()");
            ApiClient.getInstance().getEndpoints().getUser(App.appData.getProfile().getCurrentContainerId(), userId).enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    if (!response.isSuccessful()) {
                        Logger.error(logTag, response.message());
                        loadUserFallback();
                    } else {
                        handleUserResponse(response);
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    if (t instanceof NoInternetException) {
                        // The cache lookup takes an int, so userId is narrowed here. user is
                        // overwritten even on a miss, which leaves the stack empty but still stops
                        // the pulse.
                        user = App.appData.findGroupById((int) userId);
                        if (user != null) {
                            refreshCards();
                        }

                        if (activityTutorialLoadingIv != null) {
                            activityTutorialLoadingIv.clearAnimation();
                            activityTutorialLoadingIv.setVisibility(View.GONE);
                        }
                    } else {
                        t.printStackTrace();
                        loadUserFallback();
                    }
                }
            });
        }
    }

    @OnClick(R.id.toolbar_back_arrow_ll)
    public void onViewClicked() {
        getMainActivity().popBackStack();
    }

    /**
     * Retries the profile without a container id. Success takes the same path as loadUser, while
     * an error or failure shows a generic error toast and stops the pulse.
     */
    public void loadUserFallback() {
        ApiClient.getInstance().getEndpoints().getUserWithoutContainer(userId).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (!response.isSuccessful()) {
                    ToastUtil.showToast(getActivity(), App.getInstance().appData.getTranslation().errorRandomErrorAlertText);

                    // getView guards against the view being gone when the response arrives; a
                    // non-null view means the bound image is still set.
                    if (getView() != null) {
                        activityTutorialLoadingIv.clearAnimation();
                        activityTutorialLoadingIv.setVisibility(View.GONE);
                    }
                } else {
                    handleUserResponse(response);
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                ToastUtil.showToast(getActivity(), App.getInstance().appData.getTranslation().errorRandomErrorAlertText);

                if (getView() != null) {
                    if (activityTutorialLoadingIv != null) {
                        activityTutorialLoadingIv.clearAnimation();
                        activityTutorialLoadingIv.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Stops the pulse, then on success stores the new profile and continues with loadMeetings.
     * Both callers pass only successful responses, so the error branch just logs.
     */
    private void handleUserResponse(Response<UserResponse> response) {
        if (getView() != null) {
            activityTutorialLoadingIv.clearAnimation();
            activityTutorialLoadingIv.setVisibility(View.GONE);
        }

        if (!response.isSuccessful()) {
            Logger.error(logTag, response.message());
        } else {
            // Pending items from the previous profile, such as one passed as BUNDLE_USER, carry
            // over to the fetched one.
            if (user != null)
                response.body().data.setPendingItems(user.getPendingItems());

            user = response.body().data;
            // Caches the profile so the offline branch of loadUser can find it by id.
            App.appData.putGroupById(response.body().data);

            loadMeetings();
        }
    }

    /**
     * Fetches meetings with userId and attaches one to user. Both callbacks start loadConnection
     * first, so a failed meetings call still ends in refreshCards.
     */
    public void loadMeetings() {
        ApiClient.getInstance().getEndpoints().getMeetingWithUser(userId).enqueue(new Callback<DataList<Meeting>>() {
            @Override
            public void onResponse(Call<DataList<Meeting>> call, Response<DataList<Meeting>> response) {
                loadConnection();
                if (!response.isSuccessful()) {
                    Logger.error(logTag, response.message());
                }

                // Needs a non-empty body and a loaded user; an empty list leaves the meeting on
                // user as it was. For example, statuses declined, pending and accepted select the
                // pending one.
                if (response.body() != null && response.body().data != null && response.body().data.size() != 0 && user != null) {
                    ArrayList<Meeting> pendingMeetings = new ArrayList<>();
                    ArrayList<Meeting> declinedMeetings = new ArrayList<>();
                    ArrayList<Meeting> acceptedMeetings = new ArrayList<>();

                    // Statuses match case-insensitively, and any other status is ignored.
                    for (Meeting meeting : response.body().data) {
                        if (meeting.getStatus().equalsIgnoreCase("pending")) {
                            pendingMeetings.add(meeting);
                        }

                        if (meeting.getStatus().equalsIgnoreCase("declined")) {
                            declinedMeetings.add(meeting);
                        }

                        if (meeting.getStatus().equalsIgnoreCase("accepted")) {
                            acceptedMeetings.add(meeting);
                        }
                    }

                    // Later assignments win: pending over accepted over declined
                    if (declinedMeetings.size() != 0) {
                        user.setMeeting(declinedMeetings.get(0));
                    }

                    if (acceptedMeetings.size() != 0) {
                        user.setMeeting(acceptedMeetings.get(0));
                    }

                    if (pendingMeetings.size() != 0) {
                        user.setMeeting(pendingMeetings.get(0));
                    }
                }
            }

            @Override
            public void onFailure(Call<DataList<Meeting>> call, Throwable t) {
                loadConnection();
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the connection status to userId and stores it on user when both exist, then calls
     * refreshCards whether the call succeeded or not.
     */
    public void loadConnection() {
        ApiClient.getInstance().getEndpoints().getConnectionToUser(userId).enqueue(new Callback<GenericResponse<StatusResponse>>() {
            @Override
            public void onResponse(Call<GenericResponse<StatusResponse>> call, Response<GenericResponse<StatusResponse>> response) {
                if (!response.isSuccessful()) {
                    Logger.error(logTag, response.message());
                }

                if (response.body() != null && response.body().data != null && user != null) {
                    Logger.debug(logTag, "set connection.getStatus: " + response.body().data.getStatus());
                    user.setStatusInfo(response.body().data);
                }

                refreshCards();
            }

            @Override
            public void onFailure(Call<GenericResponse<StatusResponse>> call, Throwable t) {
                refreshCards();
                t.printStackTrace();
            }
        });
    }

    /**
     * Shows user as the card by resetting the buffer to just user and appending it to cards.
     * loadUser cleared cards before the chain began, so one load normally leaves one card;
     * refreshConnection and the title update follow the redraw.
     */
    public void refreshCards() {
        cardBuffer.clear();
        cardBuffer.add(user);
        cards.addAll(cardBuffer);
        cardAdapter.notifyDataSetChanged();
        cardAdapter.refreshConnection();
        updateTitle();
    }

    /**
     * The title changes only for a buffered user with a name, and only while the title view is
     * bound.
     */
    public void updateTitle() {
        if (cardBuffer.size() != 0 && cardBuffer.get(0) != null && cardBuffer.get(0).getName() != null && toolbarTitle != null) {
            toolbarTitle.setText(cardBuffer.get(0).getName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with bind in initViews; afterwards the bound fields are null, which the null
        // checks in the callbacks rely on.
        ButterKnife.unbind(this);
    }

    @Override
    public void onKeepSwiping(UserProfile seller) {

    }

    @Override
    public void onRequestMeeting(UserProfile seller) {

    }

    /**
     * Shows the match dialog for seller with this fragment as its listener and communityId as
     * BUNDLE_COMMUNITY. When no users are pending, this screen is popped first. The dialog goes on
     * the activity's fragment manager, so it stays up after the pop, and without a host activity
     * nothing is shown.
     */
    private void showMatchDialog(UserProfile seller, long communityId) {
        SwipeMatchDialogFragment dialog = new SwipeMatchDialogFragment();
        dialog.setListener(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_USER", seller);
        bundle.putLong("BUNDLE_COMMUNITY", communityId);

        MainFragmentActivity mainFragmentActivity = getMainActivity();
        if (mainFragmentActivity != null) {
            if (pendingUsers.size() == 0) {
                mainFragmentActivity.popBackStack();
            }
            dialog.setArguments(bundle);
            dialog.show(mainFragmentActivity.getSupportFragmentManager(), SwipeMatchDialogFragment.class.getName());
        }
    }
}
