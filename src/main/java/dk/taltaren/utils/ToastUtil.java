package dk.taltaren.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Shows a short toast. A null context (a fragment already detached when its callback runs)
	 * shows nothing.
	 */
	public static void showToast(Context context, String message) {
		if (context == null) {
			Logger.debug("ToastUtil showToast", "Context is null: " + message);
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
