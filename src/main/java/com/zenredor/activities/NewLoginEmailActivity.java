/*
 * Takes an e-mail address and keeps Next and the arrow enabled only while it matches the e-mail
 * pattern. A click stores the trimmed address and sends it to verifyEmail2, with progress showing.
 * Each bus reply hides the progress and then does one of three things. It opens the password
 * screen with the event's first name and the stored address. It opens the link screen with
 * ARGS_NO_API_CALL false, so that screen requests the mail itself. Or it shows the not-found text
 * under the field. The handlers use enteredEmail, not the current field contents.
 */
package com.zenredor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.api.AuthService;
import com.zenredor.eventbus.badge.FilterEvent;
import com.zenredor.eventbus.badge.TagEvent;
import com.zenredor.eventbus.badge.TitleEvent;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TintHelper;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import org.greenrobot.eventbus.Subscribe;

/**
 * E-mail step of login v2. verifyEmail2 answers through bus events: a known address opens the
 * password screen with the user's first name, an account without a password gets a login link by
 * e-mail, an unknown address shows an error here.
 */
public class NewLoginEmailActivity extends NewLoginBaseActivity {

    TextView titleText;
    EditText emailEdit;
    TextView errorText;
    ImageView arrowButton;
    TextView nextButton;
    ImageView bannerImage;

    /**
     * Set when Next is clicked, so the reply handlers pass on the address that was checked even if
     * the field was edited while waiting.
     */
    private String enteredEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login_email);


        titleText = (TextView) findViewById(R.id.title_text);
        emailEdit = (EditText) findViewById(R.id.email_edit);
        errorText = (TextView) findViewById(R.id.error_text);
        arrowButton = (ImageView) findViewById(R.id.arrow_icon);
        nextButton = (TextView) findViewById(R.id.toolbar_next_button);
        bannerImage = (ImageView) findViewById(R.id.banner);

        FontApplier.applyTypeface(App.fontBold, new TextView[]{titleText, nextButton});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{emailEdit, errorText});

        titleText.setText(R.string.login_email_title);
        // The Next label comes from the synced translations, while the title comes from a fixed
        // resource.
        nextButton.setText(App.appData.getTranslation().utilLogin);
        emailEdit.setHint(App.appData.getTranslation().whiteLabelLoginBadgeAndEmailEmail);

        TintHelper.tintBackgroundDrawable(arrowButton);

        if (!TextUtils.isEmpty(AppConfig.getInstance().getBanner())) {
            App.loadImage(bannerImage, AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);
        }

        View.OnClickListener nextClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClick();
            }
        };
        nextButton.setOnClickListener(nextClick);
        arrowButton.setOnClickListener(nextClick);
        findViewById(R.id.toolbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Each change hides any shown error and checks the address again.
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Runs once so that Next starts disabled for the empty field.
        updateNextButton();
    }

    private void onNextClick() {
        hideKeyboard();
        showProgress();

        enteredEmail = emailEdit.getText().toString().trim();
        AuthService.getInstance().verifyEmail2(enteredEmail);
    }

    @Subscribe
    public void onEmailVerified(TitleEvent event) {
        hideProgress();
        Bundle bundle = new Bundle();
        bundle.putString("ARGS_USER_FIRST_NAME", event.getName());
        // The bundle is added after the launching extras, so these two keys replace any keys of
        // the same name from the intent.
        bundle.putString("ARGS_ENTERED_EMAIL", enteredEmail);
        // The launching extras go along so the main screen still gets them after the password.
        startActivity(new Intent(this, NewLoginPasswordActivity.class).putExtras(getIntent()).putExtras(bundle));
    }

    /**
     * The account exists but has no password: the link screen sends a login link.
     */
    @Subscribe
    public void onNoPassword(TagEvent event) {
        hideProgress();
        Bundle bundle = new Bundle();
        bundle.putString("ARGS_ENTERED_EMAIL", enteredEmail);
        // False makes the link screen call requestPasswordReset itself. Unlike the password path,
        // the launching extras are not passed on here.
        bundle.putBoolean("ARGS_NO_API_CALL", false);
        startActivity(new Intent(this, NewLoginEmailLinkActivity.class).putExtras(bundle));
    }

    @Subscribe
    public void onEmailNotFound(FilterEvent event) {
        hideProgress();
        // The screen stays open so the address can be corrected, and the next keystroke hides the
        // error again.
        showError(App.appData.getTranslation().newLoginUserNotFound);
    }

    private void showError(String text) {
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
    }

    private void updateNextButton() {
        errorText.setVisibility(View.GONE);
        String email = emailEdit.getText().toString().trim();
        boolean isEmailValid = !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        nextButton.setEnabled(isEmailValid);
        arrowButton.setEnabled(isEmailValid);
    }
}
