package dk.taltaren.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailUtils {

	/**
	 * Opens the mail app with the fields filled in. With an attachment the mail is sent with
	 * ACTION_SEND, otherwise with a mailto: ACTION_SENDTO. Throws ActivityNotFoundException when no
	 * mail app is installed.
	 */
	public static void sendEmail(Context context, String to, String subject, String body, Uri attachment) {
		Intent intent;
		if (attachment != null) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_STREAM, attachment);
		} else {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		}
		if (to != null && to.length() > 0) {
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Opens this app's page in the store app, or in the browser when there is no store app.
	 */
	public static void openAppStore(Activity activity) {
		String packageName = AppVersionUtils.getPackageName(activity);
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
			} catch (ActivityNotFoundException e2) {
				Logger.logException("EmailUtils openAppStore", e2);
			}
		}
	}
}
