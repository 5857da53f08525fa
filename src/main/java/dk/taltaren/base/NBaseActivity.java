/*
 * Base activity that finishes itself when a local broadcast with the action "<package
 * name>.finish_all" arrives, and tracks whether it sits between onResume and onPause. onCreate
 * registers the finish receiver; onDestroy unregisters it, empties both receiver lists through
 * LocalBroadcastManager and, for a task root, clears the AQuery cache in the background. onResume
 * and onPause drive the FeedbackManager singleton. The menu, search and home keys are consumed and
 * routed to empty hooks that subclasses override.
 */
package dk.taltaren.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import dk.taltaren.controllers.feedback.FeedbackManager;
import dk.taltaren.utils.AppVersionUtils;

import java.util.ArrayList;

public class NBaseActivity extends Activity {
	private static String TAG = NBaseActivity.class.getSimpleName();
	private BroadcastReceiver finishReceiver;

	protected Activity activity;
	protected boolean feedbackEnabled = true;

	private ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	private ArrayList<BroadcastReceiver> deprecatedReceivers = new ArrayList<BroadcastReceiver>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = NBaseActivity.this;
		registerFinishReceiver();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so later getIntent calls see the newest intent, not the one
		// that first started the activity.
		setIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	
	/**
	 * Set true in onResume and false in onPause; isResumed2 reports this flag.
	 */
	private boolean resumed = false;

	@Override
	protected void onPause() {
		super.onPause();
		
		// Pause is sent even when feedbackEnabled is false, although resume is skipped in that
		// case.
		FeedbackManager.getInstance().pause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A subclass that sets feedbackEnabled to false before onResume runs keeps feedback from
		// resuming for this activity.
		if(feedbackEnabled)
			FeedbackManager.getInstance().resume(this);
		resumed = true;
		
	}

	/**
	 * True only between onResume and onPause of this activity.
	 */
	public boolean isResumed2() {
		return resumed;
	}

	private void registerFinishReceiver() {
		// Finish this Activity when the finish_all broadcast is sent
		IntentFilter finishFilter = new IntentFilter();
		// With a package name of com.example.app, the action becomes com.example.app.finish_all.
		finishFilter.addAction(AppVersionUtils.getPackageName(getBaseContext()) + ".finish_all");
		finishReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				NBaseActivity.this.finish();
			}
		};
		// A failed registration is printed and ignored, so the activity still starts.
		try {
			LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, finishFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null only if onCreate never reached registerFinishReceiver.
		if(finishReceiver != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);

		unregisterDeprecatedReceivers();
		unregisterReceivers();

		// The cache is cleaned only when this activity is the root of its task, so destroying an
		// activity stacked above it leaves the cache in place.
		if(isTaskRoot()) {
			com.androidquery.util.AQUtility.cleanCacheAsync(this);
		}
	}

	/***
	 * Unregisters all recievers from context: activity
	 */
	@Deprecated
	public void unregisterDeprecatedReceivers() {
		for(BroadcastReceiver receiver: deprecatedReceivers) {
            LocalBroadcastManager.getInstance(NBaseActivity.this).unregisterReceiver(receiver);
		}
		// Clearing after unregistering means a second call does nothing.
		deprecatedReceivers.clear();
	}

	/**
	 * Unregisters all recievers from context: activity
	 */
	public void unregisterReceivers() {
		for(BroadcastReceiver receiver: receivers) {
			LocalBroadcastManager.getInstance(NBaseActivity.this).unregisterReceiver(receiver);	
		}
		// Clearing after unregistering means a second call does nothing.
		receivers.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// For menu, search and home, super.onKeyDown is not called and true is returned, so the
		// default handling of these keys is skipped.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			handled = true;
			onMenuPressed();
		} else if(keyCode == KeyEvent.KEYCODE_SEARCH) {
			handled = true;
			onSearchPressed();
		} else if(keyCode == KeyEvent.KEYCODE_HOME) {
			handled = true;
			onHomePressed();
		} else {
			// Any other key gets the framework's result.
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * The three hooks do nothing unless a subclass overrides them.
	 */
	public void onSearchPressed() {}

	public void onHomePressed() {}

	public void onMenuPressed() {}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
