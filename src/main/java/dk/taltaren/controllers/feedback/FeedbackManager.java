/*
 * Keeps one shared instance that listens to the accelerometer on behalf of the resumed activity.
 * resume first drops any earlier registration through pause and then registers for the new
 * activity, while pause unregisters and forgets the activity. Each reading's magnitude is compared
 * with a threshold, and an accepted shake, at most one per two seconds, opens a mail whose subject
 * holds the package name and version.
 */
package dk.taltaren.controllers.feedback;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import dk.taltaren.utils.AppVersionUtils;
import dk.taltaren.utils.EmailUtils;
import dk.taltaren.utils.Logger;

/**
 * Shake to give feedback: while an activity is resumed, a strong shake opens a feedback mail.
 */
public class FeedbackManager implements SensorEventListener {

	private static final String TAG = FeedbackManager.class.getName();
	/**
	 * Acceleration (m/s², gravity included) above which a reading counts as a shake.
	 */
	private static final float SHAKE_THRESHOLD = 2.7f * SensorManager.GRAVITY_EARTH;
	/**
	 * Shakes within 2000 ms of the last accepted one are ignored.
	 */
	private static final long SHAKE_PAUSE_MS = 2000;

	private static FeedbackManager instance;

	private Activity activity;
	private SensorManager sensorManager;
	/**
	 * Time in ms of the last accepted shake; it starts at 0, so the first shake passes the pause
	 * check.
	 */
	private long lastShake;

	public static FeedbackManager getInstance() {
		if (instance == null) instance = new FeedbackManager();
		return instance;
	}

	public void resume(Activity activity) {
		// Unregistering first keeps the listener from being registered twice when resume runs
		// without a pause in between.
		pause();
		this.activity = activity;
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Without a SensorManager or an accelerometer no listener is registered, so shaking has no
		// effect.
		Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void pause() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		sensorManager = null;
		activity = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// The magnitude includes gravity, about 9.81 at rest, against a threshold of 2.7 × 9.80665
		// ≈ 26.5 m/s².
		double force = Math.sqrt(x * x + y * y + z * z);
		long now = System.currentTimeMillis();
		// The activity check covers readings that arrive after pause has cleared it.
		if (force > SHAKE_THRESHOLD && now - lastShake > SHAKE_PAUSE_MS && activity != null) {
			lastShake = now;
			try {
				// No recipient and no attachment, so sendEmail builds a mailto: ACTION_SENDTO
				// intent with only the subject and an empty body.
				EmailUtils.sendEmail(activity, null, "Feedback " + AppVersionUtils.getPackageName(activity) + " "
						+ AppVersionUtils.getVersionName(activity), "", null);
			} catch (android.content.ActivityNotFoundException e) {
				// Thrown when no app handles the mail intent; the shake is then only logged.
				Logger.logException(TAG + " onSensorChanged", e);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
