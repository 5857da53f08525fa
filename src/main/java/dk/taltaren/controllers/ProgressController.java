package dk.taltaren.controllers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import dk.taltaren.utils.Logger;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ProgressController
{
	private static ProgressController instance;
	public static ProgressController getInstance()
	{
		if(instance == null) instance = new ProgressController();
		return instance;
	}

	private String tag = ProgressController.class.getName();
	private static ProgressDialog dialog;
	private Timer dismissTimer;

	/**
	 * Whether to show the progressDialog indeterminate
	 */
	private boolean indeterminate = true;

	/**
	 * if auto dismissing is enabled, the progress dialog will automatically be dismissed after the timeout.
	 */
	private boolean autoDismiss = false;

	/**
	 * Whether the progressDialog should be cancelable by touching the outside of the dialog
	 */
	private boolean cancelOnTouchOutside = false;

	/**
	 * The timeout for auto dismissing the dialog
	 */
	private int timeoutMs = 30000;

	private String title = "";
	private String message = "Loading";


	/**
	 * Always shows a non-cancelable dialog with no cancel listener.
	 */
	public void show(Activity context){
		showProgress(context, false, null);
	}

	private void showProgress(Activity context, boolean cancelable, DialogInterface.OnCancelListener onCancelListener){
		/*
		 * Shows a ProgressDialog and, if enabled, automatically dismisses it after a timeout period.
		 */

		if(context == null){
			Logger.debug(tag + " showProgress", "Activity was null");
			return;
		}

		// The dialog field is static and is replaced on every show, so any dialog still showing
		// is dismissed first.
		try {
			if (dialog != null && dialog.isShowing()) dialog.dismiss();
		}
		catch(Exception e){
			Logger.error(tag + " showProgress", e);
		}
		dialog = ProgressDialog.show(context, title, message, true, cancelable);
		if(onCancelListener != null) dialog.setOnCancelListener(onCancelListener);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);

		if(autoDismiss) {
			if (dismissTimer != null) {
				dismissTimer.cancel();
			} else {
				dismissTimer = new Timer();
			}

			TimerTask dismiss = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread, so the dialog may already be gone; it is dismissed
					// only if it is still showing.
					if (dialog != null && dialog.isShowing() && autoDismiss) {
						Logger.info("NProgress", "AutoDismissing progressDialog after: " + timeoutMs + " ms");
						dialog.dismiss();
					}
				}
			};
			// Fires once, timeoutMs after this call; with the default 30000 that is 30 seconds
			// after show.
			dismissTimer.schedule(dismiss, new Date(System.currentTimeMillis() + timeoutMs));
		}
	}

	public void dismiss(){
		try {
			if (dialog != null) dialog.dismiss();
			// Cancelling the timer stops a pending auto-dismiss from firing after a manual
			// dismiss.
			if (dismissTimer != null) dismissTimer.cancel();
		}
		catch(Exception e){
			Logger.error(tag + " dismiss", e);
		}
	}
}
