package com.nativex.common;

/**
 * Receives the raw body of a server reply once a task has finished.
 */
public interface OnTaskCompletedListener {

	/**
	 * @param result the response body, or null when there is none.
	 */
	public void onTaskCompleted(String result);
}
