/*
 * Collects an e-mail address and a password for the badge id passed in the intent. The create
 * button and the arrow are enabled only while the pair is valid, and a click sends it with
 * createAccount. Results come back as bus events. The account-created handler logs in with the
 * same fields. The login-ok handler stores the account, saves the session and opens the main
 * screen. Each failure handler hides the progress and shows a translated error under the fields.
 * The fields are read again at each step, so the login uses whatever they hold when the created
 * event arrives.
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
import com.zenredor.MainFragmentActivity;
import com.zenredor.api.AuthService;
import com.zenredor.eventbus.badge.ListEvent;
import com.zenredor.eventbus.badge.MeetingEvent;
import com.zenredor.eventbus.badge.NoteEvent;
import com.zenredor.eventbus.badge.ProfileEvent;
import com.zenredor.eventbus.badge.UserEvent;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TintHelper;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import org.greenrobot.eventbus.Subscribe;

/**
 * Account creation of login v2 for a verified badge (extra "ARGS_BADGE_ID"): e-mail and password
 * are sent with the badge id (createAccount); once created, the user is logged in with them and
 * the main screen opens.
 */
public class NewLoginCreateAccountActivity extends NewLoginBaseActivity {

    TextView titleText;
    EditText emailEdit;
    EditText passwordEdit;
    TextView errorText;
    ImageView arrowButton;
    TextView createButton;
    ImageView bannerImage;

    private String badgeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras or without the key, badgeId stays null and is passed to createAccount as
        // it is.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            badgeId = extras.getString("ARGS_BADGE_ID");
        }

        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_new_login_create_account);


        titleText = (TextView) findViewById(R.id.title_text);
        emailEdit = (EditText) findViewById(R.id.email_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        errorText = (TextView) findViewById(R.id.error_text);
        arrowButton = (ImageView) findViewById(R.id.arrow_icon);
        createButton = (TextView) findViewById(R.id.toolbar_create_button);
        bannerImage = (ImageView) findViewById(R.id.banner);

        FontApplier.applyTypeface(App.fontBold, new TextView[]{titleText, createButton});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{emailEdit, passwordEdit, errorText});

        titleText.setText(R.string.login_create_account_title);
        createButton.setText(R.string.login_create_account);
        // The hints come from the synced translations in the session store, while the title and
        // the button use fixed string resources.
        emailEdit.setHint(App.appData.getTranslation().whiteLabelLoginBadgeAndEmailEmail);
        passwordEdit.setHint(App.appData.getTranslation().loginSSOPassword);

        TintHelper.tintBackgroundDrawable(arrowButton);

        // With placeholder false, the banner view keeps its layout picture while loading, and a
        // failed load shows the placeholder picture.
        if (!TextUtils.isEmpty(AppConfig.getInstance().getBanner())) {
            App.loadImage(bannerImage, AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);
        }

        // The toolbar button and the arrow share one listener, so both start the same request.
        View.OnClickListener createClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCreateClick();
            }
        };
        createButton.setOnClickListener(createClick);
        arrowButton.setOnClickListener(createClick);
        findViewById(R.id.toolbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Any change in either field checks the pair again and hides any error that is showing.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCreateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        emailEdit.addTextChangedListener(watcher);
        passwordEdit.addTextChangedListener(watcher);

        // Runs once here so that the buttons start disabled while both fields are empty.
        updateCreateButton();
    }

    private void onCreateClick() {
        hideKeyboard();
        showProgress();
        // The e-mail is trimmed, but the password is sent as typed, with any spaces. The progress
        // stays up until one of the handlers below hides it.
        AuthService.getInstance().createAccount(emailEdit.getText().toString().trim(), passwordEdit.getText().toString(), badgeId);
    }

    /**
     * Created: log in with the same e-mail and password.
     */
    @Subscribe
    public void onAccountCreated(ProfileEvent event) {
        // Progress is not hidden here, so it keeps showing through the login until a login result
        // event hides it.
        AuthService.getInstance().login(emailEdit.getText().toString().trim(), passwordEdit.getText().toString());
    }

    @Subscribe
    public void onRegistrationNotFound(ListEvent event) {
        hideProgress();
        // Runs when the bus delivers a ListEvent, the reply for a badge registration that was not
        // found.
        showError(App.appData.getTranslation().loginBadgeError1);
    }

    @Subscribe
    public void onLoginOk(UserEvent userEvent) {
        // The account goes into the session store and is saved to disk before the main screen
        // starts, so it survives a restart.
        App.getInstance().loginUser(userEvent.getModel());
        App.getInstance().saveData();
        hideProgress();

        // The launching extras and data go along so a deep link still reaches the main screen.
        // CLEAR_TOP closes the screens above a main screen that is already running.
        startActivity(new Intent(getBaseContext(), MainFragmentActivity.class)
                .putExtras(getIntent())
                .setData(getIntent().getData())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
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

    private void showError(String text) {
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
    }

    private void updateCreateButton() {
        errorText.setVisibility(View.GONE);
        String email = emailEdit.getText().toString().trim();
        boolean isValid = !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
                && !TextUtils.isEmpty(passwordEdit.getText().toString());
        createButton.setEnabled(isValid);
        arrowButton.setEnabled(isValid);
    }
}
