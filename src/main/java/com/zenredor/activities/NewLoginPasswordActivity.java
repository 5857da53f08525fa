/*
 * Collects a password for an email entered on an earlier screen, starts a login and reacts to its
 * outcome. onCreate reads the email and first name from the launching intent, then fills the bound
 * views with translated texts and the configured banner. A tap on the toolbar login button or the
 * arrow calls AuthService, and the outcome arrives through the @Subscribe handlers. Success shows
 * a confirmation and opens the main screen after a delay. Two failure events show an error, which
 * the next password edit hides. The email-link button hands the same email on to another screen.
 */
package com.zenredor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.api.AuthService;
import com.zenredor.eventbus.badge.MeetingEvent;
import com.zenredor.eventbus.badge.NoteEvent;
import com.zenredor.eventbus.badge.ShareEvent;
import com.zenredor.eventbus.badge.UserEvent;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TintHelper;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import org.greenrobot.eventbus.Subscribe;

public class NewLoginPasswordActivity extends NewLoginBaseActivity {

    @Bind(R.id.greeting_text)
    TextView greetingText;

    @Bind(R.id.description_text)
    TextView descriptionText;

    @Bind(R.id.password_edit)
    EditText passwordEdit;

    @Bind(R.id.email_me_a_link_button)
    TextView emailMeALinkButton;

    @Bind(R.id.hint_text)
    TextView hintText;

    @Bind(R.id.error_text)
    TextView errorText;

    @Bind(R.id.login_success_container)
    View loginSuccessView;

    @Bind(R.id.arrow_icon)
    ImageView arrowButton;

    @Bind(R.id.toolbar_login_button)
    TextView loginButton;

    @Bind(R.id.banner)
    ImageView bannerImage;

    /**
     * The email typed on the previous screen; it is sent with the password and passed on to the
     * email-link screen.
     */
    private String enteredEmail;
    private String userFirstName;

    private int userId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A key missing from the extras falls back to "Unknown"; with no extras at all, both
            // fields stay unset.
            userFirstName = extras.getString("ARGS_USER_FIRST_NAME", "Unknown");
            enteredEmail = extras.getString("ARGS_ENTERED_EMAIL", "Unknown");
        }

        setContentView(R.layout.activity_new_login_password);

        FontApplier.applyTypeface(App.fontBold, new TextView[]{greetingText, loginButton, emailMeALinkButton});

        FontApplier.applyTypeface(App.fontRegular, new TextView[]{passwordEdit, descriptionText, hintText, errorText});

        loginButton.setText(App.appData.getTranslation().utilLogin);
        emailMeALinkButton.setText(App.appData.getTranslation().loginEmailMagicLink);
        hintText.setText(App.appData.getTranslation().loginForgotPassword);
        descriptionText.setText(App.appData.getTranslation().loginInstructions3);
        // The greeting template's [name] placeholder is replaced by the first name, e.g. "Hi
        // [name]" with "Alex" becomes "Hi Alex".
        greetingText.setText(App.appData.getTranslation().newLoginPasswordGreeting.replace("[name]", userFirstName));
        passwordEdit.setHint(App.appData.getTranslation().loginSSOPassword);
        TintHelper.tintBackgroundDrawable(arrowButton);

        // The banner is loaded only when the config gives a non-empty value; otherwise the
        // layout's own image stays.
        if (!TextUtils.isEmpty(AppConfig.getInstance().getBanner())) {
            App.loadImage(bannerImage, AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);
        }
    }

    @OnClick({R.id.toolbar_login_button, R.id.arrow_icon})
    public void onLoginClick() {
        // The keyboard is hidden and progress shown before the request; each result handler below
        // hides the progress again.
        hideKeyboard();
        showProgress();
        // The password is sent exactly as typed, including an empty string.
        AuthService.getInstance().login(enteredEmail, passwordEdit.getText().toString());
    }

    @Subscribe
    public void onLoginOk(UserEvent userEvent) {
        // The user is stored and app data persisted before the success view is shown, so the
        // logged-in state is saved before this screen leaves.
        App.getInstance().loginUser(userEvent.getModel());
        App.getInstance().saveData();

        userId = userEvent.getModel().getUserId();

        hideProgress();
        loginSuccessView.setVisibility(View.VISIBLE);
        // postDelayed runs the runnable on the UI thread after 1500 ms, so the success view stays
        // visible for 1.5 seconds before openMainActivity replaces this screen.
        loginSuccessView.postDelayed(new Runnable() {
            @Override
            public void run() {
                openMainActivity();
            }
        }, 1500);
    }


    @Subscribe
    public void onPostLoginCallsComplete(ShareEvent shareEvent) {
        hideProgress();
        loginSuccessView.setVisibility(View.VISIBLE);
        loginSuccessView.postDelayed(new Runnable() {
            @Override
            public void run() {
                openMainActivity();
            }
        }, 1500);
    }


    @Subscribe
    public void onWrongPassword(NoteEvent noteEvent) {
        hideProgress();
        showError(App.appData.getTranslation().loginPasswordInvalid);
    }


    @Subscribe
    public void onUserNotFound(MeetingEvent meetingEvent) {
        hideProgress();
        showError(App.appData.getTranslation().newLoginUserNotFound);
    }


    private void showError(String errorMessage) {
        errorText.setText(errorMessage);
        errorText.setVisibility(View.VISIBLE);
    }


    @OnTextChanged(R.id.password_edit)
    void onTextChanged(CharSequence s) {
        errorText.setVisibility(View.GONE);
    }


    @OnClick(R.id.toolbar_back_button)
    public void onBackClick() {
        onBackPressed();
    }


    @OnClick(R.id.email_me_a_link_button)
    public void sendLinkClick() {
        // The email goes under the same key that onCreate here reads it from. This screen stays on
        // the back stack beneath the new one.
        Bundle bundle = new Bundle();
        bundle.putString("ARGS_ENTERED_EMAIL", enteredEmail);
        Intent intent = new Intent(NewLoginPasswordActivity.this, NewLoginEmailLinkActivity.class).putExtras(bundle);
        startActivity(intent);
    }


    public void openMainActivity() {
        // Forwards the launch intent's extras and data to the main screen. CLEAR_TOP removes
        // activities above an existing main-screen instance, and finish drops this screen so that
        // back does not return to it.
        Intent i = new Intent(getBaseContext(), MainFragmentActivity.class)
                .putExtras(getIntent())
                .setData(getIntent().getData())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

}
