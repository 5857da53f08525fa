package dk.taltaren.utils;

public class CacheUtils {

	/**
	 * True while less than ttlMs has passed since timestamp (both in ms since the epoch).
	 */
	public static boolean isValid(long ttlMs, long timestamp) {
		return System.currentTimeMillis() - timestamp < ttlMs;
	}
}
