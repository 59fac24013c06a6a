/*
 * Holds a stateless helper that formats the current moment as UTC text.
 */
package com.nativex.monetization.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers shared by the SDK and the apps that use it.
 */
public class Utilities {

	/**
	 * The current time in UTC, formatted as ISO 8601 with seconds, e.g. "2024-05-01T13:45:10Z".
	 * 
	 * @return the current UTC date and time
	 */
	public static String getDateTimeUtcAsString() {
		// A new format is made on each call because SimpleDateFormat is not thread-safe, and
		// Locale.US keeps the digits ASCII.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
}
