/*
 * Runs the login screen, where the user enters a badge id and, when the config asks for it, an
 * email. onCreate sets visibility and labels from the app config and translations, starts Mixpanel
 * tracking, and ends by trying an automatic login with a stored access token. A manual login posts
 * the badge id and email, then hands the returned account to SocialMediaConnectActivity; a
 * successful token login goes to MainFragmentActivity instead. onStart reads Branch deep-link
 * parameters and may broadcast a request to open a referral dialog. The login button is enabled
 * only while the badge field is non-empty.
 */
package com.zenredor.whitelabel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.activities.BadgeRetrievalActivity;
import com.zenredor.activities.BaseActivityNew;
import com.zenredor.util.AppConfig;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.NoInternetException;
import com.zenredor.util.retrofit.models.Account;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.postmodels.EmailRegistrationRequest;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Login screen where the user enters a badge id
 */
public class WhiteLabelMainActivity extends BaseActivityNew {

	private static final String TAG = WhiteLabelMainActivity.class.getSimpleName();
	/**
	 * Starts at -1, meaning no referral profile; it changes only from Branch deep-link data in
	 * onStart.
	 */
	private int communityProfileId = -1;
	@Bind(R.id.title_tv)
	TextView title;
	@Bind(R.id.description_tv)
	TextView description;
	@Bind(R.id.error_tv)
	TextView errorText;
	@Bind(R.id.sponsor_tv)
	TextView sponsorText;
	@Bind(R.id.badge_retrieve_button)
	TextView badgeRecoveryButton;
	@Bind(R.id.toolbar_login_button)
	Button loginButton;

	@Bind(R.id.badge_id_et)
	EditText badgeId;
	@Bind(R.id.email_et)
	EditText email;
	@Bind(R.id.sponsor_iv)
	ImageView sponsorImage;
	@Bind(R.id.banner)
	ImageView bannerImage;


	// ===========================================================
	// Override Methods
	// ===========================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.white_label_main_activity);

		// Facebook setup
		FacebookSdk.sdkInitialize(WhiteLabelMainActivity.this);
		// The email field is shown only when email is part of login; GONE also removes the space
		// it takes.
		if (AppConfig.getInstance().isEmailInLogin()) {
			email.setVisibility(View.VISIBLE);
		} else {
			email.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(AppConfig.getInstance().getBanner())) {
			App.loadImage(bannerImage, AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);
		}

		// Registering the app id as a super property attaches it to every later event sent through
		// this Mixpanel instance.
		MixpanelAPI metrics = MixpanelAPI.getInstance(this, AppConfig.getInstance().getMixpanelKey());

