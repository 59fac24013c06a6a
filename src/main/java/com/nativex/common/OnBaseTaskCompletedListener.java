package com.nativex.common;

/**
 * Called when a batch of requests has been executed.
 */
public interface OnBaseTaskCompletedListener {

	/**
	 * @param count the number of requests of the batch that succeeded.
	 */
	public void taskCompleted(int count);
}
