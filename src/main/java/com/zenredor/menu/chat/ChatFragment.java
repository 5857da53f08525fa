/*
 * Runs the chat screen with one user. It takes a Conversation or raw ids from its arguments, shows
 * the header, and loads that user's messages into App.appData and a ChatMessageAdapter; new
 * messages go out through ApiClient. After each load a one-shot Timer calls refreshIfIdle, which
 * reloads the messages, or re-arms itself while a load, a pause (refreshOnResume) or unanswered
 * sends (pendingSendCount) is in the way. Because loadMessages arms the timer again, this forms a
 * polling loop that onPause and the profile popup stop and that onResume and onDetached restart.
 * loadMeeting fills meetingOverlay with a banner for a pending or accepted meeting, or with an
 * offer to request one, and the inner MeetingViewHolder handles accept, decline and reschedule for
 * that banner.
 */
package com.zenredor.menu.chat;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.eventbus.ModelEvent;
import com.zenredor.eventbus.PauseEvent;
import com.zenredor.fragments.BaseFragmentNew;
import com.zenredor.menu.MenuFragment;
import com.zenredor.menu.meetings.CreateMeetingFragment;
import com.zenredor.menu.meetings.MeetingAvailabilityChecker;
import com.zenredor.menu.meetings.MeetingFrament;
import com.zenredor.menu.meetings.MeetingListFragment;
import com.zenredor.menu.profile.detailed.DetailedProfileFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.DateFormatter;
import com.zenredor.util.DialogHelper;
import com.zenredor.util.NetworkUtils;
import com.zenredor.util.TintHelper;
import com.zenredor.util.adapters.ChatMessageAdapter;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.NoInternetException;
import com.zenredor.util.retrofit.models.Conversation;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Meeting;
import com.zenredor.util.retrofit.models.Message;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.util.retrofit.models.StatusResponse;
import com.zenredor.util.retrofit.models.UserProfile;
import com.zenredor.util.retrofit.models.UserResponse;
import com.zenredor.util.retrofit.postmodels.MessageToUserRequest;
import com.zenredor.util.retrofit.postmodels.StatusRequest;
import com.zenredor.util.widgets.SnackbarHelper;
import com.remode.R;

