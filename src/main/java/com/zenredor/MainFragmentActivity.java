/*
 * Hosts the signed-in screens as fragments stacked in one frame, with a menu fragment at the
 * bottom of the back stack and chat, profile, consent and web screens pushed over it through
 * addFragment or addFragmentWithAnimation. A static reference to the most recently created
 * instance lets the static helpers push fragments from anywhere in the app. On each resume it
 * sends users with no current user to a login activity chosen by the white-label, SSO and
 * social-first flags, and opens a chat named in the intent extras. While the activity is resumed,
 * network changes re-send queued answers and followed scan ids. Logout clears the session and
 * token, then starts a login activity chosen by the same flags plus the login version. Event bus
 * messages finish the activity, show a forbidden dialog or log out.
 */
package com.zenredor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.NRwhitelabel.NRWhiteLabelMainActivity;
import com.zenredor.activities.BaseActivityNew;
import com.zenredor.activities.GripLoginPassActivity;
import com.zenredor.activities.NewLoginWelcomeActivity;
import com.zenredor.eventbus.RefreshEvent;
import com.zenredor.eventbus.StopEvent;
import com.zenredor.eventbus.CancelEvent;
import com.zenredor.eventbus.RetryEvent;
import com.zenredor.eventbus.ConnectionChangedReceiver;
import com.zenredor.fragments.BaseFragmentNew;
import com.zenredor.fragments.GdprConsentFragment;
import com.zenredor.login.LinkedInDialogFragment;
import com.zenredor.menu.MenuFragment;
import com.zenredor.menu.chat.ChatFragment;
import com.zenredor.menu.profile.detailed.DetailedProfileFragment;
import com.zenredor.profile.ThingPopupFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.DialogHelper;
import com.zenredor.util.TutorialPrefs;
import com.zenredor.util.communities.TileButtonWebviewFragment;
import com.zenredor.util.model.LogTag;
import com.zenredor.util.model.RankedItem;
import com.zenredor.util.model.SessionData;
import com.zenredor.util.model.Translation;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.AccessToken2;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.Conversation;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.ScannedThing;
import com.zenredor.util.retrofit.models.UserProfile;
import com.zenredor.util.retrofit.postmodels.LinkedInLoginRequest;
import com.zenredor.util.retrofit.postmodels.RecordEntry;
import com.zenredor.util.retrofit.postmodels.ScanRequest;
import com.zenredor.util.widgets.ExitDialogHelper;
import com.zenredor.whitelabel.WhiteLabelMainActivity;
import com.zenredor.whitelabel.WhiteLabelSSOLoginPassActivity;
import com.zenredor.whitelabel.WhiteLabelSSOSAMLActivity;
import com.onesignal.OneSignal;
import com.remode.R;

