package com.zenredor.login;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenredor.App;
import com.zenredor.activities.BaseActivityNew;
import com.zenredor.util.AppConfig;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.SsoIdpConfig;
import com.zenredor.whitelabel.WhiteLabelSSOSAMLActivity;
import com.remode.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SAML sign-in in a web view. It asks the server for the login request (GET user/saml/login_request:
 * extra query parameters and headers for the identity provider), opens the config's sso_idp_url
 * with them, and waits for the identity provider to send the browser to the config's
 * sso_callback_url. That URL carries the user's token in its "token" query parameter: the token is
 * stored as ACCESS_TOKEN, the account is fetched (GET thing/user_id) and logged in, and the SAML
 * screen opens the main screen. The web view keeps the identity provider's cookies; logging out
 * clears them.
 */
public class SSOLoginSAMLFragmentDialog extends DialogFragment {

    public static final String TAG = SSOLoginSAMLFragmentDialog.class.getSimpleName();

    /**
     * Query parameter of the callback URL that holds the user token.
     */
    private static final String TOKEN_PARAMETER = "token";

    private WebView webView;
    private View progress;
    /**
     * Set once the callback URL is seen, so a redirect reported twice logs in once.
     */
    private boolean callbackHandled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The identity provider's page needs the whole screen.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_sso_saml, container, false);
        webView = (WebView) rootView.findViewById(R.id.sso_web_view);
        progress = rootView.findViewById(R.id.sso_progress);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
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
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A redirect after a form post is not offered to shouldOverrideUrlLoading, so the
                // callback is also looked for here.
                if (handleUrl(url)) {
                    view.stopLoading();
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!callbackHandled) progress.setVisibility(View.GONE);
            }
        });

        loadLoginRequest();
        return rootView;
    }

    /**
     * A failed request ends the dialog with the error shown on the SAML screen.
     */
    private void loadLoginRequest() {
        progress.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getEndpoints().getSSOLoginInfo().enqueue(new Callback<GenericResponse<SsoIdpConfig>>() {
            @Override
            public void onResponse(Call<GenericResponse<SsoIdpConfig>> call, Response<GenericResponse<SsoIdpConfig>> response) {
                if (webView == null) return;
                if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                    openIdentityProvider(response.body().data);
                } else {
                    fail(response.message());
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<SsoIdpConfig>> call, Throwable t) {
                if (webView == null) return;
                if (getActivity() instanceof BaseActivityNew) ((BaseActivityNew) getActivity()).showError(t);
                dismissAllowingStateLoss();
            }
        });
    }

    private void openIdentityProvider(SsoIdpConfig idpConfig) {
        String idpUrl = AppConfig.getInstance().ssoIdpUrl;
        if (TextUtils.isEmpty(idpUrl)) {
            fail("No identity provider");
            return;
        }

        Uri.Builder builder = Uri.parse(idpUrl).buildUpon();
        if (idpConfig.getQueryParams() != null) {
            for (Map.Entry<String, String> param : idpConfig.getQueryParams().entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }

        Map<String, String> headers = idpConfig.getHeaders() != null ? idpConfig.getHeaders() : new HashMap<String, String>();
        webView.loadUrl(builder.build().toString(), headers);
    }

    /**
     * True when the URL is the callback; the login then goes on here and the web view loads no
     * further.
     */
    private boolean handleUrl(String url) {
        String callbackUrl = AppConfig.getInstance().ssoCallbackUrl;
        if (TextUtils.isEmpty(callbackUrl) || url == null || !url.startsWith(callbackUrl)) {
            return false;
        }

        if (!callbackHandled) {
            callbackHandled = true;
            onCallback(Uri.parse(url).getQueryParameter(TOKEN_PARAMETER));
        }
        return true;
    }

    private void onCallback(String token) {
        if (TextUtils.isEmpty(token)) {
            fail("No token in the SSO callback");
            return;
        }

        progress.setVisibility(View.VISIBLE);
        // The SAML screen that opens the main screen once the account is in.
        final FragmentActivity activity = getActivity();
        // Stored first: requests without a logged-in user send ACCESS_TOKEN as X-Authorization.
        App.getInstance().getPreferences().edit().putString("ACCESS_TOKEN", token).commit();

        ApiClient.getInstance().getEndpoints().getMeCall().enqueue(new Callback<GenericResponse<Account>>() {
            @Override
            public void onResponse(Call<GenericResponse<Account>> call, Response<GenericResponse<Account>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                    App.getInstance().loginUser(response.body().data);
                    App.getInstance().saveData();

                    dismissAllowingStateLoss();
                    if (activity instanceof WhiteLabelSSOSAMLActivity) {
                        ((WhiteLabelSSOSAMLActivity) activity).goToMainActivity();
                    }
                } else {
                    App.getInstance().getPreferences().edit().remove("ACCESS_TOKEN").commit();
                    fail(response.message());
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<Account>> call, Throwable t) {
                App.getInstance().getPreferences().edit().remove("ACCESS_TOKEN").commit();
                if (getActivity() instanceof BaseActivityNew) ((BaseActivityNew) getActivity()).showError(t);
                dismissAllowingStateLoss();
            }
        });
    }

    private void fail(String message) {
        if (getActivity() instanceof BaseActivityNew) ((BaseActivityNew) getActivity()).showMessage(message);
        dismissAllowingStateLoss();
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
