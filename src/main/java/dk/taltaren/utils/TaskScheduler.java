package dk.taltaren.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import dk.taltaren.callback.Callback2;

public class TaskScheduler {

	/**
	 * Calls callback.onComplete on the UI thread after delayMs. Nothing runs when the activity is
	 * null, or is finishing by then.
	 */
	public static void runDelayed(final Activity activity, int delayMs, final Callback2 callback) {
		if (activity == null || callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					callback.onComplete();
				}
			}
		}, delayMs);
	}
}
