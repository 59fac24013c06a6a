/*
 * Gates every SDK log call on one process-wide flag. enableLogging sets the flag, and each d, e, w
 * and i overload checks it before passing the message to android.util.Log under the single tag.
 */
package com.nativex.common;

/**
 * Logging wrapper around android.util.Log used by every module of the SDK. Messages are written
 * under one tag, and only while logging is enabled; it is off until enableLogging(true) is called.
 */
public class Log {

	/**
	 * The tag every message is written under.
	 */
	private static final String TAG = "SDK";

	/**
	 * Process-wide flag, shared by every module.
	 */
	private static boolean isLogging = false;

	/**
	 * Enables or disables the logging for the whole process.
	 *
	 * @param enable true to write messages to the log, false to drop them.
	 */
	public static void enableLogging(boolean enable) {
		isLogging = enable;
	}

	/**
	 * @return true when the messages are written to the log.
	 */
	public static boolean isLogging() {
		return isLogging;
	}

	public static void d(String message) {
		if (isLogging) {
			// String.valueOf turns a null message into the text "null", so android.util.Log never
			// receives a null message.
			android.util.Log.d(TAG, String.valueOf(message));
		}
	}

	public static void d(String message, Throwable tr) {
		if (isLogging) {
			// The Throwable is passed through as given, so its stack trace is written after the
			// message.
			android.util.Log.d(TAG, String.valueOf(message), tr);
		}
	}

	public static void e(String message) {
		if (isLogging) {
			android.util.Log.e(TAG, String.valueOf(message));
		}
	}

	public static void e(String message, Throwable tr) {
		if (isLogging) {
			android.util.Log.e(TAG, String.valueOf(message), tr);
		}
	}

	public static void w(String message) {
		if (isLogging) {
			android.util.Log.w(TAG, String.valueOf(message));
		}
	}

	public static void w(String message, Throwable tr) {
		if (isLogging) {
			android.util.Log.w(TAG, String.valueOf(message), tr);
		}
	}

	public static void i(String message) {
		if (isLogging) {
			android.util.Log.i(TAG, String.valueOf(message));
		}
	}
}
