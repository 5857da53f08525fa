package dk.taltaren.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import dk.taltaren.utils.Logger;

/**
 * Holds the screen metrics and the logging switch, filled in by configure (NBaseApplication calls
 * it at startup).
 */
public class AppConfigurator {

	public static int screenWidth;
	/**
	 * Height divided by width; above 1 in portrait.
	 */
	public static float screenRatio;
	private static float density;

	/**
	 * @param loggingEnabled turns Logger output on or off
	 * @param offlineMode    not read by the library
	 * @param strictMode     turns on StrictMode's default checks
	 */
	public static void configure(Context context, boolean loggingEnabled, boolean offlineMode, boolean strictMode) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenRatio = metrics.widthPixels == 0 ? 0f : (float) metrics.heightPixels / metrics.widthPixels;
		density = metrics.density;
		Logger.setEnabled(loggingEnabled);
		if (strictMode) {
			StrictMode.enableDefaults();
		}
	}

	/**
	 * Rounded to the nearest pixel, e.g. 16 dp at density 2.0 gives 32. 0 until configure ran.
	 */
	public static int dpToPx(float dp) {
		return Math.round(dp * density);
	}

	public static int getNavigationBarHeight(Activity activity) {
		return getSystemDimension(activity, "navigation_bar_height");
	}

	public static int getStatusBarHeight(Activity activity) {
		return getSystemDimension(activity, "status_bar_height");
	}

	private static int getSystemDimension(Activity activity, String name) {
		int id = activity.getResources().getIdentifier(name, "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * True when the window draws under a translucent status bar or is full screen. adjustResize
	 * does not shrink such a window for the keyboard, so the app resizes it itself.
	 */
	public static boolean shouldResizeForKeyboard(Activity activity) {
		int flags = activity.getWindow().getAttributes().flags;
		return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
				|| (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}
}
