/*
 * Runs one network request off the main thread. execute records the request and an optional
 * completion listener, then starts a new thread, or runs synchronously in the caller when already
 * off the main thread. run takes the request through its checks, generation, pre-execution and the
 * HTTP call, and reports success or failure back to the request itself.
 */
package com.nativex.advertiser.communication;

import android.os.Looper;

import com.nativex.common.HTTPServiceManager;
import com.nativex.common.Log;
import com.nativex.common.OnTaskCompletedListener;
import com.nativex.common.Request;
import com.nativex.common.Response;

public class AsyncRequestExecutor implements Runnable{
	
	private Request request;
	private OnTaskCompletedListener listener;

	public AsyncRequestExecutor(){
		
	}
	
	/**
	 * Constructing with a request starts it at once; the no-argument constructor needs a later
	 * execute call.
	 */
	public AsyncRequestExecutor(Request request) {
		execute(request);
	}

	public AsyncRequestExecutor(Request request, OnTaskCompletedListener listener) {
		execute(request,listener);
	}

	public void execute(Request request,OnTaskCompletedListener listener) {
		this.request = request;
		this.listener = listener;
		if (isOnMainThread()) {
			Log
					.d("AsyncRequestExecutor: Currently on main thread. Creating new thread to execute the request.");
			Thread thread = new Thread(this);
			thread.start();
		} else {
			Log
					.d("AsyncRequestExecutor: Currently on child thread. Executing the request in the current thread.");
			run();
		}
	}
	
	public void execute(Request request) {
		execute(request,null);
	}

	@Override
	public void run() {
		if (request == null) 
			return;

		try {
			if(!request.shouldExecute()){
				Log.e("AsyncRequest: "+request.getRequestType()+" did not met the initial requirements");
				request.executeListener(false, null);
			}
			else{
				request.generateRequest();		
				request.preExecute();
				
				Log.d(request.getRequestType() + " request URL -> " + request.getUrl());
				Log.d(request.getRequestType() + " request body -> " + request.getRequest());
	
				Response response = new HTTPServiceManager().execute(request);
				
				Log.d(request.getRequestType() + " response body -> " + response.getResponse());
				
				int statusCode = response.getStatusCode();
				Log.d(request.getRequestType() + " request status -> " + response.getStatus());
				// Any 2xx or 3xx status counts as success: 302 passes the response on, while 404
				// reports failure with no response.
				if (statusCode >= 200 && statusCode < 400) {
					request.executeListener(true, response);
				} else {
					request.executeListener(false, null);
				}
				// The listener gets the response body whatever the status, but is not called when
				// shouldExecute fails or an exception is thrown.
				if(listener!=null){
					listener.onTaskCompleted(response.getResponse());
				}
			}
		} catch (Exception e) {
			Log.e("AsyncRequestExecutor.run() " + request.getRequestType() + " request failed. Unexpected exception.",e);
			request.executeListener(false, null);
		}
	}

	protected boolean isOnMainThread(){
		// myLooper returns null on a thread without a looper, so only the main thread compares
		// equal.
		if(Looper.getMainLooper() == Looper.myLooper()) {
			return true;
		}
		return false;
	}

}
