/*
 * Confirmation screen shown after a badge id resend succeeds: it shows the translated header, text
 * and button label, loads the configured banner, and closes when the button is tapped.
 */
package com.zenredor.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenredor.App;
import com.zenredor.util.AppConfig;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

public class BadgeSentActivity extends BaseActivityNew {

	@Bind(R.id.title_tv) TextView title;
	@Bind(R.id.description_tv) TextView description;
	@Bind(R.id.go_to_login_btn) Button goToLoginButton;
	@Bind(R.id.banner) ImageView bannerImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_badge_sent);
		// Repeats the binding the base setContentView already performed.
		ButterKnife.bind(this);

		FontApplier.applyTypeface(App.fontBold, new TextView[]{title, goToLoginButton});
		FontApplier.applyTypeface(App.fontRegular, new TextView[]{description});

		// load data
		title.setText(App.appData.getTranslation().loginBadgeIdRetrieveSuccessHeader);
		description.setText(App.appData.getTranslation().loginBadgeIdRetrieveSuccessText);
		goToLoginButton.setText(App.appData.getTranslation().loginBadgeIdRetrieveSuccessButton);

		// Skipped when no banner is configured, leaving the layout's image.
		if (!TextUtils.isEmpty(AppConfig.getInstance().getBanner()))
			App.loadImage(bannerImage, AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);
	}

	@OnClick(R.id.go_to_login_btn)
	public void goToLoginClick(View view) {
		// Only finishes; since BadgeRetrievalActivity finished itself after starting this screen,
		// the user lands on whatever was below it.
		finish();
	}
}
