/*
 * Asks for an email address and, once it looks valid, passes it to AuthService.resendBadgeEmail,
 * then reacts to the reply events. The request button and arrow are enabled only while the text
 * matches Patterns.EMAIL_ADDRESS. A tap stores the address in enteredEmail before sending.
 * EmailSentEvent moves on to the email-link screen and finishes, while FilterEvent and ItemEvent
 * keep the user here with an error.
 */
package com.zenredor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zenredor.App;
import com.zenredor.api.AuthService;
import com.zenredor.eventbus.badge.FilterEvent;
import com.zenredor.eventbus.badge.ItemEvent;
import com.zenredor.eventbus.badge.EmailSentEvent;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TintHelper;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import org.greenrobot.eventbus.Subscribe;

public class NewLoginBadgeReminderActivity extends NewLoginBaseActivity {

    @Bind(R.id.banner)
    ImageView bannerImage;

    @Bind(R.id.toolbar_request_button)
    TextView requestButton;

    @Bind(R.id.arrow_icon)
    ImageView arrowButton;

    @Bind(R.id.description_text)
    TextView descriptionText;

    @Bind(R.id.email_edit)
    EditText emailEdit;

    @Bind(R.id.error_text)
    TextView errorText;

    /**
     * Set on each request tap and read by the reply handlers, both for the not-found message and
     * for the next screen's extras.
     */
    private String enteredEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login_badge_reminder);

        //Fonts
        FontApplier.applyTypeface(App.fontBold, new TextView[]{requestButton});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{emailEdit, descriptionText, errorText});

        //Text
        requestButton.setText(App.appData.getTranslation().loginRequestBadgeId);
        descriptionText.setText(App.appData.getTranslation().loginBadgeReminderInstructions);
        emailEdit.setHint(App.appData.getTranslation().whiteLabelLoginBadgeAndEmailEmail);

        //Tint
        TintHelper.tintBackgroundDrawable(arrowButton);

        //Banner
        if (!TextUtils.isEmpty(AppConfig.getInstance().getBanner())) {
            App.loadImage(bannerImage, AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);
        }

        //Fire initial button update
        updateRequestButton();
    }

    @OnClick({R.id.toolbar_request_button, R.id.arrow_icon})
    public void onRequestBadgeClick() {
        hideKeyboard();
        showProgress();

        //Send Email
        enteredEmail = emailEdit.getText().toString();
        AuthService.getInstance().resendBadgeEmail(enteredEmail);
    }

    /**
     * Opens the next screen before hiding progress; openEmailLinkScreen also finishes this
     * activity.
     */
    @Subscribe
    public void onEmailLinkSent(EmailSentEvent event) {
        openEmailLinkScreen();
        hideProgress();
    }

    @Subscribe
    public void onEmailNotFound(FilterEvent event) {
        hideProgress();
        showError(App.appData.getTranslation().loginEmailContainerError.replace("[email]", enteredEmail));
    }

    @Subscribe
    public void onRegistrationAlreadyClaimed(ItemEvent event) {
        hideProgress();
        showError(App.appData.getTranslation().loginBadgeError2);
    }

    private void openEmailLinkScreen() {
        Bundle b = new Bundle();
        b.putString("ARGS_ENTERED_EMAIL", enteredEmail);
        // The email was already sent by resendBadgeEmail on this screen, and ARGS_NO_API_CALL is
        // passed as true beside it; the incoming extras are not forwarded.
        b.putBoolean("ARGS_NO_API_CALL", true);

        startActivity(new Intent(this, NewLoginEmailLinkActivity.class).putExtras(b));
        finish();
    }

    private void showError(String text) {
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
    }

    private void updateRequestButton() {
        errorText.setVisibility(View.GONE);
        boolean isEmailFalid = !TextUtils.isEmpty(emailEdit.getText().toString()) && Patterns.EMAIL_ADDRESS.matcher(emailEdit.getText().toString()).matches();
        if (isEmailFalid) {
            requestButton.setEnabled(true);
            arrowButton.setEnabled(true);
        } else {
            requestButton.setEnabled(false);
            arrowButton.setEnabled(false);
        }
    }

    @OnTextChanged(R.id.email_edit)
    void onTextChanged(CharSequence text) {
        updateRequestButton();
    }

    @OnClick(R.id.toolbar_back_button)
    public void onBackClick() {
        onBackPressed();
    }
}
