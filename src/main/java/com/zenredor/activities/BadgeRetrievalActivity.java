/*
 * Lets the user ask the server to resend a badge id to an email address, then moves to the
 * confirmation screen. onCreate places its layout in the base frame, binds views, applies fonts
 * and translated texts, and loads the banner when one is configured. A button click clears any old
 * error, swaps the content for the pulsing loader, and sends the request off the main thread, with
 * results delivered on the main thread. Success opens BadgeSentActivity and closes this screen;
 * failure restores the content and shows the error text.
 */
package com.zenredor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenredor.App;
import com.zenredor.util.AppConfig;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.MessageResponse;
import com.zenredor.util.retrofit.postmodels.EmailContainerRequest;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BadgeRetrievalActivity extends BaseActivityNew {


	private static final String logTag = BadgeRetrievalActivity.class.getSimpleName();
	@Bind(R.id.email_et) EditText emailEdit;
	@Bind(R.id.title_tv) TextView title;
	@Bind(R.id.description_tv) TextView description;
	@Bind(R.id.error_tv) TextView errorText;
	/**
	 * Hides the base class's contentContainer; setLoading toggles this inner view, while the base
	 * class's methods still use their own field.
	 */
	@Bind(R.id.contentContainer) View contentContainer;
	@Bind(R.id.progressContainer) View progressContainer;
	@Bind(R.id.activity_main_loading_edge_iv) View loadingEdgeIv;
	@Bind(R.id.receive_badge_btn) Button receiveBadgeButton;
	@Bind(R.id.banner) ImageView bannerImage;

	private Animation pulseAnimation;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_badge_retrieval);
		// The base setContentView already binds through this class's binder; this call binds again
		// to the same views.
		ButterKnife.bind(this);

		FontApplier.applyTypeface(App.fontBold, new TextView[]{title, receiveBadgeButton});
		FontApplier.applyTypeface(App.fontRegular, new TextView[]{emailEdit, description});

		emailEdit.setHint("Email");
		title.setText(App.appData.getTranslation().loginBadgeIdRetrieveHeader);
		description.setText(App.appData.getTranslation().loginBadgeIdRetrieveText);
		receiveBadgeButton.setText(App.appData.getTranslation().loginBadgeIdRetrieveButton);

		pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse);

		// With no banner configured, the image view keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(AppConfig.getInstance().getBanner()))
			App.loadImage(bannerImage, AppConfig.getInstance().getBanner(), App.ImageSize.LARGE, App.ImageTransform.NONE, false);
	}


	@OnClick(R.id.receive_badge_btn)
	public void sendBadge(View view) {
		errorText.setVisibility(View.GONE);
		setLoading(true);

		// The typed text is sent without any check, so an empty field still goes out; adding the
		// subscription to requests lets onDestroy cancel it.
		requests.add(ApiClient.getInstance().getEndpoints()
				.resendBadgeId(new EmailContainerRequest(emailEdit.getText().toString(), ""))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<GenericResponse<MessageResponse>>() {
					@Override
					public void onCompleted() {
						setLoading(false);
					}

					@Override
					public void onError(Throwable e) {
						setLoading(false);
						Logger.log(logTag, "E" + e.getMessage());

						// HTTP failures show the status message; other failures show the exception
						// message, which may be null and then leaves the error text empty.
						if (e instanceof HttpException) {
							errorText.setText(((HttpException) e).message());
						} else {
							errorText.setText(e.getMessage());
						}

						errorText.setVisibility(View.VISIBLE);

					}

					@Override
					public void onNext(GenericResponse<MessageResponse> result) {
						handleResponse(result);
					}

					private void handleResponse(GenericResponse<MessageResponse> result) {
						setLoading(false);
						Logger.log(logTag, "result: " + result.data.getMessage());
						// Finishing after starting the next screen keeps this form off the back
						// stack, so leaving BadgeSentActivity does not return here.
						startActivity(new Intent(getBaseContext(), BadgeSentActivity.class));
						finish();
					}

				}));
	}

	@OnClick(R.id.toolbar_back_arrow_container)
	public void backArrowClick(View view) {
		onBackPressed();
	}



	/**
	 * runOnUiThread runs the block at once when already on the main thread, as the observers are,
	 * and posts it otherwise.
	 */
	private void setLoading(final boolean loading) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading) {
					hideContent();
					showLoadingIndicator();
				} else {
					hideLoadingIndicator();
					showContent();
				}
			}
		});
	}


	private void hideContent() {
		contentContainer.setVisibility(View.GONE);
	}

	private void showContent() {
		contentContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * The pulse animation loaded in onCreate runs only while the loader is visible and is cleared
	 * when it hides.
	 */
	private void showLoadingIndicator() {
		progressContainer.setVisibility(View.VISIBLE);
		loadingEdgeIv.startAnimation(pulseAnimation);
	}

	private void hideLoadingIndicator() {
		progressContainer.setVisibility(View.GONE);
		loadingEdgeIv.clearAnimation();
	}

}
