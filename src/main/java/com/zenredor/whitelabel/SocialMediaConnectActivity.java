/*
 * Screen for an account that is already logged in, offering LinkedIn or Facebook login or a skip,
 * then routing into the app. Each path ends with the backend returning an Account, which is passed
 * to App.loginUser and saved; the social paths also store its token in preferences.
 * loadMatchesAndContainers then refreshes the groups, and once the joined-container request
 * finishes, checkTutorialCards picks goToMainActivity or startWithTutorial. Both SDK logins report
 * back through onActivityResult, which forwards results to their managers, so those calls are
 * needed for either login to complete. The progress indicator and button states are switched along
 * these paths and restored on several failure paths.
 */
package com.zenredor.whitelabel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.activities.BaseActivityNew;
import com.zenredor.eventbus.ValueEvent;
import com.zenredor.login.LinkedInDialogFragment;
import com.zenredor.menu.swipe.SwipeFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.DialogHelper;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.Card;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Group;
import com.zenredor.util.retrofit.models.UserListResponse;
import com.zenredor.util.retrofit.postmodels.LinkedInRegistrationRequest;
import com.zenredor.util.retrofit.postmodels.RegistrationIdBody;
import com.zenredor.util.retrofit.postmodels.RegistrationIdPayload;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;


public class SocialMediaConnectActivity extends BaseActivityNew {
    public static final String TAG = SocialMediaConnectActivity.class.getName();
    /**
     * Values copied from the logged-in account in onCreate: containerId is used by the tutorial
     * join calls, and registrationId is passed to the LinkedIn dialog.
     */
    private Account currentUser;
    private int containerId;
    private String userName;
    private String userIdentifier;
    private String registrationId;
    private String pendingToken;

    /**
     * Created in onCreate before any click. onActivityResult feeds results into it, which is how
     * the callback registered in onFacebookClick is reached.
     */
    private CallbackManager callbackManager;

    /**
     * These fields are filled by the ViewBinder and are null after unbind.
     */
    @Bind(R.id.title_tv)
    TextView title;
    @Bind(R.id.description_tv)
    TextView description;
    @Bind(R.id.discretion_tv)
    TextView discretion;
    @Bind(R.id.skip_tv)
    Button skipButton;
    @Bind(R.id.connect_linkedin_button)
    Button linkedinButton;
    @Bind(R.id.connect_facebook_button)
    Button facebookButton;
    @Bind(R.id.banner)
    ImageView bannerImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent().getExtras();

        // With no logged-in user the fields stay unset and the activity is finished; otherwise the
        // account's values are captured once for the whole screen.
        if (App.getInstance().user != null) {

            currentUser = App.getInstance().user;
            containerId = currentUser.getCurrentContainerId();
            registrationId = currentUser.getRegistrationId();
            userName = currentUser.getName();
            userIdentifier = currentUser.getCompanyName();
            pendingToken = "";
        } else {
            finish();
        }


        // Both layouts are bound by the same binder, so each must define every bound id.
        setContentView(AppConfig.getInstance().isWhiteLabel ? R.layout.white_label_social_media_connect_activity : R.layout.activity_grip_social_login);


        /**
         * Callback for Facebook
         */
        callbackManager = CallbackManager.Factory.create();

        // Skip is hidden only when the build is white-label and skipping is not allowed. For
        // example, isWhiteLabel=false with isSkipSocial=false still shows it.
        if (!AppConfig.getInstance().isSkipSocial() && AppConfig.getInstance().isWhiteLabel) {
            skipButton.setVisibility(View.GONE);
        } else {
            skipButton.setVisibility(View.VISIBLE);
        }

        // A provider that is disabled in config has its button hidden, and nothing in this class
        // shows it again.
        if (!AppConfig.getInstance().isLoginFacebook()) {
            facebookButton.setVisibility(View.GONE);
        }

