package dk.taltaren.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ControllerUtil {

	/**
	 * Hides the soft keyboard of the activity's window. A null activity does nothing.
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity == null || activity.getWindow() == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		View view = focus != null ? focus : activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Shows the keyboard for the view, or hides it.
	 */
	public static void setKeyboardVisible(Activity activity, View view, boolean visible) {
		if (activity == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		if (visible) {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Lays out and redraws the whole window again. A null activity does nothing.
	 */
	public static void refresh(Activity activity) {
		if (activity == null || activity.getWindow() == null) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		decor.requestLayout();
		decor.invalidate();
	}
}
