package dk.taltaren.analytics;

import android.content.Context;

import dk.taltaren.utils.Logger;

/**
 * In-house analytics. Its service can't be reached from here, so init only logs that it ran.
 */
public class Analytics {

	public static void init(Context context, String appKey) {
		Logger.info(Analytics.class.getName(), "init");
	}
}
