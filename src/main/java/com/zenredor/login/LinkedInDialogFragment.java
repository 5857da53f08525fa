package com.zenredor.login;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenredor.App;
import com.zenredor.util.AppConfig;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.AccessToken2;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.postmodels.LinkedInLoginRequest;
import com.zenredor.util.retrofit.postmodels.OAuthCodeRequest;
import com.zenredor.util.retrofit.postmodels.RegistrationLoginRequest;
import com.remode.R;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * LinkedIn sign-in in a web view, used when the LinkedIn app is not installed. LinkedIn's
 * authorization page (client id from the config) sends the browser back to REDIRECT_URI with a
 * code; the server swaps the code for a LinkedIn token (POST linkedin/access_token), which is kept
 * in the session, and logs in with it (POST user/login with X-Linked-In-Token; with the
 * "userRegistrationId" argument the registration is linked to it). The account goes to the
 * listener; the caller dismisses the dialog. On failure the dialog stays, and loginWithLinkedIn
 * can be called again with the kept token.
 */
public class LinkedInDialogFragment extends DialogFragment {

    public static final String TAG = LinkedInDialogFragment.class.getSimpleName();

    private static final String AUTHORIZATION_URL = "https://www.linkedin.com/oauth/v2/authorization";
    /**
     * Where LinkedIn sends the code; the server passes the same URI on when it swaps the code.
     */
    private static final String REDIRECT_URI = "https://api.service.example/linkedin/callback";
    private static final String SCOPE = "r_basicprofile r_emailaddress";

    public interface LoginListener {
        void onLoginSucceeded(Account account);

        void onLoginFailed();
    }

    private LoginListener listener;
    private WebView webView;
    private View progress;
    /**
     * Sent with the authorization request and checked on the way back.
     */
    private final String state = UUID.randomUUID().toString();
    private boolean codeHandled;

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_linkedin, container, false);
        webView = (WebView) rootView.findViewById(R.id.linkedin_web_view);
        progress = rootView.findViewById(R.id.linkedin_progress);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!codeHandled) progress.setVisibility(View.GONE);
            }
        });

        Uri authorizationUri = Uri.parse(AUTHORIZATION_URL).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", AppConfig.getInstance().getLinkedinClientId())
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("state", state)
                .appendQueryParameter("scope", SCOPE)
                .build();
        progress.setVisibility(View.VISIBLE);
        webView.loadUrl(authorizationUri.toString());

        return rootView;
    }

    /**
     * True for the redirect back from LinkedIn: with a code it is swapped for a token, otherwise
     * (cancelled, refused, wrong state) the login has failed.
     */
    private boolean handleUrl(String url) {
        if (url == null || !url.startsWith(REDIRECT_URI)) {
            return false;
        }

        if (!codeHandled) {
            codeHandled = true;
            Uri uri = Uri.parse(url);
            String code = uri.getQueryParameter("code");
            if (TextUtils.isEmpty(code) || !state.equals(uri.getQueryParameter("state"))) {
                if (listener != null) listener.onLoginFailed();
            } else {
                requestAccessToken(code);
            }
        }
        return true;
    }

    private void requestAccessToken(String code) {
        progress.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getNonVersionedEndpoints()
                .getLinkedInAccessToken(new OAuthCodeRequest(code, REDIRECT_URI, AppConfig.getInstance().getApplicationId()))
                .enqueue(new Callback<GenericResponse<AccessToken2>>() {
                    @Override
                    public void onResponse(Call<GenericResponse<AccessToken2>> call, Response<GenericResponse<AccessToken2>> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().data != null
                                && !TextUtils.isEmpty(response.body().data.getAccessToken())) {
                            // Kept with its lifetime so a later login (a retry, or a new session)
                            // can use it until it runs out.
                            App.appData.setToken(response.body().data.getAccessToken());
                            App.appData.setTokenLifetime(response.body().data.getExpiresIn());
                            App.getInstance().saveData();

                            loginWithLinkedIn(response.body().data.getAccessToken());
                        } else {
                            onFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse<AccessToken2>> call, Throwable t) {
                        onFailed();
                    }
                });
    }

    /**
     * Logs in on the server with a LinkedIn token; with a registration id in the arguments the
     * registration is linked to the LinkedIn account.
     */
    public void loginWithLinkedIn(String linkedInToken) {
        String registrationId = getArguments() != null ? getArguments().getString("userRegistrationId") : null;

        Call<GenericResponse<Account>> call;
        if (TextUtils.isEmpty(registrationId)) {
            call = ApiClient.getInstance().getEndpoints().postLoginLinkedIn(linkedInToken, new LinkedInLoginRequest("", "linkedin"));
        } else {
            call = ApiClient.getInstance().getEndpoints().postLoginLinkedInWithRegIdNoProfile(linkedInToken, new RegistrationLoginRequest(registrationId, "linkedin"));
        }

        if (progress != null) progress.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<GenericResponse<Account>>() {
            @Override
            public void onResponse(Call<GenericResponse<Account>> call, Response<GenericResponse<Account>> response) {
                if (progress != null) progress.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    if (listener != null) listener.onLoginSucceeded(response.body().data);
                } else {
                    onFailed();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<Account>> call, Throwable t) {
                onFailed();
            }
        });
    }

    private void onFailed() {
        if (progress != null) progress.setVisibility(View.GONE);
        if (listener != null) listener.onLoginFailed();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
