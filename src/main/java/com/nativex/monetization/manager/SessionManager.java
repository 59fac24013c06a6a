/*
 * Holds the reply of the current session in a static field, set by setSessionResponse and read by
 * request builders through getSessionId. Session creation and ending go through
 * ServerRequestManager. Storing a reply with a session triggers the requests that were held for
 * one, while storing null only clears it. The listener variant of createSession reads the outcome
 * from the stored reply once the task completes.
 */
package com.nativex.monetization.manager;

import com.nativex.common.OnTaskCompletedListener;
import com.nativex.monetization.business.SessionResponseData;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.listeners.SessionListener;

/**
 * Holds the current publisher session. A session is made by a Session/Create request and lives
 * until endSession; requests that need one wait in ServerRequestManager until it exists.
 */
public class SessionManager {

	/**
	 * The reply that created the current session, or null when there is none.
	 */
	private static SessionResponseData sessionResponse = null;

	/**
	 * Requests a session unless one exists or is already being created.
	 */
	public static void createSession() {
		createSession(null);
	}

	/**
	 * Requests a session unless one exists. The listener hears the outcome: at once when a
	 * session exists, else when the request ends. On failure the session id is -1.
	 */
	public static void createSession(final SessionListener listener) {
		// The listener is built from the stored reply, not from the result string, so it reports
		// whatever setSessionResponse stored by then.
		ServerRequestManager.getInstance().createSession(new OnTaskCompletedListener() {
			@Override
			public void onTaskCompleted(String result) {
				// Without a listener there is nothing to report.
				if (listener != null) {
					SessionResponseData response = sessionResponse;
					// Success needs both a reply and its session; for example, a stored reply
					// whose session is null gives false, false and -1.
					boolean success = response != null && response.getSession() != null;
					listener.createSessionCompleted(success, success && response.isAfppOfferwallEnabled(),
							success ? response.getSessionId() : -1);
				}
			}
		}, null, null);
	}

	/**
	 * Ends the current session on the server and clears it here.
	 */
	public static void endSession() {
		ServerRequestManager.getInstance().endSession();
	}

	public static boolean hasSession() {
		// One read of the field, so a concurrent clear cannot null it between the two checks.
		SessionResponseData response = sessionResponse;
		return response != null && response.getSession() != null;
	}

	/**
	 * @return the current session id, or -1 when there is no session
	 */
	public static long getSessionId() {
		// Read once, as in hasSession, so the null checks and the id come from the same reply.
		SessionResponseData response = sessionResponse;
		if (response == null || response.getSession() == null) {
			return -1;
		}
		return response.getSessionId();
	}

	/**
	 * Stores the reply of a created session, or clears the session with null. Requests that were
	 * waiting for a session are sent as soon as one is stored.
	 */
	public static void setSessionResponse(SessionResponseData response) {
		sessionResponse = response;
		// Clearing with null leaves hasSession false, so pending requests stay queued instead of
		// going out with id -1.
		if (hasSession()) {
			ServerRequestManager.getInstance().executePendingRequests();
		}
	}
}