import dk.taltaren.callback.Callback2;
import dk.taltaren.controllers.ControllerUtil;
import dk.taltaren.controllers.TextUtils2;
import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;
import dk.taltaren.utils.TaskScheduler;
import dk.taltaren.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatFragment extends BaseFragmentNew implements DetailedProfileFragment.DetachListener {

    public static final String TAG = ChatFragment.class.getName();
    private EditText messageEditText;
    private AsyncTask<Void, Void, Object> refreshTask;
    private ChatMessageAdapter adapter;
    /**
     * Set only by loadConnection, which runs only on the loadUser path (no chatItem). While true,
     * each send first posts a manual answer through sendManualAnswer, and nothing here sets it
     * back to false.
     */
    private boolean canAnswerManually = false;
    /**
     * Read from the arguments and passed on unchanged to the profile popup.
     */
    private boolean showSwipeButtons = false;
    /**
     * Written on the main thread but also read by the TimerTask on the Timer's own thread.
     */
    boolean isLoadingMessages = false;
    /**
     * Set by pauseRefresh. While true, pending timer tasks do nothing. onResume clears it and
     * reloads once; onDetached clears it and restarts the timer.
     */
    boolean refreshOnResume = false;
    private SwipeRefreshLayout refreshLayout;
    private ListView chatListView;
    private TextView titleText;
    private TextView nameText;
    private TextView headlineText;
    /**
     * Given to ChatMessageAdapter. A value of -1 makes loadChat show the empty view and skip the
     * adapter. With a chatItem it equals the conversation's thing id, the same as userId.
     */
    private long chatId;

    /**
     * used for
     * - sending a message
     * - loading the messages & user information
     */
    private long userId = 0;
    /**
     * When present, the header comes from it and both chatId and userId take its thing id;
     * otherwise both ids come from the arguments.
     */
    private Conversation chatItem;
    private Toolbar toolbar;
    private LinearLayout emptyView;
    private LinearLayout backArrowLayout;
    private ImageView profileImage;
    private ImageButton sendButton;
    private ImageView toolbarImage;

    /**
     * scheduleRefresh replaces this with a new Timer on each call, and pauseRefresh cancels only
     * the Timer currently held here.
     */
    private Timer refreshTimer;

    private int pendingSendCount;
    /**
     * Holds the meeting banner. Each show method removes every child before adding its own, so at
     * most one banner from those methods is present.
     */
    private ViewGroup meetingOverlay;

    @Override
    public void onViewReady(View view) {
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey());
        mixpanel.track("Chat - Arrived");

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        backArrowLayout = (LinearLayout) toolbar.findViewById(R.id.toolbar_back_arrow_ll);
        backArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Order on leaving: hide the keyboard, pop this fragment, put the window back to
                // ADJUST_PAN (this screen switches it to ADJUST_RESIZE), then broadcast
                // UPDATE_CHAT_LIST for any local receiver.
                ControllerUtil.hideKeyboard(getActivity());
                getFragmentManager().popBackStack();
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                Intent intent = new Intent("UPDATE_CHAT_LIST");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        });

        emptyView = (LinearLayout) view.findViewById(R.id.empty_view_ll);
        profileImage = (ImageView) view.findViewById(R.id.empty_view_image_iv);
        nameText = (TextView) view.findViewById(R.id.empty_view_name_tv);
        headlineText = (TextView) view.findViewById(R.id.empty_view_headline_tv);
        toolbarImage = (ImageView) view.findViewById(R.id.fragment_chat_toolbar_iv);
        meetingOverlay = (ViewGroup) view.findViewById(R.id.meeting_overlay);

        // Starts hidden; updateEmptyView decides later whether the list or this view shows.
        emptyView.setVisibility(View.GONE);

        FontApplier.applyTypeface(App.fontBold, new TextView[]{titleText, nameText});
        FontApplier.applyTypeface(App.fontRegular, headlineText);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns when neither a conversation nor a positive user id is known. Otherwise
                // the popup gets the conversation's thing id, or userId when there is no
                // conversation.
                if (chatItem == null && userId <= 0) {
                    return;
                }

                MainFragmentActivity.showProfilePopup(chatItem == null ? userId : chatItem.getThingId(), null, null, showSwipeButtons, ChatFragment.this, null, true, false);
                // Polling stops while the popup is up; onDetached, called through DetachListener,
                // restarts it.
                pauseRefresh();
            }
        });

        // BUNDLE_CHATITEM takes priority. Without it, CHAT_ID and USER_ID are read, and
        // Bundle.getLong gives 0 for a missing key. For example, with no CHAT_ID the value 0 is
        // not -1, so loadChat still sets up the adapter.
        if (getArguments() != null) {
            chatItem = (Conversation) getArguments().getSerializable("BUNDLE_CHATITEM");
            if (chatItem == null) {
                chatId = getArguments().getLong("CHAT_ID");
                userId = getArguments().getLong("USER_ID");
            } else {
                chatId = chatItem.getThingId();
                userId = chatItem.getThingId();
            }

            showSwipeButtons = getArguments().getBoolean("BUNDLE_SHOW_SWIPE_BUTTONS", false);
        }

        messageEditText = (EditText) view.findViewById(R.id.fragment_chat_et);
        messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The send button runs the same branch. Returning true marks the editor action as
                // handled for every action id.
                if (canAnswerManually)
                    sendManualAnswer(messageEditText.getText().toString());
                else
                    sendMessage(messageEditText.getText().toString(), NetworkUtils.isConnected(getContext()));
                return true;
            }
        });

        messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus matters: 500 ms later the list jumps to its last row. Losing
                // focus does nothing.
                if (b) {
                    int delay = 500;
                    TaskScheduler.runDelayed(getActivity(), delay, new Callback2() {
                        @Override
                        public void onComplete() {
                            scrollToLast();
                        }
                    });
                }
            }
        });

        chatListView = (ListView) view.findViewById(R.id.fragment_chat_lv);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_chat_srl);
        // The pull gesture is off; the layout serves only as the spinner that loadMessages and
        // sendMessage switch on and off.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryLight, R.color.theme_yellow);
        messageEditText.setHint(App.appData.getTranslation().conversationInputHint);

        sendButton = (ImageButton) view.findViewById(R.id.fragment_chat_send_btn);
        // With this tint list the send icon looks different while updateConnectionState has it
        // disabled.
        sendButton.setImageTintList(TintHelper.greyTextStateList());

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In manual-answer mode the text is sent only after postAnswerManual succeeds, as
                // with the keyboard action.
                if (canAnswerManually)
                    sendManualAnswer(messageEditText.getText().toString());
                else
                    sendMessage(messageEditText.getText().toString(), NetworkUtils.isConnected(getContext()));
            }
        });

        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-enables or disables the send button according to whether text is
                // present.
                updateConnectionState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // loadChat and loadMeeting both start asynchronous requests and do not wait for each
        // other.
        loadChat();

        FontApplier.getInstance().applyFontStyle('r', messageEditText);
        loadMeeting();
    }


    /**
     * The header comes from chatItem directly, or from the user fetched by loadUser. With no
     * arguments, or chatId of -1, only the empty view and a toast appear. No adapter is built, so
     * sendMessage then does nothing.
     */
    private void loadChat() {
        if (chatItem != null) {
            showHeader(chatItem.getName(), chatItem.getPictureUrl());
        } else {
            loadUser();
        }

        if (getArguments()==null || chatId == -1){
            updateEmptyView();
            ToastUtil.showToast(getActivity(),"Couldn't find chat messages. Please try again.");
        }else{
            setupAdapter();
            loadMessages();
        }
    }

    /**
     * Fetches the user in the current community's group. On success it fills the toolbar and the
     * empty-view card, then asks for the connection status. A failed request changes nothing on
     * screen.
     */
    private void loadUser(){
        ApiClient
            .getInstance()
                .getEndpoints().getUser(App.appData.getCurrentCommunity().getGroupId(),userId).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if(response.isSuccessful()){
                    UserProfile user = response.body().data;
                    showHeader(user.getName(),user.getPictureUrl());
                    showUserInfo(user.getName(),user.getHeadline(),user.getPictureUrl());
                    loadConnection();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {

            }
        });
    }

    private void loadConnection(){
        ApiClient
            .getInstance()
                .getEndpoints().getConnectionToUser(userId).enqueue(new Callback<GenericResponse<StatusResponse>>() {
            @Override
            public void onResponse(Call<GenericResponse<StatusResponse>> call, Response<GenericResponse<StatusResponse>> response) {
               if(response.isSuccessful()){
                   StatusResponse connection = response.body().data;
                   // Any status other than 2 turns on the manual-answer path for sending; 2 leaves
                   // plain sending.
                   canAnswerManually =  connection.getStatus()!=2;
               }
            }

            @Override
            public void onFailure(Call<GenericResponse<StatusResponse>> call, Throwable t) {

            }
        });
    }

    private void showHeader(String name, String imageUrl){
        App.loadImage(toolbarImage,imageUrl, App.ImageSize.MEDIUM, App.ImageTransform.ROUND_CORNERS,true);
        titleText.setText(name);
    }
    private void showUserInfo(String name, String headline, String imageUrl){
        nameText.setText(name);
        headlineText.setText(headline);
        App.loadImage(profileImage,imageUrl, App.ImageSize.LARGE, App.ImageTransform.CIRCLE,true);
    }

    /**
     * Broadcasts UPDATE_CHAT_LIST each time it is asked, then returns the superclass's answer.
     */
    @Override
    public boolean isOfflineAllowed() {
        Intent intent = new Intent("UPDATE_CHAT_LIST");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        return super.isOfflineAllowed();
    }

    /**
     * Loading is started from onViewReady through loadChat, not from here.
     */
    @Override
    public void loadData() {
    }


    @Override
    public void onResume() {
        super.onResume();
        updateConnectionState();

        // Counts sends started since the last resume whose answer has not come yet.
        // refreshIfIdle keeps polling while this is non-zero.
        pendingSendCount = 0;

        // Reloads once if the fragment was paused and no load is running; the flag is then cleared
        // so timer refreshes work again.
        if (!isLoadingMessages && refreshOnResume)
            refreshIfIdle();

        refreshOnResume = false;
    }

    /**
     * The null checks cover calls made before onViewReady has assigned the views. The button is
     * enabled only when the field holds at least one character.
     */
    protected void updateConnectionState() {
        if (sendButton != null && messageEditText != null) {
            sendButton.setEnabled(messageEditText.getText().toString().length() == 0 ? false : true);
        }
    }

    /**
     * Does nothing for empty text or when no adapter exists. Both input controls stay disabled
     * until the request answers. When isOnline is true, a local Message (id 0, unread, sender =
     * current user) is appended so it shows at once. Retries pass false, so a retry adds no second
     * local copy.
     */
    protected void sendMessage(final String message, boolean isOnline) {
        if (TextUtils2.isNotEmpty(message) && adapter != null) {

            //Update button states
            sendButton.setEnabled(false);
            messageEditText.setEnabled(false);

            long newTemporaryMessageId = Long.MAX_VALUE - new Random().nextInt(1000);

            adapter.refresh();
            scrollToBottomIfNeeded();

            // Clearing the text fires the TextWatcher, which keeps the send button disabled.
            messageEditText.setText("");


            final Message tempMessage = new Message();
            if (isOnline) {
                tempMessage.setMessageId(0L);
                tempMessage.setMessageText(message);
                tempMessage.setIsRead(0);
                tempMessage.setSenderId(App.getInstance().getCurrentUser().getUserId());
                tempMessage.setPending(false);
                // The copy goes into App.appData's list for userId. The next loadMessages replaces
                // that whole list with the server's data.
                App.appData.getComments(userId).add(tempMessage);

                adapter.notifyDataSetChanged();

                refreshAdapter();
            }

            updateEmptyView();

            //Send through API
            Logger.log(TAG, "Send chat!");

            ApiClient
                    .getInstance()
                    .getEndpoints()
                    .postChatMessagesCall(userId, new MessageToUserRequest(App.getInstance().getCurrentUser().getUserId(), message))
                    .enqueue(new Callback<GenericResponse<MessageResponse>>() {
                        @Override
                        public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                            // The count is floored at zero because onResume resets it while sends
                            // may still be in flight. For example: one send, then pause and resume
                            // (count 0), then the answer arrives and the count stays 0 rather than
                            // -1.
                            if (pendingSendCount > 0) pendingSendCount--;
                            // Views are touched only while the fragment still has its view.
                            if (getView() != null) {
                                updateConnectionState();
                                messageEditText.setEnabled(true);
                                refreshLayout.setRefreshing(false);
                            }

                            if (!response.isSuccessful()) {
                                Logger.log(TAG, response.message());
                                Logger.log(TAG, "Response not succesful!");

                                // A 404 empties the stored messages and shows a toast. Any other
                                // error status offers a retry dialog that resends without adding a
                                // local copy.
                                switch (response.code()) {
                                    case 404:
                                        //We get a 404 response when user is not connected
                                        //remove all messages
                                        App.appData.getComments(userId).clear();
                                        // Because the observer from setupAdapter runs on this
                                        // change, the empty view replaces the list.
                                        adapter.notifyDataSetChanged();

                                        if (getContext() != null) {
                                            Toast.makeText(getContext(), "You are not connected to this user", Toast.LENGTH_LONG).show();
                                        }

                                        break;
                                    default:
                                        DialogHelper.showConnectionErrorDialog(getActivity(), true, new DialogHelper.RetryCallback() {
                                            @Override
                                            public void onRetry() {
                                                sendMessage(message, false);
                                            }
                                        });
                                }

                            } else {
                                Log.d(TAG, "On resposne success");

                                if (getView() != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {
                            Logger.log(TAG, t.getMessage());
                            if (pendingSendCount > 0) pendingSendCount--;
                            // The local copy goes and the text is put back, so a message that was
                            // not sent is neither lost nor shown as sent.
                            App.appData.getComments(userId).remove(tempMessage);
                            adapter.notifyDataSetChanged();
                            messageEditText.setText(message);
                            //Reset the UI
                            messageEditText.setEnabled(true);
                            // Without connectivity no dialog is shown.
                            if (!(t instanceof NoInternetException)) {
                                DialogHelper.showConnectionErrorDialog(getActivity(), true, new DialogHelper.RetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        sendMessage(message, false);
                                    }
                                });
                            }
                        }
                    });

            // The increment happens after enqueue. Retrofit delivers callbacks later on the main
            // thread, so the decrement in the callback can never run first.
            pendingSendCount++;
        }
    }

    /**
     * First posts a "yes" manual answer for userId in the current community's group. Only when
     * that succeeds does it post a ModelEvent and send the text with isOnline true, whatever the
     * connectivity. On an error status the text stays in the field; on failure a snackbar shows
     * the error.
     */
    private void sendManualAnswer(final String message){

        ApiClient
            .getInstance()
                .getEndpoints().postAnswerManual(App.appData.getCurrentCommunity().getGroupId(),"yes",userId)
                .enqueue(new Callback<GenericResponse<Object>>() {
            @Override
            public void onResponse(Call<GenericResponse<Object>> call, Response<GenericResponse<Object>> response) {
                if(!response.isSuccessful()){
                    Logger.error(TAG,response.message());
                    return;
                }

                EventBus.getDefault().post(new ModelEvent());
                sendMessage(message,true);
            }

            @Override
            public void onFailure(Call<GenericResponse<Object>> call, Throwable t) {
                SnackbarHelper.showError(chatListView,"Error while creating connection",t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Builds the adapter only once per fragment. Its DataSetObserver calls updateEmptyView on
     * every notifyDataSetChanged, so the list and the empty view swap on their own. A later call
     * only refreshes and scrolls.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new ChatMessageAdapter(getActivity(), chatId);

            chatListView.setAdapter(adapter);

            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    updateEmptyView();
                }
            });

            scrollToLast();
        } else {
            refreshAdapter();
        }
    }

    private void loadMessages() {
        // Cleared in handleMessages, or on an error, which also arms the next refresh. While true
        // it blocks both the timer refresh and the refresh in onResume.
        isLoadingMessages = true;

        // The spinner shows for the whole load and is turned off in onCompleted or onError.
        refreshLayout.setRefreshing(true);

        ApiClient
                .getInstance()
                .getEndpoints()
                .getChatMessages(userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        // Runs after onNext has stored the list. The getView check skips the UI
                        // work when the answer arrives after the view is gone.
                        if (getView() != null) {
                            adapter.notifyDataSetChanged();
                            refreshLayout.setRefreshing(false);
                            refreshAdapter();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load still arms the timer, so polling carries on after an
                        // error.
                        isLoadingMessages = false;
                        scheduleRefresh();
                        refreshLayout.setRefreshing(false);
                        updateEmptyView();
                    }

                    @Override
                    public void onNext(Object messages) {
                        // The observer is raw, so the result is cast to the list type here.
                        handleMessages((DataList<Message>) messages);
                    }

                    public void handleMessages(DataList<Message> messages) {
                        // The server's list replaces the stored one for userId, including any
                        // local copies that sendMessage added.
                        App.appData.setComments(userId, messages.data);
                        scheduleRefresh();

                        isLoadingMessages = false;
                    }
                });
    }

    @Override
    public void onPause() {
        pauseRefresh();
        super.onPause();
    }

    /**
     * Setting refreshOnResume makes any timer task still queued do nothing, even one on an older
     * Timer that this cancel does not reach.
     */
    private void pauseRefresh() {
        refreshOnResume = true;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * Each call creates a new Timer with a single task, due App.splashDurationMs milliseconds from
     * now. The task runs on the Timer's thread, and refreshIfIdle hands the reload to the main
     * thread. Polling cycle: load ends, wait, reload, and the load arms the timer again.
     */
    private void scheduleRefresh() {
        refreshTimer = new Timer();
        TimerTask refreshTask = new TimerTask() {
            @Override
            public void run() {
                // A refresh is skipped when a load is running, the fragment is detached, or
                // polling is paused; a skipped tick does not re-arm, so the loop waits for
                // onResume or onDetached.
                if (!isLoadingMessages && isAdded() && !refreshOnResume)
                    refreshIfIdle();
            }
        };

        refreshTimer.schedule(refreshTask, new Date(System.currentTimeMillis() + App.splashDurationMs));
    }

    private void refreshIfIdle() {
        // While sends are outstanding the timer is re-armed. Otherwise the messages are reloaded
        // on the main thread, and loadMessages arms the timer again.
        if (pendingSendCount != 0) {
            scheduleRefresh();
        } else {
            if (refreshTask != null)
                refreshTask.cancel(true);
            refreshLayout.post(this::loadMessages);
        }
    }

    /**
     * Checks where the list stands before the adapter refresh. "At bottom" means the last visible
     * row is the adapter's last row and that row's bottom fits inside the list height. Example: 10
     * rows with row 9 visible and fully shown gives a smooth scroll to the new last row. Otherwise
     * the list jumps to the end only if an earlier smooth scroll is pending and has not arrived,
     * and the pending flag is then cleared.
     */
    protected void scrollToBottomIfNeeded() {
        if (adapter == null || chatListView == null)
            return;

        boolean sholdScrollToBottom = chatListView.getChildCount() > 0 && chatListView.getLastVisiblePosition() == chatListView.getAdapter().getCount() - 1
                && chatListView.getChildAt(chatListView.getChildCount() - 1).getBottom() <= chatListView.getHeight();

        if (adapter != null) {
            adapter.refresh();
        }

        if (sholdScrollToBottom) {
            smoothScrollToBottom();
        } else {
            if (chatListView.getAdapter() != null && scrollPending && chatListView.getLastVisiblePosition() != chatListView.getAdapter().getCount() - 1) {
                chatListView.setSelection(adapter.getCount() - 1);
            }

            scrollPending = false;
        }
    }

    /**
     * Set when a smooth scroll starts; cleared on the next scrollToBottomIfNeeded call that does
     * not find the list at its bottom.
     */
    private boolean scrollPending = false;

    private void smoothScrollToBottom() {
        if (chatListView != null && adapter != null) {
            scrollPending = true;
            chatListView.smoothScrollToPosition(adapter.getCount() - 1);
        }
    }

    /**
     * Refreshes the adapter and the empty view, then jumps to the last row; scrollToLast does its
     * own null check, so it is harmless without an adapter.
     */
    protected void refreshAdapter() {
        if (adapter != null) {
            adapter.refresh();
            updateEmptyView();
        }

        scrollToLast();
    }

    /**
     * setSelection jumps to count - 1 without animation, unlike smoothScrollToBottom.
     */
    private void scrollToLast() {
        if (chatListView != null && adapter != null) {
            chatListView.setSelection(adapter.getCount() - 1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called when the profile popup opened from the toolbar goes away. It undoes the pause that
     * the toolbar click made and starts a fresh timer.
     */
    @Override
    public void onDetached() {
        refreshOnResume = false;
        scheduleRefresh();
    }

    /**
     * Works only with a conversation. It fills the empty-view card from it and blanks the
     * headline. Without a conversation, loadUser fills the card instead.
     */
    private void showChatItemHeader() {
        if (chatItem != null) {
            App.loadImage(profileImage, chatItem.getPictureUrl(), App.ImageSize.LARGE, App.ImageTransform.CIRCLE, true);
            nameText.setText(chatItem.getName());
            headlineText.setText("");
        }
    }

    /**
     * A missing adapter counts as empty, so the chatId -1 path in loadChat ends with the empty
     * view showing.
     */
    private void updateEmptyView() {

        if (adapter == null || adapter.getCount() <= 0) {
            showChatItemHeader();
            emptyView.setVisibility(View.VISIBLE);
            chatListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            chatListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for meetings with the other user, using the conversation's thing id or userId. Runs
     * once from onViewReady and again on each PauseEvent.
     */
    public void loadMeeting() {
        ApiClient
                .getInstance()
                .getEndpoints()
                .getMeetingWithUser(chatItem == null ? userId : chatItem.getThingId())
                .enqueue(new Callback<DataList<Meeting>>() {
                    @Override
                    public void onResponse(Call<DataList<Meeting>> call, Response<DataList<Meeting>> response) {
                        if (!response.isSuccessful()) {
                            Logger.error(TAG, response.message());
                        }

                        // A missing body returns without hiding an overlay that is
                        // already showing; an empty list goes on to the request banner.
                        if (response.body() == null || response.body().data == null) {
                            return;
                        }

                        // Meetings are sorted by status, ignoring case. A status that is none of
                        // pending, declined or accepted is ignored.
                        ArrayList<Meeting> pending = new ArrayList();
                        ArrayList<Meeting> declined = new ArrayList<>();
                        ArrayList<Meeting> active = new ArrayList<>();

                        for (Meeting meeting : response.body().data) {
                            if (meeting.getStatus().equalsIgnoreCase("pending")) {
                                pending.add(meeting);
                            }
                            if (meeting.getStatus().equalsIgnoreCase("declined")) {
                                declined.add(meeting);
                            }
                            if (meeting.getStatus().equalsIgnoreCase("accepted")) {
                                active.add(meeting);
                            }
                        }

                        // A pending meeting wins over an accepted one, and only the first of each
                        // list is shown. For example, [declined, accepted, pending] shows the
                        // pending meeting.
                        if (pending.size() != 0) {
                            showPendingMeeting(pending.get(0));
                        } else if (active.size() != 0) {
                            showPendingMeeting(active.get(0));
                        } else {
                            // With nothing to show, any banner slides away, and a request banner
                            // is offered only when the user's canMeet flag is 1.
                            hideMeetingOverlay();
                            ApiClient
                                    .getInstance()
                                    .getEndpoints()
                                    .getUserWithoutContainer(chatItem == null ? userId : chatItem.getThingId())
                                    .enqueue(new Callback<UserResponse>() {
                                        @Override
                                        public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                                            if (response.isSuccessful()) {
                                                UserProfile user = response.body().data;
                                                if (user.getCanMeet() == 1) {
                                                    showMeetingRequest(user);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<UserResponse> call, Throwable t) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(Call<DataList<Meeting>> call, Throwable t) {
                        t.printStackTrace();
                    }
                });

    }

    private void showMeetingRequest(final UserProfile user) {
        // The callback can arrive after the chat is left, when getContext() would give nothing to
        // inflate with.
        if(getContext() == null) return;

        // Inflated without a parent; meetingOverlay becomes its parent below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_request_meeting, null);
        TextView text = (TextView) view.findViewById(R.id.text);

        FontApplier.applyTypeface(App.fontBold, new TextView[]{text});
        text.setText(App.appData.getTranslation().matchMutualRequestButton);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MeetingAvailabilityChecker meetingsManager1 = App.getInstance().meetingsManager;
                // When a slot is available, the meeting form opens with this user in its
                // arguments; when the limit is reached, nothing happens.
                MeetingAvailabilityChecker.getInstance().checkAvailability(getActivity(), user.getUserId(), null, new MeetingAvailabilityChecker.AvailabilityListener() {
                    @Override
                    public void onAvailable() {
                        Bundle args = new Bundle();
                        args.putSerializable("user", user);

                        getMainActivity()
                                .addFragmentWithAnimation(new CreateMeetingFragment(), args, CreateMeetingFragment.class.getName(), "Right", "Left");
                    }

                    @Override
                    public void onLimitReached() {
                    }
                });
            }
        });

        meetingOverlay.removeAllViews();
        meetingOverlay.addView(view);
        // The banner starts 48 dp above its place and slides down over 500 ms; the meeting banner
        // below starts 88 dp up.
        view.setTranslationY(-TintHelper.dpToPx(getContext(), 48));
        view.animate().translationY(0f).setDuration(500).start();
    }

    private void showPendingMeeting(Meeting meeting) {
        if (getContext() == null) {
            return;
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_meeting_pending, null);
        // The holder binds its views and sets up the click handlers on view; the local is not read
        // after this.
        MeetingViewHolder viewHolder = new MeetingViewHolder(view, meeting);

        meetingOverlay.removeAllViews();
        meetingOverlay.addView(view);
        view.setTranslationY(-TintHelper.dpToPx(getContext(), 88));
        view.animate().translationY(0f).setDuration(500).start();
    }

    /**
     * Only the first child is animated 88 dp upward. It stays in the overlay until the next show
     * method removes it.
     */
    private void hideMeetingOverlay() {

        if (meetingOverlay.getChildCount() != 0) {
            meetingOverlay.getChildAt(0).animate().translationY(-TintHelper.dpToPx(getContext(), 88)).setDuration(500).start();
        }
    }

    /**
     * Each PauseEvent delivered through EventBus reloads the meeting banner.
     */
    @Subscribe
    public void onMeetingChanged(PauseEvent event) {
        loadMeeting();
    }

    /**
     * Drives one meeting banner. As an inner class it reaches the fragment's meetingOverlay,
     * getResources and getMainActivity. Its fields are filled by the generated ViewBinder when
     * ButterKnife.bind runs.
     */
    class MeetingViewHolder {

        @Bind(R.id.progress)
        ProgressBar progress;
        @Bind(R.id.status)
        TextView statusText;
        @Bind(R.id.location_text)
        TextView locationText;
        @Bind(R.id.date_text)
        TextView dateText;
        @Bind(R.id.buttons_top_container)
        View buttonsContainerTop;
        @Bind(R.id.buttons_container)
        View buttonsContainer;
        @Bind(R.id.button_decline)
        Button buttonDecline;
        @Bind(R.id.button_accept)
        Button buttonAccept;
        @Bind(R.id.button_reschedule)
        Button buttonReschedule;

        private View rootView;
        private Meeting meeting;

        /**
         * bind must come first, because the fonts, labels and bindDetails all read fields that are
         * null until then.
         */
        public MeetingViewHolder(View rootView, Meeting meeting) {
            this.rootView = rootView;
            this.meeting = meeting;
            ButterKnife.bind(this, rootView);

            FontApplier.applyTypeface(App.fontBold, buttonAccept, buttonDecline, buttonReschedule);
            FontApplier.applyTypeface(App.fontRegular, statusText, locationText, dateText);

            buttonAccept.setText(App.appData.getTranslation().meetingsAcceptButton);
            buttonDecline.setText(App.appData.getTranslation().meetingsDeclineButton);
            buttonReschedule.setText(App.appData.getTranslation().meetingsRescheduleButton);

            bindDetails();
        }

        /**
         * The start time is parsed with an ISO-style pattern and shown in the meeting's timezone
         * as hour, minute, weekday, month and day. For a pending meeting where the current profile
         * is the recipient, the top buttons show with the status in the app colour; otherwise a
         * grey awaiting text shows. needReschedule swaps accept for reschedule. An accepted
         * meeting only changes the status text.
         */
        private void bindDetails() {
            locationText.setText(meeting.getLocation());
            dateText.setText(
                    DateFormatter.formatDate("yyyy-MM-dd'T'HH:mm:ssZ", "HH:mm EEEE MMMM dd", meeting.getTimezone(), meeting.getDateStart())
            );

            if (Meeting.STATUS_PENDING.equalsIgnoreCase(meeting.getStatus())) {
                if (meeting.getRecipientId() == App.appData.getProfile().getUserId()) {
                    buttonsContainerTop.setVisibility(View.VISIBLE);
                    statusText.setText(App.appData.getTranslation().meetingsPending);
                    statusText.setTextColor(AppConfig.getInstance().getColor());
                } else {
                    statusText.setText(App.appData.getTranslation().awaitingResponseText);
                    statusText.setTextColor(getResources().getColor(R.color.greyish_purple));
                }

                if (meeting.isNeedReschedule()) {
                    buttonAccept.setVisibility(View.GONE);
                    buttonReschedule.setVisibility(View.VISIBLE);
                } else {
                    buttonAccept.setVisibility(View.VISIBLE);
                    buttonReschedule.setVisibility(View.GONE);
                }
            } else if (Meeting.STATUS_ACCEPTED.equalsIgnoreCase(meeting.getStatus())) {
                statusText.setText(App.appData.getTranslation().meetingsScheduled);
                statusText.setTextColor(getResources().getColor(R.color.greyish_purple));

            }
        }

        /**
         * Opens the meeting details with the meeting id and the other party's id: the recipient if
         * the current profile requested it, else the requestor.
         */
        @OnClick(R.id.meeting_info_container)
        public void onMeetingInfoClick(View view) {
            MeetingFrament fragment = new MeetingFrament();
            Bundle args = new Bundle();
            args.putString("ARGS_MEETING_ID", String.valueOf(meeting.getMeetingId()));
            args.putString("ARGS_MEETING_THING_ID", String.valueOf(meeting.getRequestorId() == App.appData.getProfile().getUserId() ? meeting.getRecipientId() : meeting.getRequestorId()));

            MainFragmentActivity.getInstance().addFragmentWithAnimation(fragment, args, MeetingFrament.class.getName(), "Right", "Right");
        }

        /**
         * The spinner replaces the buttons while the status patch runs, and onFailure brings the
         * buttons back.
         */
        @OnClick(R.id.button_accept)
        public void onAccept(View view) {
            progress.setVisibility(View.VISIBLE);
            buttonsContainer.setVisibility(View.GONE);

            ApiClient.getInstance()
                    .getEndpoints()
                    .patchMeeting(String.valueOf(meeting.getMeetingId()), new StatusRequest("accepted"))
                    .enqueue(new Callback<GenericResponse<MessageResponse>>() {
                        @Override
                        public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                            // onResponse runs for any HTTP status; an error status goes the onFailure way.
                            if (!response.isSuccessful()) { onFailure(call, new Exception(response.message())); return; }
                            // The menu's meetings indicator stays on while consumeActionNeeded
                            // returns a positive count and goes off otherwise.
                            if (App.getInstance().getCurrentUser().consumeActionNeeded() > 0) {
                                MenuFragment.setMeetingsIndicatorVisible(true);
                            } else {
                                MenuFragment.setMeetingsIndicatorVisible(false);
                            }
                            // The status is changed locally and the banner rebound rather than
                            // reloaded. The top buttons are hidden and other screens are told
                            // through LOCALBROADCAST_REFRESH_MEETINGS.
                            meeting.setStatus("accepted");
                            if (getActivity() != null) LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("LOCALBROADCAST_REFRESH_MEETINGS"));
                            bindDetails();
                            buttonsContainerTop.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {

                            Logger.error(MeetingListFragment.class.getSimpleName(), t.getMessage());

                            progress.setVisibility(View.GONE);
                            buttonsContainer.setVisibility(View.VISIBLE);
                        }
                    });
        }

        /**
         * Same flow as onAccept with status "declined", except that success removes the whole
         * banner from the overlay.
         */
        @OnClick(R.id.button_decline)
        public void onDecline(View view) {
            progress.setVisibility(View.VISIBLE);
            buttonsContainer.setVisibility(View.GONE);

            ApiClient.getInstance()
                    .getEndpoints()
                    .patchMeeting(String.valueOf(meeting.getMeetingId()), new StatusRequest("declined"))
                    .enqueue(new Callback<GenericResponse<MessageResponse>>() {
                        @Override
                        public void onResponse(Call<GenericResponse<MessageResponse>> call, Response<GenericResponse<MessageResponse>> response) {
                            if (!response.isSuccessful()) { onFailure(call, new Exception(response.message())); return; }
                            if (App.getInstance().getCurrentUser().consumeActionNeeded() > 0) {
                                MenuFragment.setMeetingsIndicatorVisible(true);
                            } else {
                                MenuFragment.setMeetingsIndicatorVisible(false);
                            }
                            meetingOverlay.removeAllViews();
                            if (getActivity() != null) LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("LOCALBROADCAST_REFRESH_MEETINGS"));
                        }

                        @Override
                        public void onFailure(Call<GenericResponse<MessageResponse>> call, Throwable t) {

                            Logger.error(MeetingListFragment.class.getSimpleName(), t.getMessage());

                            progress.setVisibility(View.GONE);
                            buttonsContainer.setVisibility(View.VISIBLE);
                        }
                    });
        }

        /**
         * Works out the other party (the requestor if the current profile is the recipient, else
         * the recipient) and fetches that user. It then opens the meeting form in reschedule mode
         * with this meeting's id. Buttons come back after navigating or on failure.
         */
        @OnClick(R.id.button_reschedule)
        public void onRescheduleClick() {
            progress.setVisibility(View.VISIBLE);
            buttonsContainer.setVisibility(View.GONE);

            final CreateMeetingFragment fragment = new CreateMeetingFragment();
            final Bundle bundle = new Bundle();
            // The id is turned into a string here and parsed back to a long for the request below.
            String threadId = String.valueOf(meeting.getRecipientId() == App.appData.getProfile().getUserId() ? meeting.getRequestorId() : meeting.getRecipientId());

            ApiClient.getInstance()
                    .getEndpoints()
                    .getUserWithoutContainer(Long.parseLong(threadId))
                    .enqueue(new Callback<UserResponse>() {
                        @Override
                        public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                            if (response.isSuccessful()) {
                                bundle.putSerializable("user", response.body().data);
                                bundle.putBoolean("reschedule", true);
                                bundle.putInt("meeting_id", meeting.getMeetingId());

                                getMainActivity().addFragmentWithAnimation(fragment, bundle, CreateMeetingFragment.class.getName(), "Right", "Right");

                                progress.setVisibility(View.GONE);
                                buttonsContainer.setVisibility(View.VISIBLE);
                            } else onFailure(call, new Exception(response.message()));
                        }

                        @Override
                        public void onFailure(Call<UserResponse> call, Throwable t) {
                            Logger.error(MeetingListFragment.class.getSimpleName(), t.getMessage());

                            progress.setVisibility(View.GONE);
                            buttonsContainer.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }


}
