package dk.taltaren.controllers.update.model;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import dk.taltaren.utils.AppVersionUtils;
import dk.taltaren.utils.Logger;

/**
 * Reads a version descriptor from assetUrl and compares it with the installed versionName:
 * <pre>
 * {"version": "2.1", "min_version": "2.0", "changelog": "...",
 *  "alert": {"headline": "...", "message": "...", "asset": "alert-7"}}
 * </pre>
 * Below min_version is a forced update; below version an update (once per version); the running
 * version equal to version shows the changelog once; an alert is shown once per asset. Without a
 * url, or when the descriptor can't be read, the result is onNoUpdate. Callbacks run on the UI
 * thread.
 */
public class UpdateChecker extends AsyncTask<Void, Void, JSONObject> {

	private static final String TAG = UpdateChecker.class.getName();

	public interface UpdateCheckCallback {
		void onUpdate(String changelog, String version);

		void onForceUpdate(String changelog);

		void onNoUpdate();

		void onNewVersion(String changelog);

		void onAlert(String headline, String message, String asset);
	}

	private Activity activity;
	private String assetUrl;
	private UpdateCheckCallback callback;

	public UpdateChecker(Activity activity, String assetUrl, UpdateCheckCallback callback) {
		this.activity = activity;
		this.assetUrl = assetUrl;
		this.callback = callback;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		if (assetUrl == null) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(assetUrl).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			Logger.error(TAG + " doInBackground", e);
			return null;
		} finally {
			if (connection != null) connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(JSONObject descriptor) {
		if (callback == null) {
			return;
		}
		String installed = AppVersionUtils.getVersionName(activity);
		if (descriptor == null || installed == null) {
			callback.onNoUpdate();
			return;
		}
		String latest = descriptor.optString("version", null);
		String minimum = descriptor.optString("min_version", null);
		String changelog = descriptor.optString("changelog", null);
		JSONObject alert = descriptor.optJSONObject("alert");

		if (minimum != null && compareVersions(installed, minimum) < 0) {
			callback.onForceUpdate(changelog);
		} else if (latest != null && compareVersions(installed, latest) < 0
				&& !UpdateUtils.isUpdateShown(activity, latest)) {
			callback.onUpdate(changelog, latest);
		} else if (latest != null && compareVersions(installed, latest) == 0 && changelog != null
				&& !UpdateUtils.isNewInVersionShown(activity, installed)) {
			callback.onNewVersion(changelog);
		} else if (alert != null && alert.optString("asset", null) != null
				&& !UpdateUtils.isAlertShown(activity, alert.optString("asset", null))) {
			callback.onAlert(alert.optString("headline", null), alert.optString("message", null),
					alert.optString("asset", null));
		} else {
			callback.onNoUpdate();
		}
	}

	/**
	 * Compares dotted versions part by part as numbers, e.g. "2.10" is above "2.9". Parts that
	 * are not numbers count as 0.
	 */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? toNumber(pa[i]) : 0;
			int vb = i < pb.length ? toNumber(pb[i]) : 0;
			if (va != vb) {
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toNumber(String part) {
		try {
			return Integer.parseInt(part.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
