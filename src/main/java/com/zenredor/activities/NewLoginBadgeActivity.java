/*
 * Lets a user enter a badge id, sends it for verification and picks the next screen by which event
 * answers. onCreate styles and labels the views and keeps login disabled until the field has text.
 * A login tap stores the text in badgeId and calls verifyBadge2, and progress stays up until a
 * subscribed handler, here or in the base class, hides it. LocationEvent opens account creation
 * with the stored id, DetailEvent runs navigateToNextStep, and PhotoEvent or ItemEvent show a
 * translated error.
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
import com.zenredor.NRwhitelabel.NRWhiteLabelMainActivity;
import com.zenredor.api.AuthService;
import com.zenredor.eventbus.badge.DetailEvent;
import com.zenredor.eventbus.badge.ItemEvent;
import com.zenredor.eventbus.badge.LocationEvent;
import com.zenredor.eventbus.badge.PhotoEvent;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TintHelper;
import com.zenredor.whitelabel.WhiteLabelMainActivity;
import com.zenredor.whitelabel.WhiteLabelSSOLoginPassActivity;
import com.zenredor.whitelabel.WhiteLabelSSOSAMLActivity;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import org.greenrobot.eventbus.Subscribe;

public class NewLoginBadgeActivity extends NewLoginBaseActivity {

    @Bind(R.id.banner)
    ImageView bannerImage;

    @Bind(R.id.toolbar_login_button)
    TextView loginButton;

    @Bind(R.id.description_text)
    TextView descriptionText;

    @Bind(R.id.badge_edit)
    EditText badgeEdit;

    @Bind(R.id.already_claimed_hint_text)
    TextView alreadyClaimedHintText;

    @Bind(R.id.go_to_login_button)
    TextView goToLoginButton;

    @Bind(R.id.dont_know_badge_hint_text)
    TextView dontKnowBadgeHintText;

    @Bind(R.id.request_reminder_button)
    TextView contactSupportButton;

    @Bind(R.id.already_have_badge_hint_text)
    TextView alreadyHaveBadgeHintText;

    @Bind(R.id.scan_badge_button)
    TextView scanBadgeButton;

    @Bind(R.id.error_text)
    TextView errorText;

    @Bind(R.id.arrow_icon)
    ImageView arrowButton;

    /**
     * Holds the id sent by the last login tap; it is read later when the LocationEvent reply
     * arrives, since nothing from the event itself is used.
     */
    private String badgeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login_badge);

        //Fonts
        FontApplier.applyTypeface(App.fontBold, new TextView[]{goToLoginButton, contactSupportButton, scanBadgeButton, loginButton});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{badgeEdit, descriptionText, errorText, alreadyClaimedHintText,
                alreadyHaveBadgeHintText, dontKnowBadgeHintText});

        //Text
        loginButton.setText(App.appData.getTranslation().utilLogin);
        contactSupportButton.setText(App.appData.getTranslation().loginRequestBadgeReminder);
        scanBadgeButton.setText(App.appData.getTranslation().newLoginEnterBadgeScan);
        goToLoginButton.setText(App.appData.getTranslation().loginInstead);
        alreadyClaimedHintText.setText(App.appData.getTranslation().loginAccountAlready);
        alreadyHaveBadgeHintText.setText(App.appData.getTranslation().newLoginEnterBadgeAlreadyHave);
        dontKnowBadgeHintText.setText(App.appData.getTranslation().loginForgotBadgeId);
        descriptionText.setText(App.appData.getTranslation().loginBadgeIdInstructions);
        badgeEdit.setHint(App.appData.getTranslation().loginBadgeRegistration);

        //Tint
        TintHelper.tintBackgroundDrawable(arrowButton);

        //Banner
        if (!TextUtils.isEmpty(AppConfig.getInstance().getBanner())) {
            // The banner is loaded only when the config gives a non-empty value; otherwise the
            // ImageView keeps what the layout supplies.
            App.loadImage(bannerImage, AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);
        }

        //Fire initial button update
        updateLoginButton();
    }

    @OnClick({R.id.toolbar_login_button, R.id.arrow_icon})
    public void onLoginClick() {
        // Progress stays visible until one of the subscribed handlers hides it.
        hideKeyboard();
        showProgress();

        //Send Badge
        badgeId = badgeEdit.getText().toString();
        AuthService.getInstance().verifyBadge2(badgeId);
    }

    /**
     * Opens account creation before hiding progress; this activity is not finished, so backing out
     * of the next screen returns here.
     */
    @Subscribe
    public void onBadgeVerified(LocationEvent event) {
        openCreateAccount();
        hideProgress();
    }

    @Subscribe
    public void onBadgeNotFound(PhotoEvent event) {
        hideProgress();
        showError(App.appData.getTranslation().loginBadgeError1);
    }

    /**
     * Unlike the other handlers, this one leaves the screen: navigateToNextStep finishes the
     * activity on every branch.
     */
    @Subscribe
    public void onBadgeClaimedNoPasswordCeated(DetailEvent detailEvent) {
        hideProgress();
        navigateToNextStep();
    }

    @Subscribe
    public void onBadgeAlreadyClaimed(ItemEvent event) {
        hideProgress();
        showError(App.appData.getTranslation().loginBadgeError2);
    }

    private void openCreateAccount() {
        Bundle b = new Bundle();
        // The id goes under ARGS_BADGE_ID as the only extra; the incoming intent's extras are not
        // forwarded on this route.
        b.putString("ARGS_BADGE_ID", badgeId);

        startActivity(new Intent(this, NewLoginCreateAccountActivity.class).putExtras(b));
    }

    private void showError(String text) {
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on creation and after each edit. It hides any shown error and enables only loginButton,
     * using TextUtils.isEmpty, which checks length, not content: an empty field disables it, while
     * a single space enables it.
     */
    private void updateLoginButton() {
        errorText.setVisibility(View.GONE);
        boolean isEmailFalid = !TextUtils.isEmpty(badgeEdit.getText().toString());
        if (isEmailFalid) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @OnTextChanged(R.id.badge_edit)
    void onTextChanged(CharSequence text) {
        updateLoginButton();
    }

    @OnClick(R.id.toolbar_back_button)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.go_to_login_button)
    void loginClick() {
        // Carries this activity's incoming extras to the email login screen and finishes, so back
        // does not return here.
        startActivity(new Intent(this, NewLoginEmailActivity.class).putExtras(getIntent()));
        finish();
    }

    @OnClick(R.id.request_reminder_button)
    void requestReminderClick() {
        // Unlike loginClick, this does not finish, so back from the reminder screen returns here.
        startActivity(new Intent(this, NewLoginBadgeReminderActivity.class).putExtras(getIntent()));
    }

    /**
     * Picks the follow-up screen from AppConfig. Without white label it is GripLoginPassActivity.
     * With white label and SSO, the protocol decides between the SAML and login-pass screens. With
     * white label but no SSO, socialFirst picks NRWhiteLabelMainActivity over
     * WhiteLabelMainActivity. Each branch forwards the incoming extras and finishes.
     */
    private void navigateToNextStep() {
        final boolean whiteLabel = AppConfig.getInstance().isWhiteLabel;
        final boolean socialFirst = AppConfig.getInstance().isSocialFirstEnabled();
        final boolean sso = AppConfig.getInstance().isSso();
        final String ssoType = AppConfig.getInstance().getSsoProtocol();

        if (whiteLabel) {
            if (sso) {
                final String ssoProtocol = ssoType;
                // A null protocol is tested before equals and falls to the login-pass screen, as
                // does any value other than exactly "saml", such as "SAML".
                if (ssoProtocol != null && ssoProtocol.equals("saml")) {
                    startActivity(new Intent(this, WhiteLabelSSOSAMLActivity.class).putExtras(getIntent()));
                    finish();
                } else {
                    startActivity(new Intent(this, WhiteLabelSSOLoginPassActivity.class).putExtras(getIntent()));
                    finish();
                }
            } else {
                if (!socialFirst) {
                    final Intent intent = new Intent(this, WhiteLabelMainActivity.class);
                    startActivity(intent.putExtras(getIntent()));
                    finish();
                } else {
                    final Intent intent = new Intent(this, NRWhiteLabelMainActivity.class);
                    startActivity(intent.putExtras(getIntent()));
                    finish();
                }
            }
        } else {
            startActivity(new Intent(this, GripLoginPassActivity.class).putExtras(getIntent()));
            finish();
        }
    }
}
