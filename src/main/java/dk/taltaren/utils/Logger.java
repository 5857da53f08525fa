/*
 * Static facade over android.util.Log: each level method checks one static flag and then forwards
 * to the matching Log call. The log and logException overloads forward to debug and error, and
 * their one-argument forms use the library's own tag.
 */
package dk.taltaren.utils;

import android.util.Log;

/**
 * Wrapper around android.util.Log. Nothing is written while logging is disabled through
 * AppConfigurator.configure.
 */
public class Logger {

	/**
	 * Tag used by the one-argument log and logException.
	 */
	private static final String TAG = "NLogger";

	/**
	 * Set by AppConfigurator.configure; on until then.
	 */
	private static boolean enabled = true;

	public static void setEnabled(boolean loggingEnabled) {
		enabled = loggingEnabled;
	}

	public static void verbose(String tag, String message) {
		// String.valueOf turns a null message into the text "null".
		if (enabled) Log.v(tag, String.valueOf(message));
	}

	public static void debug(String tag, String message) {
		if (enabled) Log.d(tag, String.valueOf(message));
	}

	public static void info(String tag, String message) {
		if (enabled) Log.i(tag, String.valueOf(message));
	}

	public static void warn(String tag, String message) {
		if (enabled) Log.w(tag, String.valueOf(message));
	}

	public static void error(String tag, String message) {
		if (enabled) Log.e(tag, String.valueOf(message));
	}

	public static void error(String tag, Throwable throwable) {
		// The message is the throwable's toString, and passing the throwable as well makes Log
		// print its stack trace.
		if (enabled) Log.e(tag, String.valueOf(throwable), throwable);
	}

	/**
	 * Debug level under the library's own tag.
	 */
	public static void log(String message) {
		debug(TAG, message);
	}

	public static void log(String tag, String message) {
		debug(tag, message);
	}

	public static void logException(Throwable throwable) {
		error(TAG, throwable);
	}

	public static void logException(String tag, Throwable throwable) {
		error(tag, throwable);
	}
}
