package com.nativex.monetization.listeners;

/**
 * Told when a create session request has finished.
 */
public interface SessionListener {
	/**
	 * @param success true when the server returned a session
	 * @param isAFPPOfferwallEnabled whether the server enabled the offer wall for this session
	 * @param sessionId the new session id
	 */
	public void createSessionCompleted(boolean success, boolean isAFPPOfferwallEnabled, long sessionId);
}
