package com.nativex.monetization.communication;

import android.app.ActivityManager;
import android.content.Context;

import com.nativex.advertiser.AdvertiserSharedData;
import com.nativex.advertiser.NetworkConnectionManager;
import com.nativex.common.HTTPServiceManager;
import com.nativex.common.Log;
import com.nativex.common.OnBaseTaskCompletedListener;
import com.nativex.common.Request;
import com.nativex.monetization.interfaces.IAsyncTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues requests and runs them in batches, one BaseAsyncTask at a time. Requests that cannot run
 * yet stay queued until the next attempt.
 */
public class AsyncTaskManager implements IAsyncTaskManager {

	private BaseAsyncTask task = null;
	private List<Request> requests = null;
	private static AsyncTaskManager instance = null;
	
	private OnBaseTaskCompletedListener onTaskCompleted = new OnBaseTaskCompletedListener()  {
		  // Runs after every batch, so requests queued while a batch was running are sent next.
		  // This relies on BaseAsyncTask resetting its status to PENDING before calling this
		  // listener.
		  public void taskCompleted(int count) {
			// check requests are there
			if(requests != null && requests.size() > 0)  {
				// execute remaining requests.
				executeTasks();
			}
		  } 
	};
	
	protected AsyncTaskManager() {
		// set up requests
		requests = new ArrayList<Request>();
	}
	
	/**
	 * Getter for singleton instance of AsyncTaskManager
	 * @return 
	 */
	public static synchronized AsyncTaskManager getInstance() {
		if (AsyncTaskManager.instance == null) {
			AsyncTaskManager.instance = new AsyncTaskManager();
		}
		return AsyncTaskManager.instance;
	}
	
	/* (non-Javadoc)
	 * @see com.nativex.monetization.interfaces.IAsyncTaskManager#executeRequest(com.nativex.common.Request)
	 */
	public boolean executeRequest(Request request) {
		// validate API call
		if (request == null) {
			// Null requests are never queued.
			return false;
		}
		// add request.
		requests.add(request);
		
		// try execute.
		return executeTasks();
	}
	
	/* (non-Javadoc)
	 * @see com.nativex.monetization.interfaces.IAsyncTaskManager#executeTasks()
	 */
	public boolean executeTasks() {
		// task can be executed if BaseAsyncTask is in PENDING state and if
		// network connection is available and application on foreground.
		if(NetworkConnectionManager.getInstance().isConnected() && isApplicationInForeground() && BaseAsyncTask.status == BaseAsyncTask.STATUS.PENDING)  {
			// Create Async task!
			task = new BaseAsyncTask(new HTTPServiceManager());
									
			// Copy requests into array.
			Request[] array = new Request[requests.size()];
			// The batch is copied into an array before the list is cleared, so clearing does not
			// affect the running task.
			for(int i = 0; i < requests.size(); i++) {
				array[i] = requests.get(i);
			}
		
			// execute requests
			BaseAsyncTask.setOnTaskCompletedListener(onTaskCompleted);
			task.execute(array);
			task = null;
			
			// Clear requests
			requests.clear();
			
			return true;
		} else {
			// Nothing runs and the queue is left intact. Queued requests are retried on the next
			// executeRequest or batch completion.
			return false;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.nativex.monetization.interfaces.IAsyncTaskManager#executeImmediate(com.nativex.common.Request)
	 */
	public boolean executeImmediate(Request request) {
		// Bypasses the queue and the network, foreground and PENDING checks.
		return executeImmediate(request, onTaskCompleted);
	}
	
	/**
	 * Execute a request immediately.
	 */
	public boolean executeImmediate(Request request, OnBaseTaskCompletedListener listener) {
		try {
			
			// check if an HTTP client was provided with the request. if it does use that client.
			HTTPServiceManager sm;
			if (request.getHttpClient() != null) {
				sm = new HTTPServiceManager(request.getHttpClient());
			} else {
				sm = new HTTPServiceManager();
			}
			
			task = new BaseAsyncTask(sm);
			
						
			if(listener != null) {
				// The listener is static on BaseAsyncTask, so this replaces the one used by any
				// batch still running. A null listener leaves the current one in place.
				BaseAsyncTask.setOnTaskCompletedListener(listener);
			}
		
			// execute requests
			task.execute(request);
			task = null;
			return true;
		} catch (Exception e) {
    		Log.e("AsyncTaskManager: Unexpected exception while executing immediate task");
    		e.printStackTrace();
    		return false;
    	}
	}
	
	/**
	 * Helper method to help determine whether our activity is in the foreground.
	 */
	protected boolean isApplicationInForeground() {
		
		try  {
			Context context = AdvertiserSharedData.getContext();
		    
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		    List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		    // A null process list counts as background, as does any exception below.
		    if (procInfos == null) {
		        return false;
		    }
	
		    // get our activity
		    String pkg = context.getPackageName(); 
		    for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
		        // Only a process named after the package counts, so a secondary process in the
		        // foreground does not make this true.
		        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
		            processInfo.processName.equals(pkg)) {
		            return true;
		        }
		    }
	    
		} catch (Exception e) {
    		Log.e("AsyncTaskManager: Unexpected exception while checking if the application is in foreground");
    		e.printStackTrace();
    	}
		
	    
	    return false;
	}

	public void release() {
		release(true);
	}
	public void release(boolean cancelRunningTasks)  {
	
		// cancel any pending requests.
		cancelRequests(cancelRunningTasks);
		
		// release network manager.
		NetworkConnectionManager.release();
		
		// clear any references
		requests = null;
		// The next getInstance call builds a fresh manager.
		instance = null;
	}
	
	public static void cancelRequests(boolean cancelRunningTasks) {
		
		if (instance != null && instance.requests != null) instance.requests.clear();
		if (cancelRunningTasks) {
			BaseAsyncTask.cancelTask();
			// Dropping the listener prevents a finishing task from starting another batch.
			BaseAsyncTask.setOnTaskCompletedListener(null);
		}
	}
	
	public static void cancelRequests() {
		cancelRequests(true);
	}
}
