/*
 * Reads the address and the no-call flag from the intent. It shows a description in which the
 * [email] marker is replaced by that address, and both the button and the toolbar back button go
 * back. When the flag is not true, it shows progress and calls requestPasswordReset. The
 * EmailSentEvent handler only hides that progress, so the text on the screen never changes with
 * the result.
 */
package com.zenredor.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.api.AuthService;
import com.zenredor.eventbus.badge.EmailSentEvent;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TintHelper;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import org.greenrobot.eventbus.Subscribe;

/**
 * "Check your e-mail" screen of login v2 for the address in "ARGS_ENTERED_EMAIL". Unless
 * "ARGS_NO_API_CALL" is true (the mail was already sent, as by the badge reminder), it asks the
 * server to e-mail a login link (requestPasswordReset) first.
 */
public class NewLoginEmailLinkActivity extends NewLoginBaseActivity {

    TextView titleText;
    TextView descriptionText;
    Button goToLoginButton;
    ImageView bannerImage;

    private String enteredEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to making the call when the intent carries no extras.
        boolean noApiCall = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key gives the empty string. With no extras at all, enteredEmail stays
            // null, which the replace below turns into empty text.
            enteredEmail = extras.getString("ARGS_ENTERED_EMAIL", "");
            noApiCall = extras.getBoolean("ARGS_NO_API_CALL", false);
        }

        setContentView(R.layout.activity_new_login_email_link);


        titleText = (TextView) findViewById(R.id.title_text);
        descriptionText = (TextView) findViewById(R.id.description_text);
        goToLoginButton = (Button) findViewById(R.id.go_to_login_button);
        bannerImage = (ImageView) findViewById(R.id.banner);

        FontApplier.applyTypeface(App.fontBold, new TextView[]{titleText, goToLoginButton});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{descriptionText});

        titleText.setText(R.string.login_email_link_title);
        descriptionText.setText(getString(R.string.login_email_link_text).replace("[email]", enteredEmail == null ? "" : enteredEmail));
        goToLoginButton.setText(App.appData.getTranslation().loginBadgeIdRetrieveSuccessButton);

        TintHelper.tintBackgroundDrawable(goToLoginButton);

        if (!TextUtils.isEmpty(AppConfig.getInstance().getBanner())) {
            App.loadImage(bannerImage, AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);
        }

        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };
        // Both controls only go back to the screen that opened this one. No login happens here.
        goToLoginButton.setOnClickListener(back);
        findViewById(R.id.toolbar_back_button).setOnClickListener(back);

        // With no extras, the request still goes out, with a null address.
        if (!noApiCall) {
            showProgress();
            AuthService.getInstance().requestPasswordReset(enteredEmail);
        }
    }

    @Subscribe
    public void onEmailSent(EmailSentEvent event) {
        // The text was already set in onCreate, so the confirmation changes only the progress
        // indicator.
        hideProgress();
    }
}