import dk.taltaren.controllers.AppConfigurator;
import dk.taltaren.controllers.update.UpdateManager;
import dk.taltaren.utils.Logger;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainFragmentActivity extends BaseActivityNew {

    /**
     * Run by loginWithLinkedIn and loginLinkedIn once the LinkedIn login has succeeded.
     */
    public interface CompletionCallback {
        void onComplete();
    }

    /**
     * Resizes the content view when the soft keyboard is shown or hidden.
     */
    public class SoftKeyboardHandler {
        /**
         * First child of android.R.id.content, which is the root inflated by setContentView; its
         * layout params are the ones resized.
         */
        private View contentView;
        private FrameLayout.LayoutParams contentLayoutParams;
        /**
         * Starts at 0, so the first layout pass always counts as a change and applies a height.
         */
        private int previousVisibleHeight;

        /**
         * Builds a further handler, whose constructor registers its own layout listener; the
         * instance this is called on already registered one in its constructor.
         */
        public void attach(Activity activity) {
            new SoftKeyboardHandler(activity);
        }

        /**
         * Layout callbacks run on later layout passes, after this constructor returns, so
         * contentLayoutParams is set before adjustForKeyboard first reads it. The cast and
         * getChildAt(0) need setContentView to have run already.
         */
        private SoftKeyboardHandler(Activity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            contentView = content.getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustForKeyboard();
                }
            });
            contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

        /**
         * If more than a quarter of the root height is hidden, the keyboard is taken as shown.
         * Example: root 1920, visible 1000, so the difference is 920, which is above 480; the
         * content gets 1920 - 920 = 1000 and the navigation bar margin collapses to 0. With
         * visible 1800 the difference is 120, so the content gets the full 1920 and the margin
         * returns to the navigation bar height.
         */
        private void adjustForKeyboard() {
            int visibleHeight = computeVisibleHeight();

            // requestLayout causes another layout pass, which calls this again; comparing with the
            // last height stops it from resizing over and over.
            if (visibleHeight != previousVisibleHeight) {
                int screenHeight = contentView.getRootView().getHeight();
                int heightDifference = screenHeight - visibleHeight;
                if (heightDifference > (screenHeight / 4)) {
                    //this is the case when the keyboard is thought to be visible
                    contentLayoutParams.height = screenHeight - heightDifference;
                    // findViewById here is the outer activity's method, since this class is an
                    // inner class.
                    FrameLayout mNavBar = (FrameLayout) findViewById(R.id.include_navigation_bar_margin_fl);
                    if (mNavBar != null)
                        mNavBar.getLayoutParams().height = 0;
                } else {
                    FrameLayout mNavBar = (FrameLayout) findViewById(R.id.include_navigation_bar_margin_fl);
                    if (mNavBar != null)
                        mNavBar.getLayoutParams().height = AppConfigurator.getNavigationBarHeight(MainFragmentActivity.this);
                    contentLayoutParams.height = screenHeight;
                }
                contentView.requestLayout();
                previousVisibleHeight = visibleHeight;
            }
        }

        /**
         * Height of the window's visible frame plus the status bar height. Example: a frame from
         * top 72 to bottom 1000 with a 72-pixel status bar gives 1000.
         */
        private int computeVisibleHeight() {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            return (r.bottom - r.top) + AppConfigurator.getStatusBarHeight(MainFragmentActivity.this);
        }
    }

    private static final String TAG = MainFragmentActivity.class.getSimpleName();

    /**
     * Set in onCreate and not cleared in onDestroy, so it holds the most recently created
     * instance; it is null only before the first onCreate.
     */
    private static MainFragmentActivity mThis;

    /**
     * A new receiver is built in each onResume and unregistered in onPause, so it only listens
     * while the activity is resumed.
     */
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mConnectionChangedReceiver = new ConnectionChangedReceiver();

    /**
     * The instance placed at the bottom of the back stack by showFirstFragment.
     */
    private MenuFragment mfrgMenu = new MenuFragment();
    /**
     * Set in onCreate; every fragment transaction and lookup uses it, so none of them work before
     * onCreate.
     */
    private int mFragmentFrameId;
    /**
     * Kept so the login callbacks can dismiss the dialog or retry the login on it.
     */
    private LinkedInDialogFragment linkedInDialog;

    /**
     * Handles "OPEN_REFERRAL_DIALOG": shows the referral dialog if the menu is on top, otherwise
     * pushes a new MenuFragment instance rather than mfrgMenu. The intent is never read, which
     * lets onStart call this with null.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MainFragmentActivity.this.getCurrentFragment() instanceof MenuFragment) {
                ((MenuFragment) MainFragmentActivity.this.getCurrentFragment()).showReferralDialog();
            } else {
                addFragment(new MenuFragment(), null, MenuFragment.class.getName());
            }
        }
    };

    /**
     * On "CHECK_DEEPLINKING", re-reads the current intent's extras for a chat to open.
     */
    private BroadcastReceiver mConfigurationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleDeepLink();
        }
    };

    public static MainFragmentActivity getInstance() {
        return mThis;
    }

    /**
     * Replaces whatever is in the frame and records the change on the back stack under fragTag, so
     * popBackStackTo can find it by that name later. Any exception, for example from committing
     * after the state has been saved, is logged and swallowed, so the screen simply does not
     * appear.
     */
    public void addFragment(Fragment fragment, Bundle argsBundle, String fragTag) {
        try {
            if (argsBundle != null) {
                fragment.setArguments(argsBundle);
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The four animations are, in order: enter, exit, pop-enter and pop-exit.
            ft.setCustomAnimations(R.anim.transition_drag_right,
                    R.anim.transition_push_left,
                    R.anim.transition_drag_left,
                    R.anim.transition_push_right);
            ft.replace(mFragmentFrameId, fragment);
            ft.addToBackStack(fragTag);

            ft.commit();
        } catch (Exception e) {
            Logger.logException(TAG + " addFragment", e);
        }


    }

    /**
     * Adds the fragment on top of the current one, which stays in the container. Only the pairs
     * Right/Right, Bottom/Bottom and Right/Bottom set custom animations; any other pair keeps the
     * default. A null animationType throws inside the try, and the error is logged.
     */
    public void addFragmentWithAnimation(Fragment fragment, Bundle argsBundle, String fragTag, String animationType, String finalAnimationType) {
        try {
            if (argsBundle != null) {
                fragment.setArguments(argsBundle);
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (animationType.equals("Right") && finalAnimationType.equals("Right")) {
                ft.setCustomAnimations(R.anim.transition_drag_right, R.anim.transition_push_right, R.anim.transition_drag_right, R.anim.transition_push_right);
            } else if (animationType.equals("Bottom") && finalAnimationType.equals("Bottom")) {
                ft.setCustomAnimations(R.anim.transition_drag_up, R.anim.transition_push_down, R.anim.transition_drag_up, R.anim.transition_push_down);
            } else if (animationType.equals("Right") && finalAnimationType.equals("Bottom")) {
                // Right/Bottom enters with the right-hand pair but pops with the drag_up/push_down
                // pair.
                ft.setCustomAnimations(R.anim.transition_drag_right, R.anim.transition_push_right, R.anim.transition_drag_up, R.anim.transition_push_down);
            }

            ft.add(mFragmentFrameId, fragment);
            ft.addToBackStack(fragTag);

            ft.commit();
        } catch (Exception e) {
            Logger.logException(TAG + " addFragment", e);
        }
    }

    /**
     * Returns null until the first transaction has run, since commit runs asynchronously.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(mFragmentFrameId);
    }

    /**
     * Puts the menu on the back stack under its class name, so the stack holds one entry when only
     * the menu is shown, and openMenu can pop back to that entry.
     */
    private void showFirstFragment() {
        Logger.info(TAG, "applyFirstFragment()");

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(mFragmentFrameId, mfrgMenu);
        ft.addToBackStack(MenuFragment.class.getName());
        ft.commit();
    }

    /**
     * Does nothing unless the activity is resumed. Otherwise it pops every entry above the latest
     * menu entry, keeping the menu itself, and selects tab 0.
     */
    public void openMenu() {
        if (isActivityResumed()) {
            popBackStackTo(MenuFragment.class.getName(), false);
            if (mfrgMenu != null)
                MenuFragment.selectTab(0);
        }
    }

    public MenuFragment getMenuFragment() {
        return mfrgMenu;
    }

    /**
     * Cases: with no back stack entries, the exit dialog is shown. If the top fragment is not a
     * BaseFragmentNew, the stack is popped. If it is one that disallows offline use, the stack is
     * popped when there is more than one entry, and the exit dialog is shown when only the menu is
     * left. If it allows offline use, back does nothing. super is never called, so back never
     * finishes the activity directly.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() >= 1) {
            if (fm.findFragmentById(mFragmentFrameId) instanceof BaseFragmentNew) {
                BaseFragmentNew bfn = (BaseFragmentNew) fm.findFragmentById(mFragmentFrameId);

                if (bfn != null && !bfn.isOfflineAllowed()) {
                    if (fm.getBackStackEntryCount() > 1) {
                        popBackStack();
                    } else {
                        ExitDialogHelper.getInstance().show(this);
                    }
                }
            } else {
                popBackStack();
            }
        } else {
            ExitDialogHelper.getInstance().show(this);
        }
        // Posted in every case, including when nothing was popped.
        EventBus.getDefault().post(new RefreshEvent());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Order matters: the content view must exist before the keyboard handler reads it, and mThis
     * and the frame id must be set before the first fragment is added.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Also added again in onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_main_fragment);
        mThis = this;
        mFragmentFrameId = R.id.activity_fragment_main_fragment_holder_fl;

        // When the activity is recreated, the fragment manager restores the saved back stack, so
        // the menu is only added on a fresh start.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showFirstFragment();
        }

        // Does nothing when no user is signed in; onResume then redirects to a login screen.
        updateOneSignalTags();

        if (AppConfigurator.shouldResizeForKeyboard(this)) {
            new SoftKeyboardHandler(this).attach(this);
        }

        // Configures the update dialog before onResume calls checkForUpdate. The texts come from
        // the loaded translation, so appData must already hold one.
        UpdateManager.getInstance().getConfig().setDialogLayout(R.layout.dialog_nversion_control);
        UpdateManager.getInstance().getConfig().setFonts(App.fontBold, App.fontRegular, App.fontRegular);
        UpdateManager.getInstance().getConfig().setTexts(App.appData.getTranslation().utilUpdateHeader,
                App.appData.getTranslation().utilUpdate,
                App.appData.getTranslation().utilUpdateForce,
                App.appData.getTranslation().utilUpdateGooglePlayText,
                App.appData.getTranslation().utilNo,
                App.appData.getTranslation().utilNewInVersion);

        // re-check the deep link extras when asked to
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("CHECK_DEEPLINKING");
        // onResume unregisters and registers this again, so it stays registered only once.
        LocalBroadcastManager.getInstance(this).registerReceiver(mConfigurationReceiver, iFilter);
        // Runs only here, so branch data is read from the launching intent and not from later
        // ones.
        handleBranchData();
        // Posts the offline / online ConnectionEvent that the screens show as a banner.
        registerReceiver(mConnectionChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Reads the "branch_data" extra as a JSON object of strings and opens the profile named by
     * "userid". Example: {"userid":"42"} opens openUserProfile(42). Missing extras, malformed JSON
     * or an id that does not parse as a long throws, and the exception is printed, so nothing
     * opens. An empty or absent "userid" is skipped.
     */
    private void handleBranchData() {
        Bundle dataBundle = getIntent().getExtras();
        try {
            String data = dataBundle.getString("branch_data");
            if(data != null) {
                Gson gson = new Gson();
                Map<String, String> hash = gson.fromJson(data, new TypeToken<Map<String, String>>(){}.getType());
                final String destinationThingId = hash.get("userid");
                if (!TextUtils.isEmpty(destinationThingId)) {
                    openUserProfile(Long.parseLong(destinationThingId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("OPEN_REFERRAL_DIALOG");
        // This receiver is unregistered in onDestroy.
        // Registered once: a receiver left from an earlier start would handle the broadcast again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver, iFilter);
        // A referral community kept on the App by the login screen (its broadcast came before this receiver was
        // registered) opens the referral dialog once.
        if (App.getInstance().lastNotificationType > 0) {
            // Passing a null intent works because the receiver never reads it.
            mUpdateReceiver.onReceive(this, null);
        }
        // Counts starts of this activity, beginning at 0 when the key is missing; commit writes to
        // disk synchronously.
        int numberOfUses = App.getInstance().getPreferences().getInt("NUMBER_OF_USES", 0);
        SharedPreferences.Editor editor = App.getInstance().getPreferences().edit();
        editor.putInt("NUMBER_OF_USES", (numberOfUses + 1));
        editor.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Runs on every resume; handleDeepLink removes the keys it used, so a later resume does
        // not reopen the same chat.
        handleDeepLink();

        // Redirect table: white label with SSO and "saml" goes to the SAML activity; white label
        // with another SSO goes to the SSO login activity; white label without SSO goes to
        // WhiteLabelMainActivity, or to NRWhiteLabelMainActivity when social-first is on; anything
        // else goes to GripLoginPassActivity. Extras are forwarded each time. finish() does not
        // stop this method, so the rest of onResume still runs.
        if (App.getInstance().getCurrentUser() == null) {
            boolean appIsWhiteLabel = AppConfig.getInstance().isWhiteLabel;
            boolean appIsSocialFirst = AppConfig.getInstance().isSocialFirstEnabled();
            boolean appHasSSO = AppConfig.getInstance().isSso();
            String appSSOType = AppConfig.getInstance().getSsoProtocol();


            if (appIsWhiteLabel) {
                if (appHasSSO) {
                    if (appSSOType != null && appSSOType.equals("saml")) {
                        startActivity(new Intent(this, WhiteLabelSSOSAMLActivity.class).putExtras(getIntent()));
                        finish();
                    } else {
                        startActivity(new Intent(this, WhiteLabelSSOLoginPassActivity.class).putExtras(getIntent()));
                        finish();
                    }
                } else {
                    if (!appIsSocialFirst) {
                        startActivity(new Intent(this, WhiteLabelMainActivity.class).putExtras(getIntent()));
                        finish();
                    } else {
                        startActivity(new Intent(this, NRWhiteLabelMainActivity.class).putExtras(getIntent()));
                        finish();
                    }
                }
            } else {
                startActivity(new Intent(this, GripLoginPassActivity.class).putExtras(getIntent()));
                finish();
            }
        }


        UpdateManager.getInstance().checkForUpdate(this, AppConfig.getInstance().getHockeyKey());
        // Tracked on every resume, not only when the app starts.
        MixpanelAPI.getInstance(getApplicationContext(), AppConfig.getInstance().getMixpanelKey()).track("App open");

        // Copies build settings from string resources into the shared AppConfig; the boolean flags
        // are true only for "true" in any case, and false for any other text.
        AppConfig.getInstance().appId = getResources().getString(R.string.grip_app_id);
        AppConfig.getInstance().isWhiteLabel = getResources().getString(R.string.grip_is_app_white_label).equalsIgnoreCase("true");
        AppConfig.getInstance().swipesEnabled = getResources().getString(R.string.grip_swipes_enabled).equalsIgnoreCase("true");
        AppConfig.getInstance().appName = getResources().getString(R.string.grip_app_name);
        AppConfig.getInstance().eventName = getResources().getString(R.string.grip_event_name);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("CHECK_DEEPLINKING");
        // Unregistering first keeps a single registration across repeated resumes.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mConfigurationReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mConfigurationReceiver, iFilter);

        // Treats the device as online when the broadcast's NetworkInfo is CONNECTED or the active
        // network reports itself connected, and then retries both upload queues.
        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED
                        || (cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected())) {
                    uploadScanIds();
                    uploadQueuedAnswers();
                }
            }
        };
        // Paired with the unregister in onPause.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Also tried right away, without waiting for a connectivity broadcast.
        uploadScanIds();
    }

    /**
     * Sends one request per queued answer, all at once. On a successful response the entry is
     * removed from the queue. An HTTP error is logged and a network failure is ignored, and in
     * both cases the entry stays queued for the next call. Retrofit delivers callbacks on the main
     * thread, so when this runs on the main thread the removals happen after the loop has finished
     * walking the list.
     */
    public void uploadQueuedAnswers() {
        for (final RecordEntry recordEntry : App.getInstance().appData.getPosts()) {
            ApiClient.getInstance().getEndpoints().postAnswer(recordEntry.getRecordId(),
                    recordEntry.getLabel(),
                    recordEntry.getTimestamp()
            ).enqueue(new Callback<GenericResponse<Object>>() {
                @Override
                public void onResponse(Call<GenericResponse<Object>> call, Response<GenericResponse<Object>> response) {
                    if (!response.isSuccessful()) {
                        Logger.error(TAG, response.message());
                    } else {
                        if (App.getInstance().appData.getPosts().contains(recordEntry)) {
                            App.getInstance().appData.getPosts().remove(recordEntry);
                        }
                        Logger.info(TAG, "Uploaded answered queued");
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<Object>> call, Throwable t) {
                }
            });
        }

    }

    /**
     * Skips everything when no network is available. For each followed scan id it posts a request
     * with the current community's group id and the profile's user id, both as strings, so both
     * must be non-null. Results arrive on the main thread after the loop ends. Each returned thing
     * is stored as a ScannedThing carrying its scan id, and the scan id leaves the followed list.
     * An error also drops the scan id, so it is not retried. A response with no data leaves the id
     * followed, and it is sent again on the next call.
     */
    public void uploadScanIds() {
        ApiClient client = ApiClient.getInstance();
        if (client.isNetworkAvailable(this)) {
            // post each scan_id to server
            for (final String scanId : App.appData.getFollowedTags()) {
                client.getEndpoints()
                        .postScanIds(App.appData.getCurrentCommunity().getGroupId() + "",
                                App.appData.getProfile().getUserId() + "",
                                new ScanRequest(scanId))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataList<ScannedThing>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                App.appData.removeFollowedTag(scanId);
                            }

                            @Override
                            public void onNext(DataList<ScannedThing> scanIdResponse) {
                                addScannedThings(scanIdResponse);
                            }

                            public void addScannedThings(DataList<ScannedThing> scanIdResponse) {

                                for (int i = 0; i < scanIdResponse.data.size(); i++) {
                                    ScannedThing item = new ScannedThing();
                                    item.setScanId(scanId);
                                    item.setName(scanIdResponse.data.get(i).getName());
                                    item.setThingId(scanIdResponse.data.get(i).getThingId());

                                    App.appData.addTag(item);
                                    App.appData.removeFollowedTag(scanId);
                                }
                            }
                        });
            }

        }
    }

    @Override
    protected void onPause() {
        // Persists session data on every pause, before the network receiver registered in onResume
        // is removed.
        App.getInstance().saveData();
        unregisterReceiver(mNetworkReceiver);

        super.onPause();
    }

    /**
     * Subscribes the device and tags it with "thingID" set to the current user's id, but only when
     * a user is set.
     */
    public void updateOneSignalTags() {
        if (App.getInstance().getCurrentUser() != null) {
            OneSignal.setSubscription(true);
            OneSignal.sendTag("thingID", String.valueOf(App.getInstance().getCurrentUser().getUserId()));
        }
    }

    public void disablePushNotifications() {
        OneSignal.setSubscription(false);
    }

    /**
     * The same id is stored under both CHAT_ID and USER_ID. Tab 1 is selected only when
     * openSelectedMenu is true, and the last refresh time is set to -1.
     */
    public void openChat(long chatId, boolean openSelectedMenu) {
        if (null != mfrgMenu && openSelectedMenu)
            MenuFragment.selectTab(1);

        ChatFragment chatPopup = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("CHAT_ID", chatId);
        bundle.putLong("USER_ID", chatId);
        addFragmentWithAnimation(chatPopup, bundle, ChatFragment.class.getName(), "Right", "Right");

        App.getInstance().appData.setLastRefreshTime(-1);
    }

    /**
     * Same as openChat but with swipe buttons shown, and without changing the selected tab.
     */
    public void openChatWithSwipeButtons(long chatId) {
        ChatFragment chatPopup = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("CHAT_ID", chatId);
        bundle.putLong("USER_ID", chatId);
        bundle.putBoolean("BUNDLE_SHOW_SWIPE_BUTTONS", true);
        addFragmentWithAnimation(chatPopup, bundle, ChatFragment.class.getName(), "Right", "Right");
        App.getInstance().appData.setLastRefreshTime(-1);
    }

    /**
     * Passes the whole Conversation as a Serializable rather than an id, and leaves the last
     * refresh time unchanged.
     */
    public void showChatDialog(Conversation chatItem, boolean openSelectedMenu) {

        Logger.info(TAG, "showChatDialog");
        if (null != mfrgMenu && openSelectedMenu)
            MenuFragment.selectTab(1);

        ChatFragment chatPopup = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_CHATITEM", chatItem);
        addFragmentWithAnimation(chatPopup, bundle, ChatFragment.class.getName(), "Right", "Right");
    }

    /**
     * Opens a profile with swipe buttons and no listeners; does nothing if no instance exists yet.
     */
    public static void openUserProfile(long userId) {
        showProfilePopup(userId, null, null, true, null, null, false, false);
    }

    public static void showThingPopup(UserProfile thing) {
        ThingPopupFragment thingPopupFragment = new ThingPopupFragment();
        Bundle args = new Bundle();
        args.putLong("USER_ID", thing.getUserId());
        args.putBoolean("BUNDLE_SHOW_SWIPE_BUTTONS", false);
        args.putBoolean("BUNDLE_SHOW_TOOLBAR", true);
        MainFragmentActivity.getInstance().addFragmentWithAnimation(thingPopupFragment, args, ThingPopupFragment.class.getName(), "Bottom", "Bottom");
    }

    /**
     * Only adds the optional arguments that are given: the user and ranking when non-null, and the
     * artificial flag only when true. The detach listener is handed to the fragment. Nothing
     * happens when no activity instance exists.
     */
    public static void showProfilePopup(long userId, LogTag user, RankedItem ranking, boolean showSwipeButtons, DetailedProfileFragment.DetachListener onDetachListener, DetailedProfileFragment.DismissListener dismissListener, boolean isArtificial, boolean fromSwipeScreen) {
        if (MainFragmentActivity.getInstance() != null) {
            ThingPopupFragment thingPopupFragment = new ThingPopupFragment();
            Bundle args = new Bundle();
            args.putLong("USER_ID", userId);
            args.putBoolean("BUNDLE_SHOW_SWIPE_BUTTONS", showSwipeButtons);
            if (user != null)
                args.putSerializable("BUNDLE_USER", user);
            if (ranking != null) {
                args.putSerializable("BUNDLE_COMMUNITY", ranking);
            }
            if (isArtificial) {
                args.putBoolean("BUNDLE_ARTIFICIAL_MATCH", isArtificial);
            }
            args.putBoolean("BUNDLE_SHOW_TOOLBAR", true);
            args.putBoolean("FROM_SWIPE_SCREEN", fromSwipeScreen);
            thingPopupFragment.setDetachListener(onDetachListener);
            MainFragmentActivity.getInstance().addFragmentWithAnimation(thingPopupFragment, args, ThingPopupFragment.class.getName(), "Bottom", "Bottom");
        }
    }

    /**
     * Same profile screen, entering with the Right/Right animations, with no swipe buttons and
     * marked as not coming from the swipe screen.
     */
    public static void showProfilePopupFromRight(long userId) {
        if (MainFragmentActivity.getInstance() != null) {
            ThingPopupFragment thingPopupFragment = new ThingPopupFragment();
            Bundle args = new Bundle();
            args.putLong("USER_ID", userId);
            args.putBoolean("BUNDLE_SHOW_SWIPE_BUTTONS", false);
            args.putBoolean("BUNDLE_SHOW_TOOLBAR", true);
            args.putBoolean("FROM_SWIPE_SCREEN", false);
            MainFragmentActivity.getInstance().addFragmentWithAnimation(thingPopupFragment, args, ThingPopupFragment.class.getName(), "Right", "Right");
        }
    }

    public static void showGdprConsent() {
        GdprConsentFragment gdprFragment = new GdprConsentFragment();
        Bundle args = new Bundle();
        MainFragmentActivity.getInstance().addFragmentWithAnimation(gdprFragment, args, GdprConsentFragment.class.getName(), "Bottom", "Bottom");
    }

    /**
     * fragmentTag becomes the back stack name, so callers can pop back to this web view by that
     * name.
     */
    public static void openWebview(String url, String title, String fragmentTag) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        TileButtonWebviewFragment webview = new TileButtonWebviewFragment();
        MainFragmentActivity.getInstance().addFragmentWithAnimation(webview, args, fragmentTag, "Right", "Right");
    }

    /**
     * Extras with BUNDLE_DEEPLINK_TYPE 1001 or 1002 both open the chat in BUNDLE_ID with tab 1
     * selected; any other type, or none (-1), opens nothing. A missing BUNDLE_ID reads as 0.
     * Example: {BUNDLE_DEEPLINK_TYPE: 1001, BUNDLE_ID: 7} calls openChat(7, true). Both keys are
     * then removed, so a later resume or CHECK_DEEPLINKING broadcast does not open the chat again.
     */
    private void handleDeepLink() {
        Bundle args = this.getIntent().getExtras();

        if (args != null) {
            Long id = args.getLong("BUNDLE_ID");
            switch (args.getInt("BUNDLE_DEEPLINK_TYPE", -1)) {
                case 1001:
                    openChat(id, true);
                    break;
                case 1002:
                    openChat(id, true);
                    break;
            }
            args.remove("BUNDLE_ID");
            args.remove("BUNDLE_DEEPLINK_TYPE");

            // getExtras returns a copy, so the removals only take effect once they are written
            // back into the intent.
            this.setIntent(this.getIntent().replaceExtras(args));
        }
    }

    /**
     * Skipped while `stopped` is set; the pop itself runs asynchronously.
     */
    public void popBackStack() {
        if (!stopped)
            getSupportFragmentManager().popBackStack();
    }

    /**
     * Tells the screens left on top after a pop to refresh, as onBackPressed does.
     */
    public void updateNavigation() {
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * stayAfterPop true also removes the named entry; false keeps it on top. Example: with the
     * stack [Menu, Chat, Profile], popBackStackTo(Menu, false) leaves [Menu] and true leaves [].
     * The most recent entry with that name is used, and an unknown name pops nothing.
     */
    public void popBackStackTo(String fragClassName, boolean stayAfterPop) {
        if (stayAfterPop) {
            getSupportFragmentManager().popBackStack(fragClassName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            getSupportFragmentManager().popBackStack(fragClassName, 0);
        }
    }

    /**
     * Same as popBackStackTo but pops synchronously before returning, so it cannot be called while
     * the fragment manager is running transactions.
     */
    public void popBackStackImmediateTo(String fragClassName, boolean stayAfterPop) {
        if (stayAfterPop) {
            getSupportFragmentManager().popBackStackImmediate(fragClassName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            getSupportFragmentManager().popBackStackImmediate(fragClassName, 0);
        }
    }

    /**
     * Shows the LinkedIn dialog as an unnamed back stack entry. A non-null account saves the data,
     * runs the callback and dismisses the dialog; a null account shows an error dialog. A failed
     * login offers a retry that runs the login again with the stored token.
     */
    public void loginWithLinkedIn(final CompletionCallback callback) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        linkedInDialog = new LinkedInDialogFragment();

        linkedInDialog.setListener(new LinkedInDialogFragment.LoginListener() {

            @Override
            public void onLoginSucceeded(Account account) {
                if (MainFragmentActivity.this != null) {
                    if (account != null) {
                        App.getInstance().saveData();

                        if (callback != null)
                            callback.onComplete();
                        if (linkedInDialog != null)
                            linkedInDialog.dismiss();
                    } else
                        DialogHelper.showErrorDialog(MainFragmentActivity.this, false, null);
                }
            }

            @Override
            public void onLoginFailed() {
                if (MainFragmentActivity.this != null) {
                    DialogHelper.showConnectionErrorDialog(MainFragmentActivity.this, false, new DialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            if (linkedInDialog != null)
                                linkedInDialog.loginWithLinkedIn(App.getInstance().appData.getToken());
                        }
                    });
                }
            }
        });

        // show() adds the dialog to the transaction and commits it.
        linkedInDialog.show(ft, linkedInDialog.getClass().getSimpleName());
    }

    /**
     * callback is called without a null check, so it must not be null. A non-success response or a
     * network failure sends the user to GripLoginPassActivity and finishes this activity.
     */
    public void loginLinkedIn(final CompletionCallback callback) {
        double latitude = App.getInstance().getLocation() == null ? 0 : App.getInstance().getLocation().getLatitude();
        double longitude = App.getInstance().getLocation() == null ? 0 : App.getInstance().getLocation().getLongitude();

        ApiClient.getInstance().getEndpoints().postLoginLinkedIn(App.getInstance().appData.getToken(), new LinkedInLoginRequest("", "linked")).enqueue(new Callback<GenericResponse<Account>>() {
            @Override
            public void onResponse(Call<GenericResponse<Account>> call, Response<GenericResponse<Account>> response) {
                if (!response.isSuccessful()) {
                    // Something went wrong
                    MainFragmentActivity.this.startActivity(new Intent(MainFragmentActivity.this.getBaseContext(), GripLoginPassActivity.class));
                    MainFragmentActivity.this.finish();
                    Logger.error(TAG, response.message());

                } else {
                    callback.onComplete();
                }

            }

            @Override
            public void onFailure(Call<GenericResponse<Account>> call, Throwable t) {
                MainFragmentActivity.this.startActivity(new Intent(MainFragmentActivity.this.getBaseContext(), GripLoginPassActivity.class));
                MainFragmentActivity.this.finish();
            }
        });
    }

    /**
     * Passes results on to the fragment in the frame, which started the request through this
     * activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fragment frag = getSupportFragmentManager().findFragmentById(mFragmentFrameId);

        if (frag != null) {
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The token and user id are read before the session is replaced, because the SSO logout call
     * needs them afterwards. Only the translation survives the reset, so texts still resolve on
     * the next screen. The target screen then follows the same white-label and SSO flags as
     * onResume, with login version 2 going to NewLoginWelcomeActivity.
     */
    public void logout() {
        final String accessToken = (App.appData.getProfile() == null) ? "" : App.appData.getProfile().getAccessToken();
        final String userId = (App.appData.getProfile() == null) ? "" : String.valueOf(App.appData.getProfile().getUserId());

        disablePushNotifications();
        clearAccessToken();
        TutorialPrefs.resetTutorial(getApplicationContext());

        Translation translation = App.getInstance().appData.getTranslation();
        App.getInstance().appData = new SessionData();
        App.getInstance().appData.setTranslation(translation);
        App.getInstance().saveData();

        String packageName = getPackageName();
        PackageManager pm = this.getPackageManager();
        Intent mainIntent = pm.getLaunchIntentForPackage(packageName);

        String className = mainIntent.getComponent().getClassName();


        boolean appIsWhiteLabel = AppConfig.getInstance().isWhiteLabel;
        boolean appIsSocialFirst = AppConfig.getInstance().isSocialFirstEnabled();
        boolean appHasSSO = AppConfig.getInstance().isSso();
        String appSSOType = AppConfig.getInstance().getSsoProtocol();


        if (appIsWhiteLabel) {
            if (appHasSSO) {
                if (appSSOType != null && appSSOType.equals("saml")) {
                    Intent startIntent = new Intent(MainFragmentActivity.this, WhiteLabelSSOSAMLActivity.class).putExtras(MainFragmentActivity.this.getIntent());
                    // Cookies are cleared asynchronously, and the result is not waited on.
                    CookieSyncManager.createInstance(this);
                    CookieManager.getInstance().removeAllCookies(new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            onCookiesCleared((Boolean) value);
                        }

                        public void onCookiesCleared(Boolean value){

                        }
                    });
                    // The server response is ignored both ways; the login screen starts without
                    // waiting for it.
                    ApiClient.getInstance().getNonVersionedEndpoints().logoutSso(accessToken, userId).enqueue(new Callback<GenericResponse<AccessToken2>>() {
                        @Override
                        public void onResponse(Call<GenericResponse<AccessToken2>> call, Response<GenericResponse<AccessToken2>> response) {
                        }

                        @Override
                        public void onFailure(Call<GenericResponse<AccessToken2>> call, Throwable t) {
                        }
                    });
                    startActivity(startIntent);
                    finish();
                } else {
                    startActivity(new Intent(MainFragmentActivity.this, WhiteLabelSSOLoginPassActivity.class).putExtras(getIntent()));
                    finish();
                }
            } else {
                // In this branch, login version 2 starts the welcome screen without calling
                // finish().
                if (AppConfig.getInstance().getLoginVersion() == 2) {
                    startActivity(new Intent(this, NewLoginWelcomeActivity.class).putExtras(getIntent()));
                } else {
                    if (!appIsSocialFirst) {
                        startActivity(new Intent(this, WhiteLabelMainActivity.class).putExtras(getIntent()));
                        finish();
                    } else {
                        startActivity(new Intent(this, NRWhiteLabelMainActivity.class).putExtras(getIntent()));
                        finish();
                    }
                }
            }
        } else {
            if (AppConfig.getInstance().getLoginVersion() == 2) {
                startActivity(new Intent(this, NewLoginWelcomeActivity.class).putExtras(getIntent()));
                finish();
            } else {
                startActivity(new Intent(MainFragmentActivity.this, GripLoginPassActivity.class).putExtras(getIntent()));
                finish();
            }
        }


    }

    /**
     * Removes the stored access token synchronously, so it is gone before the login screen starts.
     */
    public void clearAccessToken() {
        final SharedPreferences.Editor editor = App.getInstance().getPreferences().edit();
        editor.remove("ACCESS_TOKEN");
        editor.commit();
    }



    /**
     * Removes the receivers registered in onCreate and onStart; the network receiver is already
     * removed in onPause.
     */
    @Override
    public void onDestroy() {
        MixpanelAPI.getInstance(this, AppConfig.getInstance().getMixpanelKey()).flush();
        if(mConfigurationReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mConfigurationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
        unregisterReceiver(mConnectionChangedReceiver);
        super.onDestroy();
    }

    /**
     * event bus messages
     */
    @Subscribe
    public void onFinishEvent(CancelEvent e) {
        // mThis keeps pointing at this instance until another onCreate replaces it.
        finish();
    }

    /**
     * Each StopEvent shows a new forbidden dialog.
     */
    @Subscribe
    public void onForbiddenEvent(StopEvent stopEvent) {
        showForbiddenDialog();
    }

    /**
     * A RetryEvent runs the full logout and opens the login screen.
     */
    @Subscribe
    public void onObsoleteToken(RetryEvent retryEvent) {
        logout();
    }

    /**
     * The message and button label come from the current translation; the null listener means the
     * button only closes the dialog.
     */
    private void showForbiddenDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(App.getInstance().appData.getTranslation().permissionForbiddenMessage)
                .setPositiveButton(App.getInstance().appData.getTranslation().apptourDone, null);

        final AlertDialog alert = builder.show();
    }

}
