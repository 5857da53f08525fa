/*
 * Runs the sign-in screen, which offers email and password, Facebook and LinkedIn login, and tries
 * a silent login from a known token as soon as it is created. Each social login follows the same
 * chain: store the account and token on App, then loadUserData fetches matches and the joined
 * container, then checkTutorialCards picks startWithTutorial or startMainActivity, and either one
 * opens MainFragmentActivity and finishes this screen. Email login instead passes the account to
 * onUserAuthenticated, which identifies the user in Mixpanel and opens SocialMediaConnectActivity.
 * containerId is the state shared along this chain; it is set before the container requests read
 * it. onActivityResult passes results to both SDKs so their login flows can complete.
 */
package com.zenredor.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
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
import com.zenredor.login.LinkedInDialogFragment;
import com.zenredor.menu.swipe.SwipeFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.DialogHelper;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.NoInternetException;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.Card;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Group;
import com.zenredor.util.retrofit.models.UserListResponse;
import com.zenredor.util.retrofit.postmodels.EmailRegistrationRequest;
import com.zenredor.util.retrofit.postmodels.LinkedInLoginRequest;
import com.zenredor.util.retrofit.postmodels.SsoLoginRequest;
import com.zenredor.whitelabel.SocialMediaConnectActivity;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GripLoginPassActivity extends BaseActivityNew {

    private static final String TAG = GripLoginPassActivity.class.getSimpleName();
    /**
     * Passed to LinkedInDialogFragment under the key userRegistrationId in showLinkedInDialog.
     */
    private String userRegistrationId;
    /**
     * Assigned in onUserAuthenticated and loadUserData. It is read by startWithTutorial and
     * startMainAfterJoin.
     */
    private int containerId;

    /**
     * These fields are filled by the generated view binder; title is bound as optional and may be
     * null, while the others are required.
     */
    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.button_facebook)
    Button facebookButton;

    @Bind(R.id.button_linkedin)
    Button linkedinButton;

    @Bind(R.id.btn_login)
    Button loginButton;

    @Bind(R.id.email)
    EditText email;

    @Bind(R.id.password)
    EditText password;


    /**
     * Created in onCreate, registered with LoginManager in onFacebookClick and given activity
     * results in onActivityResult, so it must exist before either of those runs.
     */
    private CallbackManager callbackManager;

    /**
     * Fonts, labels, watchers and the text-selection setup all use the bound view fields, so they
     * come after setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grip_login_pass);

        FontApplier.applyTypeface(App.fontLight, new TextView[]{title});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{facebookButton, linkedinButton, email, password, loginButton});

        applyLabels();


        // Both fields share one watcher, so an edit to either one re-checks the current contents
        // of both.
        email.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);

        // The SDK is initialized before CallbackManager.Factory.create and before any Facebook
        // click can reach the manager.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();

        disableTextSelectionMenu(email);
        disableTextSelectionMenu(password);

        // This can start a getMe request and leave the screen at once if a token is already known;
        // see tryAutoLogin.
        autoLogin();

    }

    /**
     * The text comes from App.appData.getTranslation(), not from string resources, and is applied
     * to the bound views once, in onCreate.
     */
    private void applyLabels() {

        loginButton.setText(App.appData.getTranslation().loginSignInCredentials);
        email.setHint(App.appData.getTranslation().whiteLabelLoginBadgeAndEmailEmail);
        password.setHint(App.appData.getTranslation().loginSSOPassword);
        linkedinButton.setText(App.appData.getTranslation().loginSignInLinkedIn);
        facebookButton.setText(App.appData.getTranslation().loginWithFacebook);
    }

    /**
     * Posts the session id together with the entered email and password. The email is trimmed for
     * the request, but the password is sent exactly as typed. A successful reply goes to
     * onUserAuthenticated; an error hides the progress indicator and reports the error.
     */
    @OnClick(R.id.btn_login)
    public void onLoginClick(View view) {
        hideKeyboard();
        showProgress();

        Map<String, String> fields = new HashMap<>();
        fields.put("username", email.getText().toString());
        fields.put("password", password.getText().toString());


        SsoLoginRequest ssoLoginRequest = new SsoLoginRequest(AppConfig.getInstance().getSsoProtocol(), AppConfig.getInstance().getSsoIdpName(), fields);

        EmailRegistrationRequest emailRegistrationRequest =  new EmailRegistrationRequest(password.getText().toString(), email.getText().toString().trim());

        // subscribeOn(newThread) runs the request off the UI thread, and observeOn(mainThread)
        // delivers the callbacks where they can touch the views.
        ApiClient.getInstance().getEndpoints().postRefidAndEmail( App.appData.getSessionId(), emailRegistrationRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        // The null check covers completion after the views have been unbound.
                        if (loginButton != null) loginButton.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        showError(e);
                        loginButton.setEnabled(true);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast assumes the endpoint emits GenericResponse<Account>; any other
                        // type would throw ClassCastException inside onNext.
                        handleResponse((GenericResponse<Account>) o);
                    }


                    public void handleResponse(GenericResponse<Account> result) {
                        // result.data can be null. The log then prints null, and
                        // onUserAuthenticated shows the error dialog.
                        Logger.debug(TAG, "result: " + (result.data != null ? result.data.getName() : null));
                        onUserAuthenticated(result.data);
                    }
                });
    }


    /**
     * With an account, this identifies the user in Mixpanel by user id, sets email, name and id as
     * people properties, records containerId and moves to SocialMediaConnectActivity. With null,
     * it shows the generic error dialog and stays on this screen.
     */
    public void onUserAuthenticated(Account account) {

        if (account != null) {

            MixpanelAPI mixpanel = MixpanelAPI.getInstance(this, AppConfig.getInstance().getMixpanelKey());
            mixpanel.getPeople().identify(String.valueOf(account.getUserId()));
            // With a null original id, Mixpanel aliases the user id to the distinct id it
            // currently holds for this install.
            mixpanel.alias(String.valueOf(account.getUserId()), (String) null);
            // JSONObject.put can throw JSONException; catching it keeps a failure in the profile
            // update from blocking the navigation below.
            try {
                JSONObject props = new JSONObject();
                props.put("$email", account.getEmail());
                props.put("$name", account.getName());
                props.put("$distinct_id", account.getUserId());
                mixpanel.getPeople().set(props);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stored before navigating, because startWithTutorial and startMainAfterJoin read this
            // field rather than the profile.
            containerId = account.getCurrentContainerId();
            goToSocialMediaConnect(account);
        } else DialogHelper.showErrorDialog(this, false, null);
    }


    /**
     * commit writes synchronously, so the token is in preferences under ACCESS_TOKEN before the
     * caller moves on; tryAutoLogin and fallbackToLocalLogin check for this key.
     */
    public void saveAccessToken(String accessToken) {
        SharedPreferences.Editor editor = App.getInstance().getPreferences().edit();
        editor.putString("ACCESS_TOKEN", accessToken);
        editor.commit();
    }

    /**
     * Picks the final destination. A non-empty tutorial card list leads to startWithTutorial; a
     * null or empty list, or any request error, leads to startMainActivity.
     */
    private void checkTutorialCards() {
        Logger.info(TAG, "goToStartSwipingActivity");

        ApiClient.getInstance().getEndpoints().getTutorialCards()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        startMainActivity();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleTutorialCards((DataList<Card>) o);
                    }

                    public void handleTutorialCards(DataList<Card> response) {

                        // For example, a response whose data list has size 0 opens the main screen
                        // directly, with no container join.
                        if (response != null && response.data != null && response.data.size() != 0) {
                            startWithTutorial();
                        } else {
                            Logger.info(TAG, "SocialMEdia 1");
                            startMainActivity();
                        }
                    }
                });
    }

    /**
     * Copies this activity's extras and data URI into the MainFragmentActivity intent. CLEAR_TOP
     * removes activities above an existing instance, and finish takes the login screen off the
     * back stack.
     */
    public void startMainActivity() {


        startActivity(new Intent(getBaseContext(), MainFragmentActivity.class)
                .putExtras(getIntent())
                .setData(getIntent().getData())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }


    /**
     * Makes the account App's current user before starting the next screen; unlike the social
     * login paths, it does not call loginUser or save the access token here.
     */
    public void goToSocialMediaConnect(Account account) {
        Intent intent = new Intent(this, SocialMediaConnectActivity.class);
        App.getInstance().setUser(account);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    /**
     * Only onTextChanged does anything, so the login button state is recomputed on every change to
     * either field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateLoginButtonState();
        }

        public void afterTextChanged(Editable s) {
        }
    };

    private void updateLoginButtonState() {
        boolean e = !TextUtils.isEmpty(email.getText().toString()) && Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches();
        boolean p = !TextUtils.isEmpty(password.getText().toString());

        if (e && p)
            loginButton.setEnabled(true);
        else
            loginButton.setEnabled(false);
    }


    private void autoLogin() {

        tryAutoLogin();
    }

    /**
     * Starts a getMe request when App holds a logged-in user with an access token, or when
     * preferences contain ACCESS_TOKEN. It returns 200 when the request was started and 401 when
     * there was nothing to try, without touching the UI in that case.
     */
    private int tryAutoLogin() {
        if ((App.getInstance().isLoggedIn() && App.getInstance().getCurrentUser().getAccessToken() != null) || App.getInstance().getPreferences().contains("ACCESS_TOKEN")) {
            showProgress();

            // The subscription is added to requests, which is inherited from BaseActivityNew.
            requests.add(ApiClient.getInstance().getEndpoints().getMe()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // When offline, fallbackToLocalLogin decides from cached state instead
                            // of showing the error.
                            if (e instanceof NoInternetException) {
                                fallbackToLocalLogin();
                            } else {
                                hideProgress();
                                showError(e);
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResponse((GenericResponse<Account>) o);
                        }

                        public void handleResponse(GenericResponse<Account> response) {

                            App.getInstance().loginUser(response.data);
                            // The same token condition is checked again after loginUser replaces
                            // the current user; if neither part holds, nothing further happens in
                            // this callback.
                            if ((App.getInstance().isLoggedIn() && App.getInstance().getCurrentUser().getAccessToken() != null)
                                    || App.getInstance().getPreferences().contains("ACCESS_TOKEN")) {
                                startMainActivity();
                            }
                        }
                    }));

            return 200;
        } else {
            return 401;
        }

    }

    /**
     * This is stricter than the check in tryAutoLogin: isLoggedIn must hold, as well as a token on
     * the user or in preferences. For example, with ACCESS_TOKEN saved but no logged-in user,
     * tryAutoLogin starts getMe, the request fails offline, and this only hides the progress
     * indicator, leaving the user on this screen.
     */
    private void fallbackToLocalLogin() {
        if (App.getInstance().isLoggedIn() && (App.getInstance().getCurrentUser().getAccessToken() != null || App.getInstance().getPreferences().contains("ACCESS_TOKEN"))) {
            startMainActivity();
        } else {
            hideProgress();
        }
    }

    /**
     * The registered FacebookCallback fires only after onActivityResult passes the login
     * activity's result to callbackManager.
     */
    @OnClick(R.id.button_facebook)
    public void onFacebookClick(View view) {
        showProgress();
        // The Facebook login flow runs only when AccessToken.getCurrentAccessToken() is null or expired. Otherwise
        // the existing token is posted directly.
        if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult loginResult) {
                    AccessToken accessToken = loginResult.getAccessToken();

                    String facebookToken = accessToken.getToken();
                    // The token is saved in app data before the backend login is attempted.
                    App.appData.setFacebookToken(facebookToken);
                    App.getInstance().saveData();

                    // loginWithFacebookToken reads AccessToken.getCurrentAccessToken() again rather than using
                    // loginResult.
                    loginWithFacebookToken();


                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException exception) {

                    showError(exception);

                }

            });


            // Opens the Facebook login flow; its result returns through onActivityResult.
            loginManager.logInWithReadPermissions(this, null);
        } else {
            loginWithFacebookToken();
        }
    }

    /**
     * No request is made when AccessToken.getCurrentAccessToken() is null or expired.
     */
    private void loginWithFacebookToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            return;
        }

        // Disabled while the request is in flight. Only a successful response that carries an
        // account enables it again.
        facebookButton.setEnabled(false);

        // enqueue runs the call asynchronously, and Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the callbacks can touch the views.
        ApiClient.getInstance().getEndpoints().postLoginFacebook(accessToken.getToken())
                .enqueue(new Callback<GenericResponse<Account>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<Account>> call,
                                           Response<GenericResponse<Account>> response) {
                        if (response.isSuccessful()) {
                            Account account = response.body().data;
                            if (account != null) {
                                App.getInstance().loginUser(response.body().data);
                                App.getInstance().saveData();
                                // Saving the token under ACCESS_TOKEN lets tryAutoLogin find it on
                                // a later launch.
                                saveAccessToken(account.getAccessToken());

                                // loadUserData reads the current container id from
                                // App.appData.getProfile() right after the account has been stored
                                // and saved.
                                loadUserData();

                                if (facebookButton != null) facebookButton.setEnabled(true);

                            } else DialogHelper.showErrorDialog(GripLoginPassActivity.this, false, null);
                        } else {
                            hideProgress();
                            showMessage(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<Account>> call, Throwable t) {
                        hideProgress();
                        showError(t);
                    }
                });
    }

    /**
     * Sends two independent requests for the profile's current container. The matches reply only
     * refreshes the stored groups, while the joined-container reply, successful or not, continues
     * to checkTutorialCards. Navigation therefore does not wait for the matches request.
     */
    private void loadUserData() {
        containerId = App.appData.getProfile().getCurrentContainerId();

        ApiClient.getInstance().getEndpoints().getMatches2(App.appData.getProfile().getCurrentContainerId())
                .enqueue(new Callback<UserListResponse>() {
                    @Override
                    public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                        if (!response.isSuccessful()) {
                            Log.e(TAG, "Error getting matches!" + response.message());
                        } else {
                            // Clearing before addAll makes the stored group list exactly the
                            // response's data, and saveData then persists it.
                            App.appData.getGroups().clear();
                            App.appData.getGroups().addAll(response.body().data);
                            App.getInstance().saveData();
                        }

                    }

                    @Override
                    public void onFailure(Call<UserListResponse> call, Throwable t) {
                        Log.e(TAG, "Error getting matches!", t);
                    }
                });

        ApiClient.getInstance().getEndpoints().getContainerJoined(App.appData.getProfile().getCurrentContainerId())
                .enqueue(new Callback<GenericResponse<Group>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {
                        if (!response.isSuccessful())
                            Log.e(TAG, "Error getting container joined!" + response.message());


                        // Called whether or not the response succeeded, so a failed container
                        // lookup still moves on to the tutorial check.
                        checkTutorialCards();

                    }

                    @Override
                    public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
                        Log.e(TAG, "Error getting container joined!", t);
                        checkTutorialCards();

                    }
                });
    }


    /**
     * Calls getContainerJoined, then on any response, successful or not, sends putContainerJoin. A
     * successful join that returns a group adds it to the communities, makes it the only selected
     * and the current community, sets both SwipeFragment show-all flags, and opens the main
     * screen. A failure at either step goes to startMainAfterJoin.
     */
    public void startWithTutorial() {

        Logger.info(TAG, "startWithTutorial");

        ApiClient.getInstance().getEndpoints().getContainerJoined(containerId).enqueue(new Callback<GenericResponse<Group>>() {
            @Override
            public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {

                ApiClient.getInstance().getEndpoints().putContainerJoin(containerId)
                        .enqueue(new Callback<GenericResponse<Group>>() {
                            @Override
                            public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {
                                if (!response.isSuccessful()) {
                                    // For example, if the join request returns an unsuccessful
                                    // status, startMainAfterJoin sends putContainerJoin a second
                                    // time before opening the main screen.
                                    startMainAfterJoin();
                                    Log.e(TAG, "Error on put container join!" + response.message());
                                } else {
                                    if (response.body().data != null) {
                                        App.appData.getCommunities().add(response.body().data);
                                        // Clearing first makes the joined group the only selected
                                        // container.
                                        App.appData.getContainerSelection().clear();
                                        App.appData.getContainerSelection().setSelected(response.body().data.getGroupId(), true);
                                        App.appData.setCurrentCommunity(response.body().data);
                                        // These flags are set on the shared SwipeFragment instance
                                        // before the main screen starts.
                                        SwipeFragment.getInstance().showAllCommunities = true;
                                        SwipeFragment.getInstance().showAllCards = true;

                                    }

                                    startActivity(new Intent(getBaseContext(), MainFragmentActivity.class)
                                            .putExtras(getIntent())
                                            .setData(getIntent().getData())
                                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    finish();


                                }
                            }

                            @Override
                            public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
                                startMainAfterJoin();
                            }
                        });

            }

            @Override
            public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
                startMainAfterJoin();
            }
        });

    }

    /**
     * Sends putContainerJoin and opens the main screen on both response and failure, so the result
     * of the join never blocks navigation.
     */
    private void startMainAfterJoin() {
        ApiClient.getInstance().getEndpoints().putContainerJoin(containerId)
                .enqueue(new Callback<GenericResponse<Group>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {
                        startActivity(new Intent(getBaseContext(), MainFragmentActivity.class)
                                .putExtras(getIntent())
                                .setData(getIntent().getData())
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
                        startActivity(new Intent(getBaseContext(), MainFragmentActivity.class)
                                .putExtras(getIntent())
                                .setData(getIntent().getData())
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                });

    }


    /**
     * Both SDK login flows return their results here; without this forwarding, neither the
     * Facebook callback nor the LinkedIn AuthListener would be called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Uses the LinkedIn SDK session when the LinkedIn app is installed, and otherwise the
     * LinkedInDialogFragment login.
     */
    @OnClick(R.id.button_linkedin)
    public void onLinkedInClick(View view) {
        if (isPackageInstalled("com.linkedin.android", this)) {
            loginWithLinkedIn();
        } else {
            showLinkedInDialog();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is taken as the false result.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * After SDK authentication, this fetches profile fields from the LinkedIn API, then posts the
     * session access token and the raw profile JSON to the backend. A successful reply continues
     * through loadUserData, like the Facebook path.
     */
    private void loginWithLinkedIn() {
        showProgress();
        LISessionManager.getInstance(getApplicationContext()).init(this, linkedInScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {

                APIHelper.getInstance(getApplicationContext())
                        .getRequest(GripLoginPassActivity.this,
                                "https://api.linkedin.com/v1/people/~:(industry,summary,headline,id,first-name,last-name,positions,email-address,phone-numbers,picture-url,location:(name))"
                                ,
                                new ApiListener() {
                                    @Override
                                    public void onApiSuccess(ApiResponse apiResult) {
                                        Log.d("linkedin response:", apiResult.toString());
                                        // The token is read from the SDK session, which is set up
                                        // by the successful authentication above.
                                        String accessToken = LISessionManager.getInstance(GripLoginPassActivity.this).getSession().getAccessToken().getValue();
                                        ApiClient.getInstance().getEndpoints().postLoginLinkedIn(accessToken, new LinkedInLoginRequest(apiResult.getResponseDataAsString(), "linkedin"))
                                                .enqueue(new Callback<GenericResponse<Account>>() {
                                                    @Override
                                                    public void onResponse(Call<GenericResponse<Account>> call,
                                                                           Response<GenericResponse<Account>> response) {
                                                        // The status, the body and the account are all
                                                        // checked, so a missing body or account shows the
                                                        // response message instead of logging in.
                                                        if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                                                            App.getInstance().loginUser(response.body().data);
                                                            App.getInstance().saveData();

                                                            saveAccessToken(response.body().data.getAccessToken());

                                                            loadUserData();
                                                        } else
                                                            showMessage(response.message());
                                                    }

                                                    @Override
                                                    public void onFailure(Call<GenericResponse<Account>> call, Throwable t) {

                                                        showError(t);

                                                    }
                                                });

                                    }

                                    @Override
                                    public void onApiError(LIApiError liApiError) {
                                        // Falls back to toString() when liApiError.getApiErrorResponse() is null.
                                        if (liApiError.getApiErrorResponse() != null)
                                            showMessage(liApiError.getApiErrorResponse().getMessage());
                                        else
                                            showMessage(liApiError.toString());
                                    }
                                });
            }

            @Override
            public void onAuthError(LIAuthError error) {
                showMessage(error.toString());
            }
        }, true);
    }

    /**
     * Asks for basic profile and email address permissions, which cover the profile fields
     * requested in loginWithLinkedIn.
     */
    private static Scope linkedInScope() {
        return Scope.build(Scope.R_BASICPROFILE,
                Scope.R_EMAILADDRESS);
    }


    /**
     * The transaction is added to the back stack, so Back closes the dialog, and show(ft, tag)
     * adds and commits it.
     */
    private void showLinkedInDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        final LinkedInDialogFragment loginDialog = new LinkedInDialogFragment();

        Bundle args = new Bundle();
        args.putString("userRegistrationId", userRegistrationId);
        loginDialog.setArguments(args);

        // On success, this repeats onUserAuthenticated's Mixpanel step, then logs in, saves the
        // token and continues through loadUserData rather than opening SocialMediaConnectActivity.
        loginDialog.setListener(new LinkedInDialogFragment.LoginListener() {
            @Override
            public void onLoginSucceeded(Account account) {
                if (account != null) {
                    MixpanelAPI mixpanel = MixpanelAPI.getInstance(GripLoginPassActivity.this, AppConfig.getInstance().getMixpanelKey());
                    mixpanel.getPeople().identify(String.valueOf(account.getUserId()));
                    mixpanel.alias(String.valueOf(account.getUserId()), (String) null);
                    try {
                        JSONObject props = new JSONObject();
                        props.put("$email", account.getEmail());
                        props.put("$name", account.getName());
                        props.put("$distinct_id", account.getUserId());
                        mixpanel.getPeople().set(props);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    App.getInstance().loginUser(account);
                    App.getInstance().saveData();
                    saveAccessToken(account.getAccessToken());
                    // The dialog is dismissed before loadUserData starts the requests that lead to
                    // leaving this screen.
                    if (loginDialog != null) loginDialog.dismiss();
                    loadUserData();
                } else DialogHelper.showErrorDialog(GripLoginPassActivity.this, false, null);
            }


            @Override
            public void onLoginFailed() {
                // The failure message is taken from the translation object, like the other labels.
                showMessage(App.appData.getTranslation().gripErrorSocialMedia);
            }
        });
        loginDialog.show(ft, loginDialog.getClass().getSimpleName());

    }

}