		//Add property
		JSONObject props = new JSONObject();
		try {
			props.put("GripAppId", AppConfig.getInstance().appId);
			metrics.registerSuperProperties(props);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		metrics.track("Login - Arrived");
		// timeEvent starts a timer that the matching track call in onPause completes, so that
		// event records how long the screen was shown.
		metrics.timeEvent("Login - Time Spent");

		// INVISIBLE rather than GONE keeps the error's space, so showing it later does not shift
		// the layout.
		errorText.setVisibility(View.INVISIBLE);

		//Setup sponsor images and visibility
		if (TextUtils.isEmpty(AppConfig.getInstance().getSponsorLogo())) {
			// Without a configured logo, the sponsor area is hidden only when the resource reads
			// "false" in any letter case; any other value shows the bundled sponsor drawable.
			if (getResources().getString(R.string.grip_has_sponsor_banner).equalsIgnoreCase("false")) {
				sponsorImage.setVisibility(View.GONE);
				sponsorText.setVisibility(View.GONE);
			} else {
				App.loadImage(sponsorImage, R.drawable.image_sponsor, App.ImageTransform.NONE, true);
			}
		} else {
			App.loadImage(sponsorImage, AppConfig.getInstance().getSponsorLogo(), App.ImageSize.LARGE, App.ImageTransform.NONE, true);
		}

		// Called once here so the button matches the initial badge text before the watcher below
		// takes over.
		updateLoginButtonState();

		// Initiate fonts
		FontApplier.applyTypeface(App.fontBold, title, loginButton, badgeRecoveryButton);
		FontApplier.applyTypeface(App.fontRegular, description, errorText, badgeId, sponsorText);

		badgeId.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				// Every edit hides any shown error and checks again whether login is allowed.
				errorText.setVisibility(View.INVISIBLE);
				updateLoginButtonState();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});


		populateLabels();
		disableTextSelectionMenu(email);
		disableTextSelectionMenu(badgeId);
		// Auto-login runs last, after labels and listeners are set up, so the screen is ready to
		// use when no token exists.
		attemptAutoLogin();
	}

	private void populateLabels() {
		// Each label prefers the translation looked up by the config key and falls back to a
		// string resource when that lookup is empty.
		if (TextUtils.isEmpty(App.appData.getTranslation().getString(AppConfig.getInstance().getLoginBadgeHeader()))) {
			title.setText(getResources().getString(R.string.grip_login_header));
		} else {
			title.setText(App.appData.getTranslation().getString(AppConfig.getInstance().getLoginBadgeHeader()));
		}

		if (TextUtils.isEmpty(App.appData.getTranslation().getString(AppConfig.getInstance().getLoginBadgeDescription()))) {
			// The fallback text replaces [community_name] and the translated text replaces
			// [app_name]; both get the configured app name.
			description.setText(getResources().getString(R.string.grip_login_description).replace("[community_name]", AppConfig.getInstance().appName));
		} else {
			description.setText(App.appData.getTranslation().getString(AppConfig.getInstance().getLoginBadgeDescription()).replace("[app_name]", AppConfig.getInstance().appName));
		}

		// The error message depends on the login mode: a general message when email is part of
		// login, an invalid-code message otherwise.
		if (AppConfig.getInstance().isEmailInLogin()) {
			errorText.setText(App.appData.getTranslation().loginErrorGeneral);
		} else {
			errorText.setText(App.appData.getTranslation().whiteLabelBadgeIdLandingScreenInvalidCode);
		}

		badgeId.setHint(App.appData.getTranslation().whiteLabelBadgeIdLandingScreenCodeTextHint);
		loginButton.setText(App.appData.getTranslation().whiteLabelBadgeIdLandingScreenLoginButton);
		email.setHint(App.appData.getTranslation().whiteLabelBadgeIdLandingScreenEmailHint);
		sponsorText.setText(App.appData.getTranslation().whiteLabelBadgeIdLandingScreenSponsorLabel);
		// A sponsor label already set to GONE above stays GONE; otherwise it is made INVISIBLE,
		// keeping its space without showing.
		if (sponsorText.getVisibility() != View.GONE) {
			sponsorText.setVisibility(View.INVISIBLE);
		}

		String text = App.appData.getTranslation().loginBadgeIdRetrieveLinkPressHere;
		// The link text is the retrieve prompt followed by the press-here phrase; for example
		// "Lost it? " plus "Tap here" gives "Lost it? Tap here".
		text = App.appData.getTranslation().loginBadgeIdRetrieveLink + text;

		SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
		UnderlineSpan underlineSpan = new UnderlineSpan();

		// Both indices come from lastIndexOf of the same phrase, so the underline runs from its
		// last occurrence to its end; in the example that is positions 9 to 17, "Tap here".
		int startIndexOfLink = text.lastIndexOf(App.appData.getTranslation().loginBadgeIdRetrieveLinkPressHere);
		int lastIndexOfLink = text.lastIndexOf(App.appData.getTranslation().loginBadgeIdRetrieveLinkPressHere);

		spannableString.setSpan(underlineSpan, startIndexOfLink, lastIndexOfLink + App.appData.getTranslation().loginBadgeIdRetrieveLinkPressHere.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		badgeRecoveryButton.setText(spannableString);
	}


	@Override
	protected void onStart() {
		super.onStart();
		// The Branch session starts each time the screen becomes visible, and the intent's data
		// URI is passed so the link that opened the app can be resolved.
		Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
					@Override
					public void onInitFinished(JSONObject referringParams, BranchError error) {
						if (error == null) {
							// params are the deep linked params associated with the link that the user clicked before showing up
							try {
								Logger.debug(TAG, "Branch - onInitFinished: " + referringParams.toString(3));
								if (referringParams.has("CommunityProfile")) {
									// The id arrives as a string: "42" is stored and sends the
									// referral broadcast, "0" is stored but sends nothing, and a
									// non-numeric value is caught and logged, leaving the id
									// unchanged.
									communityProfileId = Integer.parseInt(referringParams.getString("CommunityProfile"));
									if (communityProfileId > 0) {
										App.getInstance().lastNotificationType = communityProfileId;
										Intent intent = new Intent("OPEN_REFERRAL_DIALOG");
										// The broadcast stays inside this app; whichever receiver
										// is registered for OPEN_REFERRAL_DIALOG acts on it.
										android.support.v4.content.LocalBroadcastManager.getInstance(WhiteLabelMainActivity.this).sendBroadcast(intent);
									}
									Logger.debug(TAG, "CommunityProfile: " + App.getInstance().lastNotificationType);
								}
							} catch (JSONException je) {
								Logger.warn("Branch", je.getMessage());
							} catch (NumberFormatException nfe) {
								Logger.warn("Branch", nfe.getMessage());
							}
						} else {
							// A Branch error is only logged, and login continues as normal.
							Logger.info("Branch", error.getMessage());
						}
					}
				},
				getIntent().getData(),
				this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// if activity is in foreground (or in backstack but partially visible) launched via a URI
		if (Branch.isAutoDeepLinkLaunch(this)) {

			// Logs the referring params
			try {
				Logger.warn(TAG, "Launched by Branch\n" + Branch.getInstance().getLatestReferringParams().toString(3));
				// This branch only logs the launch; getString throws JSONException when the key is
				// absent, and that is caught below.
				String feature = Branch.getInstance().getLatestReferringParams().getString("auto_deeplink_key_1");
				Logger.warn(TAG, "Launched by Branch on auto deep linking!\n" + feature);
			} catch (JSONException e) {
				e.printStackTrace();
			}


		} else {
			Logger.warn(TAG, "Launched by normal application flow");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		//Mixpanel
		MixpanelAPI metrics = MixpanelAPI.getInstance(this, AppConfig.getInstance().getMixpanelKey());
		// Tracking the same name passed to timeEvent in onCreate sends this event with the elapsed
		// time.
		metrics.track("Login - Time Spent");
	}

	@OnClick(R.id.toolbar_login_button)
	public void loginClick(final View view) {
		// The button is greyed out and disabled before the request, so repeat taps cannot send a
		// second login.
		loginButton.setTextColor(getResources().getColor(R.color.text_grey));
		loginButton.setEnabled(false);
		hideKeyboard();
		showProgress();

		// The request carries the session id, the raw badge text and the trimmed email; it runs on
		// a new thread and its results are delivered on the main thread.
		ApiClient.
				getInstance().
				getEndpoints().
				postRefidAndEmail(
						App.appData.
								getSessionId(),
						new EmailRegistrationRequest(
								badgeId.
										getText().
										toString(),
								email.
										getText().
										toString().
										trim()
						)
				)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer() {
					@Override
					public void onCompleted() {
						// Completion turns the button back on; the null check covers a reference
						// cleared by unbinding.
						if (WhiteLabelMainActivity.this.loginButton != null) {
							WhiteLabelMainActivity.this.loginButton.setTextColor(getResources().getColor(R.color.colorPrimary));
							WhiteLabelMainActivity.this.loginButton.setEnabled(true);
						}
					}

					@Override
					public void onError(Throwable e) {
						// On failure the progress is hidden, the error is shown and the button is
						// enabled again so the user can retry.
						hideProgress();
						showError(e);
						WhiteLabelMainActivity.this.loginButton.setEnabled(true);
					}

					@Override
					@SuppressWarnings("unchecked")
					public void onNext(Object genericResponse) {
						handleResponse((GenericResponse<Account>) genericResponse);
					}

					private void handleResponse(final GenericResponse<Account> result) {

						Logger.error(TAG, "result: " + result.data.getName());
						// A successful response passes the account on to the social connect step,
						// which stores it as the current user.
						openSocialConnect(result.data);
					}

				});
	}


	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the stored intent makes later getIntent calls, as in openMainFragment and the
		// Branch session in onStart, see the newest data URI.
		setIntent(intent);
	}

	private void updateLoginButtonState() {
		// Any non-empty text enables the button, including whitespace only, and the text colour
		// follows the enabled state.
		if (badgeId.getText().length() > 0) {
			loginButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			loginButton.setEnabled(true);
		} else {
			loginButton.setTextColor(getResources().getColor(R.color.text_grey));
			loginButton.setEnabled(false);
		}
	}


	public void attemptAutoLogin() {
		attemptTokenLogin();
	}


	private int attemptTokenLogin() {
		// A token counts as present when a logged-in user has one or the preferences hold an
		// ACCESS_TOKEN key; only then is the profile requested.
		if ((App.getInstance().isLoggedIn() && App.getInstance().getCurrentUser().getAccessToken() != null) || App.getInstance().getPreferences().contains("ACCESS_TOKEN")) {
			showProgress();
			requests.add(ApiClient.getInstance().getEndpoints()
					.
							getMe()
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							// An offline error falls back to the cached login, and any other error
							// ends the progress and shows the error.
							if (e instanceof NoInternetException) {
								proceedOffline();
							} else {
								hideProgress();
								showError(e);
							}
						}

						@Override
						@SuppressWarnings("unchecked")
						public void onNext(Object genericResponse) {
							handleResponse((GenericResponse<Account>) genericResponse);
						}

						private void handleResponse(final GenericResponse<Account> result) {
							// The fetched account becomes the current user, and the token check is
							// repeated before moving on, so a result that leaves no token keeps
							// the user on this screen.
							App.getInstance().loginUser(result.data);
							if ((App.getInstance().isLoggedIn() && App.getInstance().getCurrentUser().getAccessToken() != null) || App.getInstance().getPreferences().contains("ACCESS_TOKEN")) {

								openMainFragment();
							}
						}
					}));
			// Returns 200 when a profile request was started and 401 when no token was found; the
			// request's outcome arrives later through the observer.
			return 200;
		}
		return 401;
	}

	private void proceedOffline() {
		// Here a logged-in user is required in both cases, so a preference token alone is not
		// enough offline; without one, only the progress is hidden.
		if (App.getInstance().isLoggedIn() && (App.getInstance().getCurrentUser().getAccessToken() != null || App.getInstance().getPreferences().contains("ACCESS_TOKEN"))) {
			openMainFragment();
		} else {
			hideProgress();
		}
	}

	public void openSocialConnect(Account userData) {
		Intent socialConnectIntent = new Intent(this, SocialMediaConnectActivity.class);
		// The account is stored on App before the next screen starts, and this screen finishes so
		// Back does not return to login.
		App.getInstance().setUser(userData);
		socialConnectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(socialConnectIntent);
		this.finish();

	}

	public void openMainFragment() {
		// Forwards all extras and the deep-link data URI to the main screen, then finishes so
		// login leaves the back stack.
		startActivity(new Intent(getBaseContext(), MainFragmentActivity.class)
				.putExtras(getIntent())
				.setData(getIntent().getData())
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	public void openBadgeRetrieval() {
		// This navigation does not finish, so Back returns to the login screen.
		startActivity(new Intent(getBaseContext(), BadgeRetrievalActivity.class));
	}

	@OnClick(R.id.badge_retrieve_button)
	public void badgeRecoveryClick(View view) {
		openBadgeRetrieval();
	}
}
