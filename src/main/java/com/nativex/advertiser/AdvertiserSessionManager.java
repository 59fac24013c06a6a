/*
 * Static fields and accessors share the two session ids with every caller in the process. A setter
 * overwrites the value with no check, so 0 can be set back. Nothing here stores the ids beyond the
 * process.
 */
package com.nativex.advertiser;

/**
 * Holds the session ids given by the server for the life of the process: the advertiser session
 * returned by AppWasRun, and the publisher session returned by the session creation.
 * Both are 0 until the server has given one.
 */
public class AdvertiserSessionManager {

	private static long advertiserSession = 0;
	private static long publisherSession = 0;

	public static long getAdvertiserSession() {
		return advertiserSession;
	}

	public static void setAdvertiserSession(long sessionId) {
		advertiserSession = sessionId;
	}

	public static long getPublisherSession() {
		return publisherSession;
	}

	public static void setPublisherSession(long sessionId) {
		publisherSession = sessionId;
	}
}
