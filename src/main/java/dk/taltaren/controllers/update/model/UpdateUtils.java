/*
 * Keeps "already shown" flags in one private SharedPreferences file, one boolean key per prefix
 * plus version or asset string. Each set method writes true and each is method reads with false as
 * the default, so an unknown string counts as not shown. No method here clears a flag.
 */
package dk.taltaren.controllers.update.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which update, "new in version" and alert were shown, so each is shown once.
 */
public class UpdateUtils {

	private static final String PREFS = "dk.taltaren.update";
	/**
	 * Keys are prefix plus value, e.g. version "2.1" gives "update_shown_2.1"; the three prefixes
	 * keep the three kinds apart for the same string, and a null value gives a key ending in
	 * "null".
	 */
	private static final String UPDATE_SHOWN = "update_shown_";
	private static final String NEW_IN_VERSION_SHOWN = "new_in_version_shown_";
	private static final String ALERT_SHOWN = "alert_shown_";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void setUpdateShown(Context context, String version) {
		// apply writes to disk later, but the in-memory value changes at once, so a following
		// isUpdateShown already returns true.
		prefs(context).edit().putBoolean(UPDATE_SHOWN + version, true).apply();
	}

	public static boolean isUpdateShown(Context context, String version) {
		return prefs(context).getBoolean(UPDATE_SHOWN + version, false);
	}

	public static void setNewInVersionShown(Context context, String versionName) {
		prefs(context).edit().putBoolean(NEW_IN_VERSION_SHOWN + versionName, true).apply();
	}

	public static boolean isNewInVersionShown(Context context, String versionName) {
		return prefs(context).getBoolean(NEW_IN_VERSION_SHOWN + versionName, false);
	}

	public static void setAlertShown(Context context, String asset) {
		prefs(context).edit().putBoolean(ALERT_SHOWN + asset, true).apply();
	}

	public static boolean isAlertShown(Context context, String asset) {
		return prefs(context).getBoolean(ALERT_SHOWN + asset, false);
	}
}
