/*
 * Launch screen: it makes sure an app configuration is in place, runs an optional data sync off
 * the main thread, then hands off to a login or main screen. onCreate prefers the stored
 * configuration and falls back to a server fetch when none exists or loading it throws. Both paths
 * end in runBackgroundInit, and the task's onPostExecute calls navigateToNextScreen, which picks
 * the next activity from the configuration's white-label, SSO, login-version and social-first
 * settings. A spinner tinted with the configured color runs while this happens.
 */
package com.zenredor;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenredor.NRwhitelabel.NRWhiteLabelMainActivity;
import com.zenredor.activities.BaseActivityNew;
import com.zenredor.activities.GripLoginPassActivity;
import com.zenredor.activities.NewLoginWelcomeActivity;
import com.zenredor.util.AppConfig;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.NoInternetException;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.AppConfigResponse;
import com.zenredor.util.translation.BackgroundDataSync;
import com.zenredor.whitelabel.WhiteLabelMainActivity;
import com.zenredor.whitelabel.WhiteLabelSSOLoginPassActivity;
import com.zenredor.whitelabel.WhiteLabelSSOSAMLActivity;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LauncherMainActivity extends BaseActivityNew {


    @Bind(R.id.spinner_animation_view)
    GifImageView animationIv;

    @Bind(R.id.loading_text)
    TextView loadingText;

    @Bind(R.id.sponsor_image_iv)
    ImageView handsImageView;

    /**
     * Holds the spinner drawable that startLoadingAnimation creates and starts.
     */
    private GifDrawable gifDrawable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher_main);

        // Must follow setContentView, because the binder looks the views up in the inflated layout
        // and fails on any missing id.
        ButterKnife.bind(this);

        // Runs before any configuration is merged or fetched, so it works from whatever the shared
        // AppConfig instance holds at this point.
        attachSession();

        // A stored configuration skips the network entirely; an exception from load, merge or
        // refreshColor drops to the fetch path instead.
        if (com.zenredor.util.AppConfig.exists()) {
            try {
                com.zenredor.util.AppConfig.getInstance().merge(AppConfig.load());
                com.zenredor.util.AppConfig.getInstance().refreshColor();
                runBackgroundInit();

            } catch (Exception e) {
                fetchConfig();
            }
        } else {
            fetchConfig();
        }

        // The fetch callback only runs after onCreate returns, so on the fetch path the tint uses
        // the color held before the fetch; on the stored path it uses the merged color.
        startLoadingAnimation();
    }


    private void startLoadingAnimation() {
        loadingText.setText(App.appData.getTranslation().splashLoadingText);
        FontApplier.applyTypeface(App.fontBold, loadingText);
        try {
            this.gifDrawable = new GifDrawable(getAssets(), "new_spinner_animation.gif");
            gifDrawable.setCornerRadius(20000.0F);

            animationIv.setImageDrawable(gifDrawable);
            // SRC_ATOP keeps each pixel's alpha and replaces its color, so both the spinner and
            // the sponsor image take the configured color.
            gifDrawable.setColorFilter(com.zenredor.util.AppConfig.getInstance().getColor(), PorterDuff.Mode.SRC_ATOP);
            handsImageView.setColorFilter(com.zenredor.util.AppConfig.getInstance().getColor(), PorterDuff.Mode.SRC_ATOP);
            // Start the animation
            gifDrawable.start();
        } catch (Exception e) {
            // A failure here, such as a missing asset, only loses the animation; navigation does
            // not depend on it.
            e.printStackTrace();
        }
    }


    /**
     * Every outcome except NoInternetException ends in runBackgroundInit, so navigation still
     * happens with whatever configuration is held. A no-internet failure shows the no-connection
     * UI and stops there until onRetry calls this again.
     */
    public void fetchConfig() {
        ApiClient.getInstance().getEndpoints().configCall().enqueue(new Callback<GenericResponse<AppConfigResponse>>() {
            @Override
            public void onResponse(Call<GenericResponse<AppConfigResponse>> call, Response<GenericResponse<AppConfigResponse>> response) {
                if (!response.isSuccessful()) {
                    attachSession();
                    runBackgroundInit();
                } else {
                    // A successful response is turned into a configuration, then merged into the
                    // shared instance and saved; if either step throws, resources are reloaded
                    // from the current instance.
                    AppConfig appConfig = com.zenredor.util.AppConfig.fromResponse(response.body().data.getApplication());
                    try {
                        com.zenredor.util.AppConfig.getInstance().merge(appConfig);
                        com.zenredor.util.AppConfig.save();
                    } catch (Exception e) {
                        attachSession();
                    }

                    // Runs whether or not the merge and save succeeded.
                    runBackgroundInit();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<AppConfigResponse>> call, Throwable t) {
                if (t instanceof NoInternetException) {
                    showNoConnection();
                }  else {
                    runBackgroundInit();
                }
            }
        });
    }


    private void runBackgroundInit() {
        runInitTask();
    }


    private void runInitTask() {
        // doInBackground runs off the main thread, so the sync can block there, while
        // onPostExecute runs on the main thread, where starting activities is allowed.
        new AsyncTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // When no sync is needed, the task finishes at once and navigation follows almost
                // immediately.
                if (App.appData.shouldSync()) {
                    BackgroundDataSync.getInstance().sync();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                navigateToNextScreen();
                hideProgress();

            }
        }.execute();
    }

    private void attachSession() {
        AppConfig.getInstance().loadResources(this);
    }


    /**
     * For example, a white-label config with SSO and protocol "saml" opens
     * WhiteLabelSSOSAMLActivity. White label without SSO and with login version 2 opens
     * NewLoginWelcomeActivity, whatever the social-first setting. Each branch forwards the launch
     * intent's extras and finishes, so Back does not return here.
     */
    private void navigateToNextScreen() {

        boolean isWhiteLabel = com.zenredor.util.AppConfig.getInstance().isWhiteLabel;
        boolean isSocialFirst = com.zenredor.util.AppConfig.getInstance().isSocialFirstEnabled();
        boolean isSSO = com.zenredor.util.AppConfig.getInstance().isSso();
        String ssoProtocol = com.zenredor.util.AppConfig.getInstance().getSsoProtocol();

        if (isWhiteLabel) {
            if (isSSO) {
                // The null check comes first; the match is case-sensitive, so any other value,
                // including "SAML" or null, goes to the login-and-password screen.
                if (ssoProtocol != null && ssoProtocol.equals("saml")) {
                    startActivity(new Intent(this, WhiteLabelSSOSAMLActivity.class).putExtras(getIntent()));
                    finish();
                } else {
                    startActivity(new Intent(this, WhiteLabelSSOLoginPassActivity.class).putExtras(getIntent()));
                    finish();
                }
            } else {
                // Login version 2 takes precedence over the social-first choice.
                if (com.zenredor.util.AppConfig.getInstance().getLoginVersion() == 2) {
                    startActivity(new Intent(this, NewLoginWelcomeActivity.class).putExtras(getIntent()));
                    finish();
                } else if (!isSocialFirst) {
                    startActivity(new Intent(this, WhiteLabelMainActivity.class).putExtras(getIntent()));
                    finish();
                } else {
                    startActivity(new Intent(this, NRWhiteLabelMainActivity.class).putExtras(getIntent()));
                    finish();
                }
            }
        } else {
            if (com.zenredor.util.AppConfig.getInstance().getLoginVersion() == 2) {
                startActivity(new Intent(this, NewLoginWelcomeActivity.class).putExtras(getIntent()));
                finish();
            } else {
                startActivity(new Intent(this, GripLoginPassActivity.class).putExtras(getIntent()));
                finish();
            }
        }
    }


    @Override
    protected void onRetry() {
        // A retry repeats only the network fetch, never the stored-configuration path.
        fetchConfig();
    }



}