        if (!AppConfig.getInstance().isLoginLinkedin()) {
            linkedinButton.setVisibility(View.GONE);
        }

        // The banner is loaded only when a banner value is configured; otherwise the layout's own
        // image stays.
        if (!TextUtils.isEmpty(AppConfig.getInstance().getBanner())) {
            App.loadImage(bannerImage, AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);
        }

        FontApplier.applyTypeface(App.fontBold, new TextView[]{title, skipButton});

        FontApplier.applyTypeface(App.fontRegular, new TextView[]{description, facebookButton, linkedinButton});

        FontApplier.applyTypeface(App.fontItalic, new TextView[]{discretion});

        updateTexts();
    }

    /**
     * Fills all visible texts from the translation bundle in App.appData, choosing the white-label
     * or generic strings by AppConfig.
     */
    private void updateTexts() {
        // The personalized title needs a non-null name for the [name] replacement; without one the
        // generic title is used.
        if (AppConfig.getInstance().isWhiteLabel && currentUser != null && currentUser.getName() != null) {
            title.setText(App.appData.getTranslation().whiteLabelSocialMediaConnectScreenTitle.replace("[name]", currentUser.getName()));
        } else {
            title.setText(App.appData.getTranslation().gripLoginSocialTitle);
        }

        if (AppConfig.getInstance().isWhiteLabel) {
            // Both [company_name] and [event_name] are replaced with the same grip_event_name
            // string resource.
            description.setText(App.appData.getTranslation().whiteLabelSocialMediaConnectScreenDescription.replace("[company_name]", getString(R.string.grip_event_name)).replace("[event_name]", getString(R.string.grip_event_name)));
        } else {
            description.setText(App.appData.getTranslation().gripLoginSocialDescription);
        }

        discretion.setText(App.appData.getTranslation().whiteLabelSocialMediaConnectScreenDiscretion);
        facebookButton.setText(App.appData.getTranslation().whitelabelSocialMediaConnectWithFacebook);
        linkedinButton.setText(App.appData.getTranslation().whitelabelSocialMediaConnectWithLinkedIn);
        skipButton.setText(App.appData.getTranslation().apptourSkip);

        // Posts a ValueEvent on the default EventBus each time the texts are set.
        EventBus.getDefault().post(new ValueEvent("asdasdsa"));
    }

    @OnClick(R.id.connect_linkedin_button)
    public void onLinkedInClick(View v) {
        // The LinkedIn SDK path runs only when the LinkedIn app package is present; otherwise
        // login goes through LinkedInDialogFragment.
        if (isPackageInstalled("com.linkedin.android", this)) {
            loginWithLinkedIn();
        } else {
            showLinkedInDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.connect_facebook_button)
    public void onFacebookClick(View v) {
        // Progress is shown before either branch. The cancel and error callbacks hide it again,
        // and the success paths lead on to navigation.
        setProgressVisible(true);

        // A cached, unexpired token skips the SDK login UI and goes straight to the backend login.
        if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
            //User logged in
            loginWithFacebook();
        } else {
            //Not logged in
            final LoginManager loginManager = LoginManager.getInstance();
            // The callback is registered on the manager before logging in; the result comes back
            // through onActivityResult and callbackManager.
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    final String accessToken = loginResult.getAccessToken().getToken();

                    // The new token is kept in app data and saved. loginWithFacebook itself reads
                    // AccessToken.getCurrentAccessToken(), which the SDK has set by this point.
                    App.appData.setFacebookToken(accessToken);
                    App.getInstance().saveData();

                    loginWithFacebook();
                }

                @Override
                public void onCancel() {
                    setProgressVisible(false);
                }

                @Override
                public void onError(FacebookException error) {
                    Logger.log(error.toString());
                    setProgressVisible(false);
                }
            });
            loginManager.logInWithReadPermissions(this, null);
        }
    }

    @OnClick(R.id.skip_tv)
    public void onSkipClick(View v) {
        // Hiding skip blocks a second skip request while this one is pending. Both failure
        // callbacks restore progress and skip.
        setProgressVisible(true);
        setSkipVisible(false);

        String accessToken;

        // No token is sent when a profile already exists in app data; otherwise the user's own
        // access token is used.
        if (App.appData.getProfile() != null) {
            accessToken = null;
        } else {
            accessToken = App.getInstance().user.getAccessToken();
        }

        ApiClient.getInstance().getEndpoints().postSkip(accessToken, new RegistrationIdPayload(App.getInstance().user.getRegistrationId())).enqueue(new retrofit2.Callback<GenericResponse<Account>>() {
            @Override
            public void onResponse(Call<GenericResponse<Account>> call, Response<GenericResponse<Account>> response) {

                if (!response.isSuccessful()) {
                    Logger.error(TAG, response.message());
                    Logger.error(TAG, "On skip error");

                    setProgressVisible(false);
                    setSkipVisible(true);

                } else {

                    // On success the returned account becomes the logged-in user. Unlike the
                    // social logins, nothing is written under ACCESS_TOKEN here.
                    App.getInstance().loginUser(response.body().data);
                    App.getInstance().saveData();

                    loadMatchesAndContainers();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<Account>> call, Throwable t) {
                Logger.error(TAG, "On skip error");

                setProgressVisible(false);
                setSkipVisible(true);
            }
        });
    }

    /**
     * Shows or hides the skip button.
     *
     * @param visible
     */
    private void setSkipVisible(boolean visible) {

        // Checks for null because unbind clears the field, and this can be called from network
        // callbacks.
        if (skipButton != null) {
            if (visible) {
                skipButton.setVisibility(View.VISIBLE);
            } else {
                skipButton.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Shows the web-based LinkedIn login dialog. On success it performs the same login-save-load
     * sequence as the other paths and also identifies the user in Mixpanel.
     */
    private void showLinkedInDialog() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The dialog transaction is added to the back stack, and dialog.show commits it with the
        // class name as tag.
        ft.addToBackStack(null);
        final LinkedInDialogFragment dialog = new LinkedInDialogFragment();
        Bundle args = new Bundle();
        // Passes the registration id captured in onCreate under this argument key.
        args.putString("userRegistrationId", registrationId);
        dialog.setArguments(args);
        dialog.setListener(new LinkedInDialogFragment.LoginListener() {
            @Override
            public void onLoginSucceeded(final Account userData) {
                if (userData != null) {
                    // Identifies the person by user id and aliases that id, so later Mixpanel
                    // events are tied to this account.
                    final MixpanelAPI mixpanel = MixpanelAPI.getInstance(SocialMediaConnectActivity.this, AppConfig.getInstance().getMixpanelKey());

                    /**
                     * Identify the user with mixpanel
                     */

                    mixpanel.getPeople().identify(String.valueOf(userData.getUserId()));

                    mixpanel.alias(String.valueOf(userData.getUserId()), (String) null);

                    /**
                     * Set other people properties such as their email and name.
                     */

                    try {
                        // Sets email, name and id as people properties. A failure building the
                        // JSON is only printed, so the login still goes on.
                        JSONObject properties = new JSONObject();
                        properties.put("$email", userData.getEmail());
                        properties.put("$name", userData.getName());
                        properties.put("$distinct_id", userData.getUserId());
                        mixpanel.getPeople().set(properties);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    App.getInstance().loginUser(userData);
                    App.getInstance().saveData();

                    // Stores the new account's token under ACCESS_TOKEN for later requests.
                    saveAccessToken(userData.getAccessToken());

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    loadMatchesAndContainers();
                } else {
                    // A successful callback with no account shows an error dialog and leaves the
                    // login dialog open.
                    DialogHelper.showErrorDialog(SocialMediaConnectActivity.this, false, (DialogHelper.DismissCallback) null);
                }
            }

            @Override
            public void onLoginFailed() {
                // A failed login shows the translated social-media error message.
                showMessage(App.appData.getTranslation().gripErrorSocialMedia);
            }
        });
        dialog.show(ft, dialog.getClass().getSimpleName());
    }

    /**
     * Sends the SDK's current Facebook token and the registration id to the backend, which returns
     * the app account.
     */
    private void loginWithFacebook() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Without a valid token nothing is sent, and the method returns without changing the UI.
        if (accessToken != null && !accessToken.isExpired()) {
            // Disabling the button stops repeat logins while the request is in flight.
            facebookButton.setEnabled(false);
            ApiClient.getInstance().getEndpoints().postLoginFacebookWithRegId(accessToken.getToken(), new RegistrationIdBody(App.getInstance().user.getRegistrationId())).enqueue(new retrofit2.Callback<GenericResponse<Account>>() {
                @Override
                public void onResponse(Call<GenericResponse<Account>> call, Response<GenericResponse<Account>> response) {
                    if (response.isSuccessful()) {
                        // Continues only when onCreate found a logged-in user; otherwise an error
                        // dialog is shown.
                        if (currentUser != null) {
                            App.getInstance().loginUser(response.body().data);
                            App.getInstance().saveData();

                            saveAccessToken(response.body().data.getAccessToken());
                            loadMatchesAndContainers();
                            if (facebookButton != null) {
                                facebookButton.setEnabled(true);
                            }

                        } else {
                            DialogHelper.showErrorDialog(SocialMediaConnectActivity.this, false, (DialogHelper.DismissCallback) null);
                        }
                    } else {
                        Logger.error(TAG, response.message());
                        DialogHelper.showErrorDialog(SocialMediaConnectActivity.this, false, (DialogHelper.DismissCallback) null);
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<Account>> call, Throwable t) {
                    Logger.error(TAG, t.getMessage());
                    DialogHelper.showErrorDialog(SocialMediaConnectActivity.this, false, (DialogHelper.DismissCallback) null);
                    if (facebookButton != null) {
                        facebookButton.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Stores the access token in the app preferences.
     *
     * @param accessToken
     */
    public void saveAccessToken(String accessToken) {
        // commit() writes the preferences synchronously, so the token is on disk before the calls
        // that follow.
        SharedPreferences.Editor localEditor = App.getInstance().getPreferences().edit();
        localEditor.putString("ACCESS_TOKEN", accessToken);
        localEditor.commit();
    }


    /**
     * Starts two independent requests for the profile's current container. The container id comes
     * from App.appData's profile, not from the containerId field captured in onCreate.
     */
    private void loadMatchesAndContainers() {
        ApiClient.getInstance().getEndpoints().getMatches2(App.appData.getProfile().getCurrentContainerId()).enqueue(new retrofit2.Callback<UserListResponse>() {
            @Override
            public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                if (response.isSuccessful()) {

                    App.getInstance();
                    // Replaces the stored groups with the response rather than merging, then
                    // saves.
                    App.appData.getGroups().clear();
                    App.getInstance();
                    App.appData.getGroups().addAll(response.body().data);
                    App.getInstance().saveData();

                } else {
                    Logger.error(TAG, response.message());
                }
            }

            @Override
            public void onFailure(Call<UserListResponse> call, Throwable t) {
                Logger.error(TAG, t.getMessage());
            }
        });

        // Navigation depends only on this request: success, an error response and a network
        // failure all go on to checkTutorialCards.
        ApiClient.getInstance().getEndpoints().getContainerJoined(App.appData.getProfile().getCurrentContainerId()).enqueue(new retrofit2.Callback<GenericResponse<Group>>() {
            @Override
            public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {

                if (!response.isSuccessful()) {
                    Logger.error(TAG, response.message());
                }

                checkTutorialCards();
            }

            @Override
            public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
                Logger.error(TAG, t.getMessage());
                checkTutorialCards();
            }
        });
    }

    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which is mapped
            // to false.
            pm.getPackageInfo(packagename, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * SDK-based LinkedIn login. It authorizes with the basic-profile and email scopes, fetches the
     * profile, and then sends the raw profile JSON with the session token to the backend.
     */
    private void loginWithLinkedIn() {
        setProgressVisible(true);
        LISessionManager.getInstance(getApplicationContext()).init(this, getLinkedInScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                // Requests the profile fields, including email-address, that the backend
                // registration receives as a string.
                APIHelper.getInstance(getApplicationContext()).getRequest(SocialMediaConnectActivity.this, "https://api.linkedin.com/v1/people/~:(industry,summary,headline,id,first-name,last-name,positions,email-address,phone-numbers,picture-url,location:(name))", new ApiListener() {
                    @Override
                    public void onApiSuccess(ApiResponse result) {

                        Log.d("linkedin response:", result.toString());

                        // The token stays null if the session or its token is missing, and the
                        // backend request is still sent.
                        String accessToken = null;

                        if (LISessionManager.getInstance(SocialMediaConnectActivity.this).getSession() != null) {
                            if (LISessionManager.getInstance(SocialMediaConnectActivity.this).getSession().getAccessToken() != null) {
                                accessToken = LISessionManager.getInstance(SocialMediaConnectActivity.this).getSession().getAccessToken().getValue();
                            }
                        }


                        // Sends the registration id, the profile response as text and the source
                        // marker "linkedin".
                        ApiClient.getInstance().getEndpoints().postLoginLinkedInWithRegId(accessToken, new LinkedInRegistrationRequest(App.getInstance().user.getRegistrationId(), result.getResponseDataAsString(), "linkedin")).enqueue(new retrofit2.Callback<GenericResponse<Account>>() {
                            @Override
                            public void onResponse(Call<GenericResponse<Account>> call, Response<GenericResponse<Account>> response) {

                                // Only a successful response leads to login and navigation.
                                if (response.isSuccessful()) {
                                    App.getInstance().loginUser(response.body().data);
                                    App.getInstance().saveData();
                                    saveAccessToken(response.body().data.getAccessToken());

                                    loadMatchesAndContainers();
                                }
                            }

                            @Override
                            public void onFailure(Call<GenericResponse<Account>> call, Throwable t) {
                                DialogHelper.showErrorDialog(SocialMediaConnectActivity.this, false, (DialogHelper.DismissCallback) null);
                            }
                        });
                    }

                    @Override
                    public void onApiError(LIApiError error) {
                        // Logs the API error message only when it is present; progress is left as
                        // it is.
                        if (error != null && error.getApiErrorResponse() != null && error.getApiErrorResponse().getMessage() != null) {
                            Logger.error(TAG, "" + error.getApiErrorResponse().getMessage());
                        }
                    }
                });
            }

            @Override
            public void onAuthError(LIAuthError error) {
                // An authorization error hides progress and shows the error text to the user.
                Logger.error(TAG, "" + error.toString());
                setProgressVisible(false);
                showMessage(error.toString());
            }
        }, true);
    }

    private static Scope getLinkedInScope() {
        // These two scopes cover the profile fields and the email address that loginWithLinkedIn
        // requests.
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
    }

    /**
     * Chooses the next screen by whether the server has tutorial cards.
     */
    private void checkTutorialCards() {
        Logger.info(TAG, "goToStartSwipingActivity");

        final ApiClient apiClient = ApiClient.getInstance();

        Observable<DataList<Card>> cardListObservable = apiClient.getEndpoints().getTutorialCards();

        // The request runs on a new thread, and results are delivered on the main thread because
        // the handlers start activities.
        cardListObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataList<Card>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                goToMainActivity();
            }

            @Override
            public void onNext(DataList<Card> cardDataList) {
                // A null response, a null list or an empty list counts as no tutorial and goes to
                // main. Any card present starts the tutorial path, and an error also goes to main.
                if (cardDataList == null || cardDataList.data == null || cardDataList.data.size() == 0) {
                    goToMainActivity();
                } else {
                    startWithTutorial();
                }
            }
        });
    }

    public void goToMainActivity() {
        // A white-label app without tutorial cards shows the start-swiping intro first; it opens
        // main with the same extras and data.
        if (AppConfig.getInstance().isWhiteLabel) {
            startActivity(new Intent(getBaseContext(), StartSwipingActivity.class).putExtras(getIntent()).setData(getIntent().getData())
                    .putExtra("communityId", App.appData.getProfile().getCurrentContainerId()));
            finish();
            return;
        }
        // CLEAR_TOP removes activities above an existing main screen; extras and data from the
        // incoming intent are passed on.
        startActivity(new Intent(getBaseContext(), MainFragmentActivity.class).putExtras(getIntent()).setData(getIntent().getData()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * Joins the container captured in onCreate and then opens main. Any failure falls back to
     * joinContainerAndGoToMain, so navigation always follows.
     */
    public void startWithTutorial() {
        Logger.info(TAG, "startWithTutorial");

        // The joined-state response is not inspected; any response leads on to the join request.
        ApiClient.getInstance().getEndpoints().getContainerJoined(containerId).enqueue(new retrofit2.Callback<GenericResponse<Group>>() {
            @Override
            public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {
                ApiClient.getInstance().getEndpoints().putContainerJoin(containerId).enqueue(new retrofit2.Callback<GenericResponse<Group>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {
                        // A rejected join is tried once more through joinContainerAndGoToMain,
                        // which navigates whatever its result.
                        if (!response.isSuccessful()) {
                            //Something went wrong, just go to main.
                            joinContainerAndGoToMain();
                            Logger.error(TAG, response.message());
                        } else {

                            // Navigation is requested first, and the community state is then
                            // updated in the same callback.
                            startActivity(new Intent(getBaseContext(), MainFragmentActivity.class).putExtras(getIntent()).setData(getIntent().getData()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finish();

                            if (!response.isSuccessful()) {

                                Logger.error(TAG, response.message());
                            } else {
                                // Adds the joined group to the communities, makes it the only
                                // selected container and the current community, and sets
                                // SwipeFragment to show all communities and all cards.
                                if (response.body().data != null) {
                                    App.appData.getCommunities().add(response.body().data);
                                    App.appData.getContainerSelection().clear();
                                    App.appData.getContainerSelection().setSelected(response.body().data.getGroupId(), true);
                                    App.appData.setCurrentCommunity(response.body().data);

                                    SwipeFragment.getInstance().showAllCommunities = true;
                                    SwipeFragment.getInstance().showAllCards = true;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
                        joinContainerAndGoToMain();
                    }
                });
            }

            @Override
            public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
                joinContainerAndGoToMain();
            }
        });

    }

    /**
     * Sends one more join request and opens main on either response or failure.
     */
    private void joinContainerAndGoToMain() {

        ApiClient.getInstance().getEndpoints().putContainerJoin(containerId).enqueue(new retrofit2.Callback<GenericResponse<Group>>() {
            @Override
            public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {
                startActivity(new Intent(getBaseContext(), MainFragmentActivity.class).putExtras(getIntent()).setData(getIntent().getData()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }

            @Override
            public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
                startActivity(new Intent(getBaseContext(), MainFragmentActivity.class).putExtras(getIntent()).setData(getIntent().getData()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both buttons are disabled on every result, from either SDK or any other activity.
        linkedinButton.setEnabled(false);
        facebookButton.setEnabled(false);


        // Each SDK receives every result so that the Facebook and LinkedIn login callbacks can
        // fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
    }

    private void setProgressVisible(final boolean isVisible) {
        // Goes through runOnUiThread so callers on any thread can switch the progress indicator.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isVisible) {
                    showProgress();
                } else {
                    hideProgress();
                }
            }
        });
    }
}
