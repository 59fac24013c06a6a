package com.nativex.advertiser;

import android.app.Activity;

import com.nativex.common.Log;

/**
 * 
 * <p>
 * Class used for communicating with the advertiser servers. It sends identifying
 * device information to the servers and measures how much individual apps
 * are installed and run on the device.
 * </p>
 * 
 * <p>
 * Also, an optional listener can be set to receive updates upon completion or
 * failure of a series of requests.
 * </p>
 * 
 * @see AdvertiserListener
 */
public class AdvertiserSDK {

	/**
	 * APP_WAS_RUN and APP_WAS_RUN_V2 both send the v2 request.
	 */
	private enum OperationType {
		APP_WAS_RUN, ACTION_TAKEN, APP_WAS_RUN_V2
	};

	/**
	 * Creates a AdvertiserSDK instance.
	 * 
	 * @param context
	 *            Context that (most likely) is the application's main activity.
	 *            The application's Context can be used for this
	 *            @param enableLogging if logging messages should be sent to the console or not.
	 */
    public AdvertiserSDK(Activity context, boolean enableLogging){
        this(context, enableLogging, null);
    }

	/**
	 * Creates a AdvertiserSDK instance.
	 * 
	 * @param context
	 *            Context that (most likely) is the application's main activity.
	 *            The application's Context can be used for this
	 */
	public AdvertiserSDK(Activity context) {
		this(context, Log.isLogging(), null);
	}

	/**
	 * Creates an AdvertiserSDK instance.
	 * 
	 * @param context
	 *            Context that (most likely) is the application's main activity.
	 *            The application's Context can be used for this
	 * @param listener
	 *            Listener that returns the result and the status of a specific
	 *            call.
	 *            @param enableLogging if logging messages should be sent to the console or not.
	 */
	public AdvertiserSDK(Activity context, boolean enableLogging,
			AdvertiserListener listener) {

		if (context == null) {
			Log.d("Context cannot be null in the Advertiser constructor.");
		}
		SharedPreferenceManager.initialize(context);
		// The application context is stored rather than the Activity, so the shared data does not
		// hold the Activity itself.
		AdvertiserSharedData.setContext(context.getApplicationContext());
		AdvertiserSharedData.setListener(listener);
		// Log is static, so this flag applies process-wide, not only to this instance.
		enableLogging(enableLogging);
	}

	/**
	 * A new AdvertiserRequestManager is created for every operation. It holds no state.
	 */
	private AdvertiserRequestManager createAdvertiser() {
		return new AdvertiserRequestManager();
	}

	/**
	 * Sets the parameter {@link AdvertiserListener} that receives the server
	 * response.
	 * 
	 * @param listener
	 *            The listener to be set.
	 * @return The {@link AdvertiserSDK} instance.
	 */
	public AdvertiserSDK setAdvertiserListener(AdvertiserListener listener) {
		AdvertiserSharedData.setListener(listener);
		return this;
	}

	/**
	 * This method checks if the related ID is not negative; if it is not, then this
	 * method launches the specific operation (app, action, etc.) depending on
	 * the type parameter, with the AppID/ActionID parameter.
	 * 
	 * @param id
	 *            Application or action ID.
	 * @param type
	 *            Type of operation to launch.
	 */
	private void launchServerOperation(int id, OperationType type) {
		try {
			NetworkConnectionManager networkConnectionManager = NetworkConnectionManager
					.getInstance(AdvertiserSharedData.getContext());
			
			// With no connection the request is dropped after logging, and the listener is never
			// called.
			if (networkConnectionManager.isConnected())
			{
				// Zero passes this check. Only negative ids are rejected, and the listener is not
				// called for them.
				if (id >= 0)
				{
					// send the request to the server
					switch (type) {
					case APP_WAS_RUN:
						createAdvertiser().appWasRunV2(id);
						Log.i("Application ID: "  + id);
						break;
					case ACTION_TAKEN:
						createAdvertiser().actionTaken(id);
						Log.i("Action ID: " + id);
						break;
					case APP_WAS_RUN_V2:
						createAdvertiser().appWasRunV2(id);
						Log.i("Application ID: "  + id);
						break;
					}
				} 
				else
				{
					Log.e("Invalid ApplicationId or ActionId: id must be a positive value. " + id);
				}
			} 
			else
			{
				Log.i("Internet Connection Status: No Internet Connection.");
			}
		} 
		catch (Exception e)
		{
			// Exceptions are logged and swallowed, so callers never see them and no listener
			// callback is made.
			Log.e("Unexpected exception in module appWasRun: " + e);
		}
	}
	
	/**
	 * Sends a request to the servers to start tracking the AppId referred to by appId.
	 * 
	 * Example: <pre class="prettyprint">AdvertiserSDK.appWasRun(appId)</pre>
	 *
	 * @param appId The application ID that should be sent as a part of this request.
	 */
	public void appWasRun(int appId) {
		Log.d("AppWasRun clicked");
		try
		{
			// The public appWasRun always goes through APP_WAS_RUN_V2.
			launchServerOperation(appId, OperationType.APP_WAS_RUN_V2);
		}
		catch (Exception e)
		{
			Log.e("There was an unexpected error in the AppWasRun operation and was intercepted at the top level.");
		}
	}

	/**
	 * Sends a request to the servers to notify if an action with ActionId was taken.
	 * 
	 * Example: <pre class="prettyprint">AdvertiserSDK.actionTaken(actionId)</pre>
	 *
	 * @param actionId The action ID that should be sent as part of this request.
	 */
	public void actionTaken(int actionId) {
		try
		{
			launchServerOperation(actionId, OperationType.ACTION_TAKEN);
		}
		catch (Exception e)
		{
			Log.e("There was an unexpected error in the ActionTaken operation and was intercepted at the top level.");
		}
	}
	
	/**
	 * Enables/disables the logging.
	 * Example: <pre class="prettyprint">AdvertiserSDK.enableLogging(true)</pre>
	 *
	 * @param isEnabled param to turn the logging on or off.
	 */
	public AdvertiserSDK enableLogging(boolean isEnabled){
		Log.enableLogging(isEnabled);
		return this;
	}

}
