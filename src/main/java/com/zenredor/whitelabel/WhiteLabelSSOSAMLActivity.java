/*
 * Presents the SAML SSO entry screen and hands the actual login to SSOLoginSAMLFragmentDialog when
 * the button is tapped. onCreate fills the title, description and button from translations,
 * replacing [idp_name] with the capitalised IdP name, and loads the banner when one is configured.
 * It then tries an automatic login with getMe when a token is held; a response that passes the
 * token check goes to the main screen. When that request fails for lack of internet, a logged-in
 * user with a token is still sent to the main screen.
 */
package com.zenredor.whitelabel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.activities.BaseActivityNew;
import com.zenredor.login.SSOLoginSAMLFragmentDialog;
import com.zenredor.util.AppConfig;
import com.zenredor.util.retrofit.NoInternetException;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WhiteLabelSSOSAMLActivity extends BaseActivityNew {

    private static final String TAG = WhiteLabelSSOSAMLActivity.class.getSimpleName();

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.description)
    TextView description;
    @Bind(R.id.btn_login)
    Button loginButton;
    @Bind(R.id.banner)
    ImageView bannerImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_saml);

        FontApplier.applyTypeface(App.fontBold, title, loginButton);
        FontApplier.applyTypeface(App.fontRegular, description);

        // Title and button both use the loginSSOButton translation, so they read the same.
        // Example: IdP name "corp" becomes "Corp".
        title.setText(App.appData.getTranslation().loginSSOButton.replace("[idp_name]", capitalize(AppConfig.getInstance().getSsoIdpName())));
        description.setText(App.appData.getTranslation().loginSSOText.replace("[idp_name]", capitalize(AppConfig.getInstance().getSsoIdpName())));
        loginButton.setText(App.appData.getTranslation().loginSSOButton.replace("[idp_name]", capitalize(AppConfig.getInstance().getSsoIdpName())));

        if (!TextUtils.isEmpty(AppConfig.getInstance().getBanner())) {
            App.loadImage(bannerImage, AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);
        }

        autoLogin();
    }


    @OnClick(R.id.btn_login)
    public void onLoginClick(View v) {
        new SSOLoginSAMLFragmentDialog().show(getSupportFragmentManager(), SSOLoginSAMLFragmentDialog.class.getSimpleName());
    }

    /**
     * Upper-cases only the first character and leaves the rest unchanged. Null or empty input
     * gives "". Example: "x" gives "X", since substring(1) is "".
     */
    public String capitalize(final String line) {
        return TextUtils.isEmpty(line) ? "" : line.substring(0, 1).toUpperCase() + line.substring(1);
    }

    private void autoLogin() {
        attemptAutoLogin();
    }

    /**
     * Returns 200 when a getMe request was started and 401 otherwise; the result is ignored. A
     * missing connection is routed to onNoInternet instead of showError.
     */
    private int attemptAutoLogin() {
        int i = 401;
        if ((App.getInstance().isLoggedIn() && App.getInstance().getCurrentUser().getAccessToken() != null) ||
                App.getInstance().getPreferences().contains("ACCESS_TOKEN")) {

            showProgress();

            Observable<GenericResponse<Account>> call = ApiClient.getInstance().getEndpoints().getMe();
            requests.add(call.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())

                    .subscribe(new Observer<GenericResponse<Account>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof NoInternetException) {
                                onNoInternet();
                            } else {
                                hideProgress();
                                showError(e);
                            }

                        }

                        @Override
                        public void onNext(GenericResponse<Account> accountGenericResponse) {
                            handleResponse(accountGenericResponse);
                        }
                    }));

            i = 200;
        }

        return i;
    }

    /**
     * Logs in the returned account and navigates only when the token check passes afterwards.
     */
    private void handleResponse(GenericResponse<Account> data) {

        App.getInstance().loginUser(data.data);

        if ((App.getInstance().isLoggedIn() && App.getInstance().getCurrentUser().getAccessToken() != null) ||
                App.getInstance().getPreferences().contains("ACCESS_TOKEN")) {
            goToMainActivity();
        }
    }

    /**
     * Passes the launching intent's extras and data on to the main screen, then finishes this one.
     */
    public void goToMainActivity() {
        startActivity(new Intent(getBaseContext(), MainFragmentActivity.class)
                .putExtras(getIntent())
                .setData(getIntent().getData())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * The check here groups differently from attemptAutoLogin: the user must be logged in AND have
     * a token in memory or in preferences. Example: a stored preference token without a logged-in
     * user hides progress and stays on this screen.
     */
    private void onNoInternet() {
        if (App.getInstance().isLoggedIn() && (App.getInstance().getCurrentUser().getAccessToken() != null
                || App.getInstance().getPreferences().contains("ACCESS_TOKEN"))) {
            goToMainActivity();
        } else {
            hideProgress();
        }
    }
}
