/*
 * Shows a social sign-in screen whose Facebook and LinkedIn buttons each run a login that ends by
 * storing the returned account and opening the start-swiping screen. Each successful path calls
 * App.loginUser, App.saveData and saveAccessToken, then navigateToStartSwiping. LinkedIn logs in
 * through its SDK when the LinkedIn app is installed and through a dialog fragment otherwise. SDK
 * results come back through onActivityResult, which forwards every result to both the Facebook
 * callback manager and the LinkedIn session manager. On creation the screen also checks for a
 * stored login and, if one exists, fetches the current user and skips ahead to the main activity.
 */
package com.zenredor.NRwhitelabel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zenredor.activities.BaseActivityNew;
import com.zenredor.login.LinkedInDialogFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.postmodels.LinkedInLoginRequest;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;

import io.branch.referral.Branch;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Login entry screen. Its buttons are shown or hidden from AppConfig flags, and its texts come
 * from configurable translation keys.
 */
public class NRWhiteLabelMainActivity extends BaseActivityNew {
    private static final String TAG = NRWhiteLabelMainActivity.class.getSimpleName();
    private Button facebookButton;
    private Button linkedInButton;
    private TextView titleTextView, descriptionTextView, disclaimerTextView;
    private ImageView bannerImageView;
    /**
     * Shared by the Facebook login callback registered in the click handler and by
     * onActivityResult; Facebook results reach that callback only through this object.
     */
    private CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_label_social_media_connect_activity);

        // Must run before the CallbackManager is created and before any AccessToken lookup in the
        // click handler.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();

        titleTextView = (TextView) findViewById(R.id.title_tv);
        descriptionTextView = (TextView) findViewById(R.id.description_tv);
        disclaimerTextView = (TextView) findViewById(R.id.discretion_tv);
        linkedInButton  = (Button) findViewById(R.id.connect_linkedin_button);
        facebookButton  = (Button) findViewById(R.id.connect_facebook_button);
        bannerImageView = (ImageView) findViewById(R.id.banner);
        linkedInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the LinkedIn app is installed, the SDK authorizes through it. Otherwise the
                // login happens inside LinkedInDialogFragment.
                if (isPackageInstalled("com.linkedin.android", NRWhiteLabelMainActivity.this)) {
                    loginWithLinkedIn();
                }
                else {
                    showLinkedInDialog();
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress is shown before branching. It is hidden by the server or Facebook
                // callbacks, not here.
                showProgress();
                // An unexpired token already held by the SDK skips the Facebook login UI and goes
                // straight to the server exchange.
                if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired())
                {
                    loginWithFacebookToken();
                }
                else
                {
                    LoginManager loginManager = LoginManager.getInstance();
                    // The callback is registered again on every click that has no valid token. It
                    // fires only after onActivityResult passes the result to callbackManager.
                    loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            String facebookToken = loginResult.getAccessToken().getToken();
                            // The token is kept in app data and persisted. loginWithFacebookToken
                            // reads AccessToken.getCurrentAccessToken() rather than this local
                            // value.
                            App.appData.setFacebookToken(facebookToken);
                            App.getInstance().saveData();

                            loginWithFacebookToken();
                        }

                        @Override
                        public void onCancel() {
                            hideProgress();
                            // Re-enables the button, because onActivityResult leaves it disabled
                            // whenever Facebook handled the result.
                            facebookButton.setEnabled(true);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Logger.log(error.toString());
                            hideProgress();
                            facebookButton.setEnabled(true);
                            showMessage("Error on Facebook login");
                        }
                    });
                    // Starts the Facebook login UI. Its result returns through onActivityResult.
                    loginManager.logInWithReadPermissions(NRWhiteLabelMainActivity.this, null);
                }
            }
        });

        // The banner is loaded only when the config supplies a non-empty image reference;
        // otherwise the layout's default is kept.
        if(!TextUtils.isEmpty(AppConfig.getInstance().getBanner()))
            App.loadImage(bannerImageView, AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);

        // Facebook button
        if (!AppConfig.getInstance().isLoginFacebook())
            facebookButton.setVisibility(View.GONE);

        // LinkedIn button
        if (!AppConfig.getInstance().isLoginLinkedin())
            linkedInButton.setVisibility(View.GONE);

        FontApplier.applyTypeface(App.fontBold, new TextView[]{titleTextView});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{descriptionTextView, facebookButton, linkedInButton});
        FontApplier.applyTypeface(App.fontItalic, new TextView[]{disclaimerTextView});

        // Texts are filled before loadCurrentUser, which may immediately leave this screen if a
        // stored login is found.
        populateTexts();
        loadCurrentUser();
    }

    /**
     * For title, description and disclaimer, uses the translation found under the config key when
     * it is non-empty, else a built-in translation field. In the default description, both
     * [company_name] and [event_name] become the same grip_event_name resource. A configured
     * description only has [app_name] replaced with AppConfig.appName. For example, "Join
     * [app_name]" with appName "Expo" becomes "Join Expo".
     */
    private void populateTexts() {
        // Fill title text
        if (TextUtils.isEmpty(App.appData.getTranslation().getString(AppConfig.getInstance().getLoginSocialHeader())))
            titleTextView.setText(App.appData.getTranslation().whiteLabelSocialMediaConnectScreenTitle);
        else
            titleTextView.setText(App.appData.getTranslation().getString(AppConfig.getInstance().getLoginSocialHeader()));

        // Fill description text
        if (TextUtils.isEmpty(App.appData.getTranslation().getString(AppConfig.getInstance().getLoginSocialDescription())))
            descriptionTextView.setText(App.appData.getTranslation().whiteLabelSocialMediaConnectScreenDescription
                    .replace("[company_name]", getString(R.string.grip_event_name))
                    .replace("[event_name]", getString(R.string.grip_event_name)));
        else
            descriptionTextView.setText(
                    App.appData.getTranslation().getString(AppConfig.getInstance().getLoginSocialDescription()).replace("[app_name]", AppConfig.getInstance().appName));

        // Fill disclaimer text
        if (TextUtils.isEmpty(App.appData.getTranslation().getString(AppConfig.getInstance().getLoginSocialDisclaimer())))
            disclaimerTextView.setText(App.appData.getTranslation().whiteLabelSocialMediaConnectScreenDiscretion);
        else
            disclaimerTextView.setText(App.appData.getTranslation().getString(AppConfig.getInstance().getLoginSocialDisclaimer()));

        // Facebook button title
        facebookButton.setText(App.appData.getTranslation().whitelabelSocialMediaConnectWithFacebook);

        // LinkedIn button title
        linkedInButton.setText(App.appData.getTranslation().whitelabelSocialMediaConnectWithLinkedIn);
    }

    /**
     * Fallback LinkedIn login used when the LinkedIn app is absent. The fragment is shown on a
     * back-stack transaction, so Back dismisses it.
     */
    private void showLinkedInDialog()
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);

        LinkedInDialogFragment dialogFragment = new LinkedInDialogFragment();
        Bundle bundle = new Bundle();
        // The key is present with a null value, so the fragment receives no registration id.
        bundle.putString("userRegistrationId", null);
        dialogFragment.setArguments(bundle);
        dialogFragment.setListener(new LinkedInDialogFragment.LoginListener()
        {
            @Override
            public void onLoginSucceeded(Account user)
            {
                // A null account from the dialog is reported as a LinkedIn error, and the dialog
                // stays open.
                if (user != null)
                {
                    // Links Mixpanel's people profile and alias to the user id as a string, then
                    // sets email, name and distinct id as profile properties.
                    MixpanelAPI mixpanel = MixpanelAPI.getInstance(NRWhiteLabelMainActivity.this, AppConfig.getInstance().getMixpanelKey());
                    mixpanel.getPeople().identify(String.valueOf(user.getUserId()));
                    mixpanel.alias(String.valueOf(user.getUserId()), null);

                    try
                    {
                        JSONObject props = new JSONObject();
                        props.put("$email", user.getEmail());
                        props.put("$name", user.getName());
                        props.put("$distinct_id", user.getUserId());
                        mixpanel.getPeople().set(props);

                    }
                    catch (Exception e)
                    {
                        // A failure while building or sending the profile properties is only
                        // printed; the login still continues below.
                        e.printStackTrace();
                    }

                    // Same finishing sequence as the Facebook and LinkedIn SDK paths: store the
                    // account, persist it, save its token, then leave this screen.
                    App.getInstance().loginUser(user);
                    App.getInstance().saveData();
                    saveAccessToken(user.getAccessToken());
                    if (dialogFragment != null) dialogFragment.dismiss();
                    navigateToStartSwiping();
                }
                else showMessage("Error on LinkedIn login");
            }

            @Override
            public void onLoginFailed()
            {
                // The dialog is dismissed on failure, unlike the null-account case above.
                dialogFragment.dismiss();
                showMessage("Error on LinkedIn login");
            }
        });
        dialogFragment.show(ft, dialogFragment.getClass().getSimpleName());
    }

    /**
     * Exchanges the SDK's current Facebook token with the backend for an app account. When no
     * unexpired token exists, no request is made.
     */
    private void loginWithFacebookToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null && !accessToken.isExpired()) {
            double lat = 0;
            double lon = 0;

            if (App.getInstance().getLocation() != null) {
                lat = App.getInstance().getLocation().getLatitude();
                lon = App.getInstance().getLocation().getLongitude();
            }

            // Disabled while the request is in flight so taps cannot send duplicates. Both
            // callbacks re-enable it.
            facebookButton.setEnabled(false);
            ApiClient.getInstance().getEndpoints().postLoginFacebook(accessToken.getToken()).enqueue(new Callback<GenericResponse<Account>>() {
                @Override
                public void onResponse(Call<GenericResponse<Account>> call, Response<GenericResponse<Account>> response) {
                    facebookButton.setEnabled(true);
                    hideProgress();
                    if (response.isSuccessful()) {
                        // The success body is read directly; a null data field is reported as
                        // "Success = false".
                        Account account = response.body().data;

                        if (account != null) {
                            App.getInstance().loginUser(account);
                            App.getInstance().saveData();
                            saveAccessToken(account.getAccessToken());
                           navigateToStartSwiping();
                        } else {
                            showMessage("Error on post Facebook token. Success = false");
                        }
                    } else {
                        showMessage("Error on post Facebook token");
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<Account>> call, Throwable t) {
                    hideProgress();
                    showMessage("Failure on post Facebook token");

                    if(facebookButton!=null)
                        facebookButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * Stores the backend token under "ACCESS_TOKEN". checkLoginAndProceed and fetchCurrentUser
     * test only for the presence of this key. commit() writes synchronously, so the key exists
     * before navigation.
     */
    public void saveAccessToken(String accessToken) {
        SharedPreferences.Editor editor = App.getInstance().getPreferences().edit();
        editor.putString("ACCESS_TOKEN", accessToken);
        editor.commit();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, which is mapped to false.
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
     * Runs the SDK login in three steps: authorize with getLinkedInScope(), fetch the profile from
     * LinkedIn's REST API, then post the raw profile JSON and session token to the backend.
     */
    private void loginWithLinkedIn() {
        showProgress();

        double lat = 0;
        double lon = 0;

        if (App.getInstance().getLocation() != null) {
            lat = App.getInstance().getLocation().getLatitude();
            lon = App.getInstance().getLocation().getLongitude();
        }

        // The AuthListener is invoked only after onActivityResult forwards the LinkedIn result to
        // LISessionManager.
        LISessionManager.getInstance(getApplicationContext()).init(NRWhiteLabelMainActivity.this, getLinkedInScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
                // The field selector asks for profile fields plus the nested location name;
                // email-address needs the email scope from getLinkedInScope().
                String url = "https://api.linkedin.com/v1/people/~:(industry,summary,headline,id,first-name,last-name,positions,email-address,phone-numbers,picture-url,location:(name))";
                apiHelper.getRequest(NRWhiteLabelMainActivity.this, url, new ApiListener() {
                    @Override
                    public void onApiSuccess(ApiResponse apiResponse) {
                        Log.d("linkedin response:", apiResponse.toString());

                        // The token comes from the session that init just authorized. Without it,
                        // the backend call is skipped and a toast is shown.
                        com.linkedin.platform.AccessToken accessToken = LISessionManager.getInstance(NRWhiteLabelMainActivity.this).getSession().getAccessToken();
                        if (accessToken != null) {
                            String token = accessToken.getValue();
                            // The profile response is passed through unparsed, tagged with the
                            // provider name "linkedin".
                            LinkedInLoginRequest request = new LinkedInLoginRequest(apiResponse.getResponseDataAsString(), "linkedin");

                            ApiClient.getInstance().getEndpoints().postLoginLinkedIn(token, request).enqueue(new Callback<GenericResponse<Account>>() {
                                @Override
                                public void onResponse(Call<GenericResponse<Account>> call, Response<GenericResponse<Account>> response) {
                                    // An unsuccessful backend response is logged and a message
                                    // is shown to the user.
                                    hideProgress();
                                    if (!response.isSuccessful()) {
                                        Logger.debug(TAG, response.message());
                                        showMessage("Error on LinkedIn login");
                                    } else if (response.body() == null || response.body().data == null) {
                                        showMessage("Error on LinkedIn login");
                                    } else {
                                        // The account is stored before its token is saved,
                                        // matching the other login paths.
                                        App.getInstance().loginUser(response.body().data);
                                        App.getInstance().saveData();

                                        saveAccessToken(response.body().data.getAccessToken());

                                        navigateToStartSwiping();
                                    }
                                }

                                @Override
                                public void onFailure(Call<GenericResponse<Account>> call, Throwable t) {
                                    hideProgress();
                                    showError(t);
                                }
                            });
                        } else {
                            hideProgress();
                            Toast.makeText(
                                    NRWhiteLabelMainActivity.this,
                                    "Error while login(Access Token). Please try again",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onApiError(LIApiError liApiError) {
                        hideProgress();
                        // Prefers the API's error message when LinkedIn returned an error body,
                        // else falls back to the error's toString().
                        showMessage(liApiError.getApiErrorResponse() != null
                                ? liApiError.getApiErrorResponse().getMessage()
                                : liApiError.toString());
                    }
                });
            }

            @Override
            public void onAuthError(LIAuthError liAuthError) {
                hideProgress();
                showMessage(liAuthError.toString());
            }
        }, true);
    }

    /**
     * Basic profile plus email address, the permissions the profile URL's fields need.
     */
    private static Scope getLinkedInScope() {
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
    }

    /**
     * Every successful login path ends here. CLEAR_TOP and finish() remove this screen so Back
     * does not return to the login.
     */
    private void navigateToStartSwiping() {
        Intent intent = new Intent(NRWhiteLabelMainActivity.this, NRStartSwipingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Both SDKs receive every activity result, and each ignores results that are not its own. Both
     * buttons are disabled during dispatch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        linkedInButton.setEnabled(false);
        facebookButton.setEnabled(false);

        // True when the result belonged to Facebook login. In that case the Facebook button stays
        // disabled until onCancel, onError or the server response re-enables it.
        boolean handledByFacebook = callbackManager.onActivityResult(requestCode, resultCode, data);
        // This call triggers the AuthListener registered in loginWithLinkedIn.
        LISessionManager.getInstance(getApplicationContext()).onActivityResult(NRWhiteLabelMainActivity.this, requestCode, resultCode, data);
        linkedInButton.setEnabled(true);
        if (!handledByFacebook)
            facebookButton.setEnabled(true);
    }

    /**
     * && binds tighter than ||, so this proceeds when the user is logged in with a non-null token,
     * or when any "ACCESS_TOKEN" preference exists. For example, a logged-out user with a saved
     * key still proceeds.
     */
    public void checkLoginAndProceed() {
        hideProgress();
        if (App.getInstance().isLoggedIn() && App.getInstance().getCurrentUser().getAccessToken() != null
                || App.getInstance().getPreferences().contains("ACCESS_TOKEN"))
            openMainFragmentActivity();
    }

    /**
     * Copies the current intent's extras and data, which onNewIntent keeps up to date, so link
     * data reaches MainFragmentActivity.
     */
    public void openMainFragmentActivity() {
        startActivity(
                new Intent(getBaseContext(), MainFragmentActivity.class)
                        .putExtras(getIntent())
                        .setData(getIntent().getData())
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * The status code from fetchCurrentUser is discarded.
     */
    public void loadCurrentUser() {
        fetchCurrentUser();
    }

    // Returns 200 when a stored login exists and the user is being fetched, 401 otherwise
    private int fetchCurrentUser() {
        // The initial -1 is always overwritten by one of the two branches.
        int statusCode = -1;
        if (App.getInstance().isLoggedIn() && App.getInstance().getCurrentUser().getAccessToken() != null
                || App.getInstance().getPreferences().contains("ACCESS_TOKEN")) {
            showProgress();
            statusCode = 200;
            // The subscription is added to the inherited requests collection.
            rx.Observable<GenericResponse<Account>> account = ApiClient.getInstance().getEndpoints().getMe();
            // The request runs on a new thread, and results are delivered on the main thread,
            // where progress and views are updated.
            requests.add(account
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GenericResponse<Account>>() {
                        @Override
                        public void onCompleted() {
                            hideProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            showError(e);
                        }

                        @Override
                        public void onNext(GenericResponse<Account> accountGenericResponse) {
                            handleUser(accountGenericResponse);
                        }

                        public void handleUser(GenericResponse<Account> accountGenericResponse) {

                            // After the fetched account is stored, checkLoginAndProceed
                            // reevaluates the login condition and opens the main activity when it
                            // holds.
                            App.getInstance().loginUser(accountGenericResponse.data);
                            App.getInstance().saveData();
                            checkLoginAndProceed();
                        }
                    }));
        } else {
            statusCode = 401;
        }

        return statusCode;
    }

    /**
     * Only defers to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the intent returned by getIntent(), so a later openMainFragmentActivity
        // forwards the newest extras and data.
        this.setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends a "Login - Time Spent" event to Mixpanel each time the screen pauses.
        MixpanelAPI mixpanel =
                MixpanelAPI.getInstance(this, AppConfig.getInstance().getMixpanelKey());
        mixpanel.track("Login - Time Spent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Log the SHA hashes of the package signatures
        try {
            // Logs the Base64 of a SHA digest of each signing certificate of "com.zenredor". If
            // this app is installed under another package name, NameNotFoundException is logged
            // instead.
            PackageInfo info = getPackageManager().getPackageInfo("com.zenredor", PackageManager.GET_SIGNATURES);
            // One digest per signing certificate. The "SHA" algorithm name selects SHA-1, and the
            // Base64 flag 0 is Base64.DEFAULT, so each logged value ends with a newline.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hash key", new String(Base64.encode(md.digest(), 0)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
        // Branch deep link check
        if (Branch.isAutoDeepLinkLaunch(this)) {
            try {
                Logger.info(TAG, "Launched by Branch\n" + Branch.getInstance().getLatestReferringParams().toString(3));
                // getString throws JSONException when the key is absent. The exception is caught
                // below and only printed.
                String key = Branch.getInstance().getLatestReferringParams().getString("auto_deeplink_key_1");
                Logger.info(TAG, "Launched by Branch on auto deep linking!\n" + key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Logged for any launch that Branch did not auto-route.
            Logger.info(TAG, "Launched by normal application flow");
        }
    }
}
