package com.nativex.monetization.communication;

import android.os.AsyncTask;

import com.nativex.common.IHTTPServiceManager;
import com.nativex.common.Log;
import com.nativex.common.OnBaseTaskCompletedListener;
import com.nativex.common.Request;
import com.nativex.common.Response;
import com.nativex.monetization.communication.requests.EndSessionRequest;

import org.apache.http.HttpStatus;

/**
 * Base Asynctask responsible for executing/publishing all the requests.
 *
 */
public class BaseAsyncTask extends AsyncTask<Request, BaseAsyncTask.PostProgressHolder, Integer> {
	
	// Allows to control access to BaseAsyncTask
	// By whom it is using the BaseAsyncTask.
	public static enum STATUS {
		/**
		 * The static status flag is shared by all instances. AsyncTaskManager starts a new batch
		 * only while it reads PENDING.
		 */
		PENDING,
		RUNNING
	}
	
	public class PostProgressHolder {
		Request request;
		Response response;
		boolean success = false;
	}
	
	private IHTTPServiceManager restServiceManager = null;
	public static STATUS status = STATUS.PENDING;
	private static OnBaseTaskCompletedListener listener = null;
	private static boolean cancel = false;
	
	/**
	 * Constructor that takes in a Service Manager
	 * 
	 * @param restServiceManager
	 */
	public BaseAsyncTask(IHTTPServiceManager restServiceManager) {
		super();
		status = STATUS.PENDING;
		this.restServiceManager = restServiceManager;
		// Each new task clears any earlier cancel request.
		cancel = false;
	}
	
	@Override
	protected Integer doInBackground(Request... requests) {
		status = STATUS.RUNNING;
		Integer successCount = 0;
		try  {
			// Loop trough all requests.
			if (requests != null) {
				for(Request request : requests) {
					// If we have been asked to cancel, then don't even analyze any new requests.
					if (!cancel || request instanceof EndSessionRequest) {
						Response response = null;
						try {
							// make sure it should be executed
							if (!request.shouldExecute()) {
								// A skipped request still gets its listener called once, with
								// failure and a null response, and is not counted.
								PostProgressHolder holder = new PostProgressHolder();
								holder.request = request;
								holder.response = null;
								holder.success = false;
								// publishProgress hands one holder per call to onProgressUpdate on
								// the UI thread.
								publishProgress(holder);
								continue;
							}
							
							// Retrieve request string!
							request.generateRequest();
							
							// log request
							Log.d(request.getRequestType() + " request URL -> " + request.getUrl());
							Log.d(request.getRequestType() + " request body -> " + request.getRequest());
							
							// Run pre execute of request.
							request.preExecute();
							
							// Do actual REST call into server.
							response = restServiceManager.execute(request);
							
							// Run post execute of request.
							request.postExecute();
							
							if (response!=null) {
								// log response
								Log.d(request.getRequestType() + " response body -> " + response.getResponse());
							}
							else {
								Log.d("Response is null.");
							}
							
							// Build holder for posting to UI thread.
							PostProgressHolder holder = new PostProgressHolder();
							holder.request = request;
							holder.response = response;
							int statusCode = response.getStatusCode();
							
							// log status
							Log.d(request.getRequestType() + " request status -> " + response.getStatus());
							
							// check requests executed successfully.
							if(statusCode>=HttpStatus.SC_OK && statusCode < HttpStatus.SC_BAD_REQUEST)  {
								// Any code from 200 through 399 counts, so a 302 succeeds and a
								// 404 fails.
								successCount = successCount + 1;
								holder.success = true;
							} else {
								holder.success = false;
							}
							
							// Post back to UI thread for asynchronous execution of UI listeners.
							publishProgress(holder);
						} catch (Exception e) {
							Log.d("BaseAsyncTask.doInBackground: " + request.getRequestType() + " request failed. IOException.");
							Log.d("BaseAsyncTask.doInBackground: response body ->" + (response != null?response.getResponse():"null"));
							
							// Print stack trace for debugging purposes.
							e.printStackTrace();
							
							// Build holder for posting to UI thread.
							PostProgressHolder holder = new PostProgressHolder();
							holder.request = request;
							holder.response = null;
							holder.success = false;
							
							// Post back to UI thread for asynchronous execution of UI listeners.
							this.publishProgress(holder);
						}
					}
				}
			}
			
		} catch(Exception ex)  {		
			Log.e("BaseAsyncTask: Unexpected exception caught in doInBackground()", ex);
		}  finally {
			try {
				// The service manager is released even after an exception and then nulled, so a
				// task instance runs only once.
				restServiceManager.release();
			} catch (Exception e) {
				Log.w("BaseAsyncTask: Unexpected exception caught while releasing RestServiceManager.", e);
			}
			restServiceManager = null;
		}
		
		return successCount;
	}

	@Override
	protected void onPostExecute(Integer  result ) {
		// Reset before notifying the listener so it can start the next batch from inside
		// taskCompleted.
		status = STATUS.PENDING;
		try {
			Log.d("BaseAsyncTask.onPostExecute(): " + result + " tasks executed successfully.");
			
			// let listeners know that task has been completed.
			if(listener != null) {
				listener.taskCompleted(result);
			}
		} catch (Exception e) {
			Log.d("BaseAsyncTask: Unexpected exception caught in onPostExecute()");
			e.printStackTrace();
		}
	}
	
	public static void setOnTaskCompletedListener(OnBaseTaskCompletedListener listener) {
		// Assign listeners to Async Task.
		BaseAsyncTask.listener = listener;
	}
	
	@Override
	protected void onProgressUpdate(PostProgressHolder... holders) {
		
		try  {
			// Each publishProgress call passes exactly one holder, so only the first element is
			// read.
			if(holders.length <= 0) return;
			
			PostProgressHolder holder = holders[0];
			holder.request.executeListener(holder.success, holder.response);
		} catch (Exception e) {
			Log.d("BaseAsyncTask: Unexpected exception caught in onProgressUpdate()");
			e.printStackTrace();
		}
	}
	
	public static void cancelTask() {
		// Affects only requests not yet reached. A request already in flight finishes.
		cancel = true;
	}
}
