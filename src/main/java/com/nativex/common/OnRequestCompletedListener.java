package com.nativex.common;

/**
 * Set on a {@link Request} and called once the request has been executed.
 */
public interface OnRequestCompletedListener {

	/**
	 * @param isSuccess true when the request went out and came back with a success status.
	 * @param response the response of the request; null when it failed.
	 */
	public void requestCompleted(boolean isSuccess, Response response);
}
