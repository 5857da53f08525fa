/*
 * Gives subclasses a shared frame: setContentView inflates a base layout holding a progress
 * overlay, places the subclass layout inside its content container, binds views and starts the
 * pulse on the progress edge. It tracks started and resumed state through the lifecycle callbacks
 * and holds requests that onDestroy cancels. Between onStart and onStop it receives
 * ConnectionEvent posts from EventBus on the main thread. The error, message and no-connection
 * helpers show a snackbar on the content container or open NoConnectionActivity, whose retry
 * result reaches onRetry.
 */
package com.zenredor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import rx.subscriptions.CompositeSubscription;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenredor.eventbus.ConnectionEvent;
import com.zenredor.util.TintHelper;
import com.zenredor.util.retrofit.postmodels.DataResponse;
import com.zenredor.util.widgets.SnackbarHelper;
import com.remode.R;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Base activity which makes it so #setContentView places the given layout inside a base layout which also holds the progress indicator
 */
@SuppressWarnings("ConstantConditions")
public class BaseActivityNew extends AppCompatActivity {

	public static final String logTag = BaseActivityNew.class.getSimpleName();

	@Bind(R.id.progress_container) View progress;
	@Bind(R.id.progress_edge) ImageView progressEdge;
	@Bind(R.id.progress_dot) ImageView progressDot;
	@Bind(R.id.topContentContainer) ViewGroup contentContainer;
	/**
	 * Starts true and is false only between onStart and onStop.
	 */
	protected boolean stopped = true;
	/**
	 * True only between onResume and onPause.
	 */
	private boolean resumed;
	/** Requests whose answers need this screen; they are dropped when it is destroyed. */
	protected final CompositeSubscription requests = new CompositeSubscription();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override protected void onDestroy() {
		// Cancels pending requests before teardown, so their callbacks are not delivered to a
		// destroyed screen.
		requests.unsubscribe();
		super.onDestroy();
	}

	/**
	 * The resId layout is inflated with a null parent, so its root's layout_ attributes are
	 * ignored and addView gives it the container's default params. Subclasses must call this
	 * before touching bound fields, since ButterKnife.bind here fills them, and any required id
	 * missing from either layout makes bind throw.
	 */
	@Override public void setContentView(int resId) {
		super.setContentView(R.layout.activity_base_new);
		contentContainer = (ViewGroup) findViewById(R.id.topContentContainer);
		contentContainer.removeAllViews();
		contentContainer.addView(getLayoutInflater().inflate(resId, null));

		ButterKnife.bind(this);

		startEdgeAnimation();

		TintHelper.tintImage(progressDot);
		TintHelper.tintImage(progressEdge);

	}

	protected void startEdgeAnimation() {
		Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
		progressEdge.startAnimation(pulse);
	}

	protected void showProgress() {
		progress.setVisibility(View.VISIBLE);
	}

	protected void hideProgress() {
		progress.setVisibility(View.GONE);
	}

	public void showMessage(String message) {
		SnackbarHelper.showTagged(contentContainer, message, logTag);
	}

	/**
	 * Prefers the server's own error text: for an HttpException with a body, the body is read as a
	 * string and parsed into DataResponse, and getData() becomes the message. A read failure, a
	 * body Gson cannot parse, an empty body that yields null or a null getData() all leave message
	 * null. It then falls back to the exception message, or to "Unknown Error" when that is empty.
	 */
	public void showError(Throwable e) {
		String message = null;
		// If we get special error from server handle it
		if (e instanceof HttpException) {
			HttpException httpException = (HttpException) e;
			if (httpException.response() != null && httpException.response().errorBody() != null) {
				try {
					message = httpException.response().errorBody().string();
					if (message != null) {
						DataResponse errorResponse = new Gson().fromJson(message, DataResponse.class);
						message = errorResponse != null ? errorResponse.getData() : null;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JsonParseException e1) {
					message = null;
					e1.printStackTrace();
				}
			}

		}

		// If we didnt catch it yet fallback to exceptions message
		if (message == null) {
			if (TextUtils.isEmpty(e.getMessage())) {
				message = "Unknown Error";
			} else {
				message = e.getMessage();
			}
		}

		SnackbarHelper.showTagged(contentContainer, message, logTag);
		e.printStackTrace();
	}

	public void hideKeyboard() {
		// contentContainer is set only once setContentView has run, so before that this does
		// nothing.
		if (contentContainer != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentContainer.getWindowToken(), 0);
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop limits onApiCallFailed to the time the
		// screen is started.
		EventBus.getDefault().register(this);
		stopped = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		stopped = true;
	}

	public boolean isActivityResumed() {
		return resumed;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onApiCallFailed(ConnectionEvent event) {
		// Only API_CALL_FAILED events with a non-empty detail produce a snackbar; all others are
		// ignored.
		if (event.type == ConnectionEvent.EventType.API_CALL_FAILED && !TextUtils.isEmpty(event.getDetail()))
			SnackbarHelper.show(contentContainer, event.getDetail());
	}

	public void showNoConnection() {
		// Request code 227 ties the result back to onActivityResult, which calls onRetry when the
		// result code is 228.
		startActivityForResult(new Intent(this, NoConnectionActivity.class), 227);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 227 is the no connection request, 228 the result asking for a retry
		if (requestCode == 227 && resultCode == 228)
			onRetry();
	}

	/**
	 * Does nothing by default; subclasses that can repeat their last action override it.
	 */
	protected void onRetry() {
		// override in subclasses
	}

	/**
	 * Disables the popup menu that would normally appear when selecting text in an EditText
	 * @param editText The edit text to disable menu on
	 */
	protected void disableTextSelectionMenu(EditText editText) {
		// Returning false from onCreateActionMode stops the selection action mode from starting,
		// so no copy and paste bar appears.
		editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			@Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override public void onDestroyActionMode(ActionMode mode) {

			}
		});
	}
}
