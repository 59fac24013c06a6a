package com.nativex.monetization.interfaces;

import com.nativex.common.Request;

/**
 * Runs requests in the background.
 */
public interface IAsyncTaskManager {
	/**
	 * Queues the request and tries to run the queue.
	 *
	 * @return true if the queue was started
	 */
	public boolean executeRequest(Request request);

	/**
	 * Runs the queued requests when they can run.
	 *
	 * @return true if the queue was started
	 */
	public boolean executeTasks();

	/**
	 * Runs the request at once, outside the queue.
	 *
	 * @return true if the request was started
	 */
	public boolean executeImmediate(Request request);
}
