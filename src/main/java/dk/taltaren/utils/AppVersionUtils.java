package dk.taltaren.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtils {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The installed versionName, or null when the package info can't be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException("AppVersionUtils getVersionName", e);
			return null;
		}
	}
}
