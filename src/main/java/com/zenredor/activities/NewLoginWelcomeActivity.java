/*
 * Serves as the entry screen of the login flow, showing translated texts and an optional banner.
 * It offers login, claiming an account and registering on the web. Login and claim start the next
 * screens and forward this activity's intent extras to them. If a stored user or access token
 * already exists, onCreate ends by jumping straight to the main screen and finishing.
 */
package com.zenredor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.util.AppConfig;
import com.zenredor.util.TintHelper;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

public class NewLoginWelcomeActivity extends BaseActivityNew {

    @Bind(R.id.login_button)
    Button loginButton;

    @Bind(R.id.claim_account_button)
    TextView claimAccountButton;

    @Bind(R.id.register_button)
    TextView registerButton;

    @Bind(R.id.logo_image)
    ImageView logoImage;

    @Bind(R.id.welcome_text)
    TextView welcomeText;

    @Bind(R.id.description_text)
    TextView descriptionText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);

        FontApplier.applyTypeface(App.fontBold, new TextView[]{claimAccountButton, loginButton, registerButton});
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{welcomeText, descriptionText});

        loginButton.setText(App.appData.getTranslation().utilLogin);
        claimAccountButton.setText(App.appData.getTranslation().loginClaimWithBadgeId);
        registerButton.setText(App.appData.getTranslation().newLoginRegisterOnWebsiteButtonText);

        // The [app_name] placeholder in the title template is replaced by the configured app name.
        welcomeText.setText(App.appData.getTranslation().swipeScreenNoCommunitiesTitle.replace("[app_name]", AppConfig.getInstance().appName));

        // The configured description key is looked up in the translations. An empty result falls
        // back to the bundled string resource, whose placeholder is [community_name] rather than
        // [app_name]. For example, with appName "Club", "Welcome to [community_name]" becomes
        // "Welcome to Club".
        if (TextUtils.isEmpty(App.appData.getTranslation().getString(AppConfig.getInstance().getLoginBadgeDescription()))) {
            descriptionText.setText(getResources().getString(R.string.grip_login_description).replace("[community_name]", AppConfig.getInstance().appName));
        } else {
            descriptionText.setText(App.appData.getTranslation().getString(AppConfig.getInstance().getLoginBadgeDescription()).replace("[app_name]", AppConfig.getInstance().appName));
        }

        TintHelper.tintBackgroundDrawable(loginButton);

        if (!TextUtils.isEmpty(AppConfig.getInstance().getBanner())) {
            App.loadImage(logoImage, AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);
        }

        // Check if we already have a user
        if ((App.getInstance().isLoggedIn() && App.getInstance().getCurrentUser().getUserId() != 0) || App.getInstance().getPreferences().contains("ACCESS_TOKEN")) {
            // Either a logged-in user with a non-zero id or a saved ACCESS_TOKEN preference counts
            // as logged in. The check runs after the views are set up, so the screen is built even
            // when it is left at once.
            openMainActivity();
        }
    }


    @OnClick(R.id.register_button)
    public void registerClick() {
        try {
            // Opens a fixed web page in whichever app handles ACTION_VIEW. If none can,
            // startActivity throws; the exception is only printed, so the tap does nothing.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://www.google.com"));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick(R.id.claim_account_button)
    public void claimAccountClick() {
        // Forwarding the launch intent's extras carries whatever this screen received on into the
        // claim flow.
        startActivity(new Intent(this, NewLoginBadgeActivity.class).putExtras(getIntent()));
    }


    @OnClick(R.id.login_button)
    void loginClick() {
        startActivity(new Intent(this, NewLoginEmailActivity.class).putExtras(getIntent()));
    }


    /**
     * Passes on the launch intent's extras and data. CLEAR_TOP clears activities above an existing
     * main-screen instance, and finish removes the welcome screen from the back stack.
     */
    public void openMainActivity() {
        Intent i = new Intent(getBaseContext(), MainFragmentActivity.class)
                .putExtras(getIntent())
                .setData(getIntent().getData())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

}
