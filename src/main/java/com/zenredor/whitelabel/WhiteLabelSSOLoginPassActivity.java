/*
 * Shows a credential form for SSO login, sends the entered username and password to the server,
 * and on success records the account and moves on to the social media connect screen. onCreate
 * builds every text from translations and AppConfig and attaches one TextWatcher to both fields;
 * each edit hides the error and re-checks the form. onCreate also tries an automatic login through
 * getMe whenever a token is already held. That response logs the user in and goes straight to the
 * main screen. A manual login goes through handleLogin, which identifies the user in Mixpanel and
 * stores the account and token before navigating.
 */
package com.zenredor.whitelabel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.activities.BadgeRetrievalActivity;
import com.zenredor.activities.BaseActivityNew;
import com.zenredor.util.DialogHelper;
import com.zenredor.util.AppConfig;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.postmodels.SsoLoginRequest;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This screen enables whitelabelled customers to perform SSO login using their external login credentials
 * Uses a proprietary server to perform the authentication check using the login credentials provided by the user
 */
public class WhiteLabelSSOLoginPassActivity extends BaseActivityNew {

    private static final String TAG = WhiteLabelSSOLoginPassActivity.class.getSimpleName();


    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.description)
    TextView description;
    @Bind(R.id.btn_login)
    Button loginButton;
    @Bind(R.id.email)
    EditText email;
    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.error_tv)
    TextView errorText;
    @Bind(R.id.banner)
    ImageView bannerImage;
    @Bind(R.id.badge_retrieve_button)
    TextView badgeRecoveryButton;


    /**
     * Copied from the account's current container id in handleLogin just before navigating away.
     */
    private int containerId;

    private String emptyText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_proprietary);

        FontApplier.applyTypeface(App.fontBold, title, loginButton, badgeRecoveryButton);
        FontApplier.applyTypeface(App.fontRegular, description, errorText, email, password);

        setupTexts();

        // One shared watcher serves both fields, so an edit to either re-validates both together.
        email.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);

        // The banner is loaded only when the config has a non-empty banner value; otherwise the
        // layout's own image stays.
        if (!TextUtils.isEmpty(AppConfig.getInstance().getBanner())) {
            App.loadImage(bannerImage, AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);
        }

        // Runs on every creation. When a token is held it shows progress and may leave this screen
        // before the user types anything.
        autoLogin();

        disableTextSelectionMenu(email);
        disableTextSelectionMenu(password);
    }

    /**
     * Title and description prefer the translation keyed by the config's login badge header and
     * description, and fall back to string resources when that translation is empty. It then sets
     * the button label, the hints, the error message and the underlined badge retrieval link.
     */
    private void setupTexts() {
        if (AppConfig.getInstance() != null) {
            if (TextUtils.isEmpty(App.appData.getTranslation().getString(AppConfig.getInstance().getLoginBadgeHeader()))) {
                title.setText(getResources().getString(R.string.grip_login_header));
            } else {
                title.setText(App.appData.getTranslation().getString(AppConfig.getInstance().getLoginBadgeHeader()));
            }

            if (TextUtils.isEmpty(App.appData.getTranslation().getString(AppConfig.getInstance().getLoginBadgeDescription()))) {
                // The resource fallback replaces [community_name], while a translated description
                // goes through buildDescription, which replaces [app_name] instead.
                description.setText(getResources().getString(R.string.grip_login_description).replace("[community_name]", AppConfig.getInstance().appName));
            } else {
                description.setText(buildDescription());
                // Without LinkMovementMethod, the ClickableSpan that buildDescription may add
                // would not receive taps.
                description.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        loginButton.setText(App.appData.getTranslation().whiteLabelBadgeIdLandingScreenLoginButton);

        // The same metadata condition decides in validateForm whether the field must hold a
        // well-formed email address.
        if(AppConfig.getInstance().ssoMetadata != null && AppConfig.getInstance().ssoMetadata.isValidEmailRequired()) {
            email.setHint(App.appData.getTranslation().loginSSOEmail);
        }else {
            email.setHint(App.appData.getTranslation().loginSSOLoginHint);
        }

        password.setHint(App.appData.getTranslation().loginSSOPassword);
        // The message is set once here; afterwards only its visibility is toggled, by the watcher
        // and by onLoginClick.
        errorText.setText(App.appData.getTranslation().loginErrorGeneral);


        //build the badge retrieval text
        String badgeRetrieveWording = App.appData.getTranslation().loginBadgeIdRetrieveLink;
        String badgeRetrieveLink = App.appData.getTranslation().loginBadgeIdRetrieveLinkPressHere;
        String badgeFullTxt = badgeRetrieveWording + badgeRetrieveLink;

        SpannableStringBuilder str = new SpannableStringBuilder(badgeFullTxt);
        UnderlineSpan very = new UnderlineSpan();
        // The underline covers the trailing link text. With wording "Lost badge? "
        // (12 chars) and link "Press here" (10), the span is 12..22.
        int firstIndex = badgeFullTxt.lastIndexOf(badgeRetrieveLink);
        int lastIndex = badgeFullTxt.lastIndexOf(badgeRetrieveLink);

        // lastIndexOf finds the appended copy even when the wording itself contains the link text,
        // so only the trailing link gets underlined.
        str.setSpan(very, firstIndex, lastIndex + badgeRetrieveLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        badgeRecoveryButton.setText(str);
    }

    /**
     * Turns the first anchor with class event-link into its plain label, coloured with the config
     * colour, which opens the anchor's href when tapped. Example: in See <a class="event-link"
     * href="u">terms</a>. the anchor starts at 4. Inside the anchor the url runs from 28 to 29,
     * giving u, and the label runs from 31 to 36, giving terms. The result is "See terms." with
     * spans over 4..9.
     */
    private Spannable buildDescription() {
        String desc = App.appData.getTranslation().getString(AppConfig.getInstance().getLoginBadgeDescription()).replace("[app_name]", AppConfig.getInstance().appName);
        Spannable ss;
        try {
            if (desc.contains("<a class=\"event-link\"")) {
                ///detect if there's an hypertext
                int startingIndex = desc.indexOf("<a class=\"event-link\"");
                int endingIndex = desc.indexOf("</a>") + "</a>".length();
                String link = desc.substring(startingIndex, endingIndex);

                // This assumes href follows the class attribute with exactly this spacing; the
                // offset is counted from the start of the anchor.
                int startUrl = "<a class=\"event-link\" href=\"".length();
                // The minus one drops the closing quote that sits just before '>'.
                int endUrl = link.indexOf(">") - 1;
                final String url = link.substring(startUrl, endUrl);

                int startLabel = link.indexOf(">") + 1;
                int endLabel = link.indexOf("</a>");
                String label = link.substring(startLabel, endLabel);

                // The label takes the anchor's place at the same start index, so startingIndex
                // stays valid in the shortened text.
                desc = desc.replace(link, label);
                ss = new SpannableStringBuilder(desc);
                ss.setSpan(new ForegroundColorSpan(AppConfig.getInstance().getColor()), startingIndex, startingIndex + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }

                    @Override
                    public void onClick(View textView) {
                        openUrl(url);
                    }
                };
                ss.setSpan(clickableSpan, startingIndex, startingIndex + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss = new SpannableStringBuilder(desc);
            }

        } catch (Exception e) {
            ss = new SpannableStringBuilder(desc);
        }

        return ss;
    }

    /**
     * Opens the link with ACTION_VIEW. A failure such as no app able to handle it is printed and
     * swallowed, so a tap then does nothing visible.
     */
    private void openUrl(String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Hides an error left by a previous failed attempt as soon as the user edits, then updates
        // the button state.
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            errorText.setVisibility(View.GONE);

            validateForm();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * The field is always sent as "username", even when the hint asks for an email. Protocol and
     * IdP name come from the config. On a 2xx response handleLogin runs. On a non-2xx response the
     * generic error text is shown. On a network failure showError handles the throwable.
     */
    @OnClick(R.id.btn_login)
    public void onLoginClick(View v) {
        hideKeyboard();
        showProgress();

        Map<String, String> params = new HashMap<>();
        params.put("username", email.getText().toString());
        params.put("password", password.getText().toString());

        SsoLoginRequest request = new SsoLoginRequest(AppConfig.getInstance().getSsoProtocol(), AppConfig.getInstance().getSsoIdpName(), params);

        ApiClient.getInstance().getEndpoints().loginWithSSO(request).enqueue(new Callback<GenericResponse<Account>>() {
            @Override
            public void onResponse(Call<GenericResponse<Account>> call, Response<GenericResponse<Account>> response) {
                if (response.isSuccessful()) {
                    // The body's data may be null; handleLogin then shows an error dialog.
                    handleLogin(response.body().data);
                } else {
                    hideProgress();
                    errorText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<Account>> call, Throwable t) {
                hideProgress();
                showError(t);
                t.printStackTrace();
            }
        });
    }

    /**
     * Order matters. Mixpanel identify, alias and the people properties come first; a failure
     * while building the properties is printed, and login still continues. Then the user is logged
     * in and saved, the token is persisted, and the screen navigates. Progress is left showing
     * because this activity finishes.
     */
    public void handleLogin(Account au) {

        if (au != null) {

            MixpanelAPI mixpanel = MixpanelAPI.getInstance(this, AppConfig.getInstance().getMixpanelKey());
            mixpanel.getPeople().identify(String.valueOf(au.getUserId()));
            mixpanel.alias(String.valueOf(au.getUserId()), null);

            try {
                JSONObject props = new JSONObject();
                props.put("$email", au.getEmail());
                props.put("$name", au.getName());
                props.put("$distinct_id", au.getUserId());

                mixpanel.getPeople().set(props);
            } catch (Exception e) {
                e.printStackTrace();
            }

            App.getInstance().loginUser(au);
            App.getInstance().saveData();

            saveAccessToken(au.getAccessToken());

            containerId = au.getCurrentContainerId();

            goToSocialMediaConnect(au);

        } else {
            hideProgress();
            DialogHelper.showErrorDialog((Activity) WhiteLabelSSOLoginPassActivity.this, false, null);
        }
    }

    /**
     * The ACCESS_TOKEN key is the one attemptAutoLogin checks, so after one login a later creation
     * of this screen logs in automatically. commit writes synchronously before navigation starts.
     */
    public void saveAccessToken(String accessToken) {
        SharedPreferences.Editor preferencesEditor = App.getInstance().getPreferences().edit();
        preferencesEditor.putString("ACCESS_TOKEN", accessToken);
        preferencesEditor.commit();
    }

    /**
     * Forwards the launching intent's extras and data, so the main screen receives whatever this
     * screen was opened with; finish removes this screen from the back stack.
     */
    public void goToMainActivity() {
        startActivity(new Intent(getBaseContext(), MainFragmentActivity.class)
                .putExtras(getIntent())
                .setData(getIntent().getData())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    public void goToSocialMediaConnect(Account au) {
        Intent intent = new Intent(this, SocialMediaConnectActivity.class);
        // The user is set on the app before the next screen starts, so it is in place when that
        // screen reads it.
        App.getInstance().setUser(au);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void validateForm() {

        boolean validEmail = AppConfig.getInstance().ssoMetadata != null &&
                AppConfig.getInstance().ssoMetadata.isValidEmailRequired() ? !TextUtils.isEmpty(email.getText().toString()) && Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches() : true;
        boolean validPass = !TextUtils.isEmpty(password.getText().toString());

        if (validEmail && validPass) {
            loginButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            loginButton.setEnabled(true);
        } else {
            loginButton.setTextColor(getResources().getColor(R.color.text_grey));
            loginButton.setEnabled(false);
        }
    }

    private void autoLogin() {
        attemptAutoLogin();
    }

    /**
     * Returns 200 when a getMe request was started and 401 otherwise; autoLogin ignores the value.
     * A request starts if the user is logged in with a token, or if preferences hold ACCESS_TOKEN.
     */
    private int attemptAutoLogin() {
        int i = 401;
        if ((App.getInstance().isLoggedIn() && App.getInstance().getCurrentUser().getAccessToken() != null) ||
                App.getInstance().getPreferences().contains("ACCESS_TOKEN")) {

            showProgress();
            Observable<GenericResponse<Account>> call = ApiClient.getInstance().getEndpoints().getMe();
            // The work runs on a new thread, and results arrive on the main thread so the
            // callbacks can touch views and start activities.
            requests.add(call.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GenericResponse<Account>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            showError(e);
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
     * Logs in whatever account the response carries and hides progress. It navigates only if the
     * same token check as attemptAutoLogin passes afterwards; otherwise the form stays usable.
     */
    private void handleResponse(GenericResponse<Account> data) {

        App.getInstance().loginUser(data.data);

        hideProgress();

        if ((App.getInstance().isLoggedIn() && App.getInstance().getCurrentUser().getAccessToken() != null) ||
                App.getInstance().getPreferences().contains("ACCESS_TOKEN")) {
            goToMainActivity();
        }
    }

    @OnClick(R.id.badge_retrieve_button)
    public void badgeRecoveryClick(View v) {
        openBadgeRetrieval();
    }

    /**
     * This screen is not finished here, so going back from badge retrieval returns to the form.
     */
    public void openBadgeRetrieval() {
        startActivity(new Intent(getBaseContext(), BadgeRetrievalActivity.class));
    }
}
