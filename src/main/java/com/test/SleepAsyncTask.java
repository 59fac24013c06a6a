/*
 * Waits a given number of milliseconds on a background thread and then tells an optional listener
 * on the UI thread.
 */
package com.test;

import android.os.AsyncTask;

import com.nativex.common.OnTaskCompletedListener;

public class SleepAsyncTask extends AsyncTask<Integer, Integer, Integer>{

	private OnTaskCompletedListener listener;
	
	public SleepAsyncTask(int milliseconds, OnTaskCompletedListener listener) {
		
		this.listener = listener;
		
		// The task starts as soon as it is built, so callers only construct it and must not call
		// execute again.
		execute(milliseconds);
	}
	@Override
	protected Integer doInBackground(Integer... params) {
		
		if (params == null || params.length == 0)
			return 0;
		
		try {
			Thread.sleep(params[0]);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		return 1;
	}
	protected void onPostExecute(Integer result) {
		if (listener != null) {
			// A finished sleep returns 1 and gives the listener an empty reason; a call with no
			// parameters returns 0 and gives null.
			listener.onTaskCompleted(result == 1 ? "" : null);
		}
		
	};

}
