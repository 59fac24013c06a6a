/*
 * Runs a subclass's task() once per start() call on a fresh thread, catching and logging any
 * Exception.
 */
package com.nativex.monetization.util;

import com.nativex.common.Log;

/**
 * A task that runs once on a new background thread. Subclasses put the work in task() and call
 * start(). Exceptions thrown by task() are logged and end the thread quietly.
 */
public abstract class AsyncRunnable implements Runnable {

	/**
	 * The work to do off the calling thread.
	 */
	public abstract void task();

	@Override
	public final void run() {
		try {
			task();
		} catch (Exception e) {
			Log.e("AsyncRunnable: Unexpected exception caught while running the task.", e);
		}
	}

	/**
	 * Starts the task on a new thread and returns at once.
	 */
	public void start() {
		// Each call starts another thread, so two calls run task() twice, possibly at the same
		// time.
		Thread thread = new Thread(this, "AsyncRunnable");
		thread.start();
	}
}
