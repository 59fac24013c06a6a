/*
 * Sends the advertiser's tracking requests and turns each server reply into at most one listener
 * callback. actionTaken and appWasRunV2 each build a request, give it an HTTP client from
 * HttpConnectionManager, attach a completion listener and hand the request to
 * AsyncRequestExecutor. Both callbacks read the context and the client listener from
 * AdvertiserSharedData only when the reply arrives, so both must be set beforehand, and a listener
 * replaced in the meantime is the one notified. On success each callback writes FirstRun as false
 * to the module's private preferences file.
 */
package com.nativex.advertiser;

import android.content.Context;
import android.content.SharedPreferences;

import com.nativex.advertiser.communication.ActionTakenRequest;
import com.nativex.advertiser.communication.AppWasRunV2Request;
import com.nativex.advertiser.communication.AppWasRunV2Response;
import com.nativex.advertiser.communication.AsyncRequestExecutor;
import com.nativex.common.Log;
import com.nativex.common.OnRequestCompletedListener;
import com.nativex.common.Response;

class AdvertiserRequestManager
{
	protected AdvertiserRequestManager()
	{
		
	}

	@Deprecated
	protected void appWasRun(int id)
	{

	}
	
	protected void actionTaken(int id)
	{
		try
		{
			ActionTakenRequest request = new ActionTakenRequest();
			request.setActionId(id);

			request.setHttpClient(new HttpConnectionManager().getHttpClient());
			
			// Success needs the request flag, a non-null body and the substring SUCCESS anywhere
			// in that body; every other outcome, including an exception thrown while handling the
			// reply, falls through to the false callback at the end.
			OnRequestCompletedListener listener = new OnRequestCompletedListener()
			{
				@Override
				public void requestCompleted(boolean succeded, Response response)
				{
					AdvertiserListener clientListener = AdvertiserSharedData.getListener();
					boolean notified = false;
					try
					{			
						if(succeded && response.getResponse() != null && response.getResponse().contains("SUCCESS"))
						{
				        	// If the response was received with "SUCCESS" in it, update the
				        	// shared preferences to indicate that the first run condition will no
				        	// longer be set.
				        	Context context = AdvertiserSharedData.getContext();
				        	SharedPreferences sharedPrefs = context.getSharedPreferences(
									AdvertiserConstants.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
				        	SharedPreferences.Editor editor = sharedPrefs.edit();
				    		// commit writes the value before returning, on whichever thread runs
				    		// this callback.
				    		editor.putBoolean(AdvertiserConstants.SHARED_PREFERENCES_FIRST_RUN, false).commit();
				    		
				    		
				    		if(clientListener != null)
				    		{
				    			// notified is set before the call, so if the client's listener
				    			// itself throws, the catch below does not add a second, false,
				    			// callback.
				    			notified = true;
				    			clientListener.onActionComplete(true);
				    		}
				    		// Returning here skips the failure notification at the end of the
				    		// callback.
				    		return;
						}
					}
					catch(Exception e)
					{
						Log.d("AdvertiserRequestManager: Unexpected exception caught in actionTaken() requestCompleted");
						e.printStackTrace();
					}

					if(clientListener != null && !notified)
					{
						clientListener.onActionComplete(false);
					}
				}
        	};
					
			request.setListener(listener);
			
			// The executor is created only after the listener is attached, so the callback is in
			// place before the request is handed over.
			new AsyncRequestExecutor(request);
		}
		catch(Exception ex)
		{
			Log.d("AdvertiserRequestManager: Unexpected exception caught in actionTaken()");
			ex.printStackTrace();
		}		
	}

	protected void appWasRunV2(int id)
	{
		try
		{
			AppWasRunV2Request request = new AppWasRunV2Request();
			request.setAppId(id);
			request.generateRequest();

			request.setHttpClient(new HttpConnectionManager().getHttpClient());

			Log.d("AppWasRunV2 request created: " + request.getRequest());
			OnRequestCompletedListener listener = new OnRequestCompletedListener()
			{
				@Override
				public void requestCompleted(boolean succeded, Response response)
				{
					AdvertiserListener clientListener = AdvertiserSharedData.getListener();
					boolean notified = false;
					try
					{
						if(succeded)
						{
							try
							{
								// A reply of another type throws ClassCastException, caught just
								// below, and ends in the false callback; a null reply passes the
								// cast, fails at getResponseObject and reaches the outer catch
								// with the same result.
								AppWasRunV2Response appWasRunV2Response = (AppWasRunV2Response) response;
								if(appWasRunV2Response.getResponseObject() != null)
								{
									//delete only if reported success
									ReferralReceiver.removeReferralParams(AdvertiserSharedData.getContext());

									// If the response was received with successful status,
									// update the shared preferences to indicate that the first run condition will no
									// longer be set.
									Context context = AdvertiserSharedData.getContext();
									SharedPreferences sharedPrefs = context.getSharedPreferences(
											AdvertiserConstants.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedPrefs.edit();
									editor.putBoolean(AdvertiserConstants.SHARED_PREFERENCES_FIRST_RUN, false).commit();

									//notify the client
									if(clientListener != null)
									{
										// The client is notified before the session id and device
										// id are stored, and only once.
										notified = true;
										clientListener.onActionComplete(true);
									}

									AppWasRunV2ResponseData responseData = appWasRunV2Response.getResponseObject();
									if(responseData != null)
									{
										// getAdvertiserSessionId returns a Long, and unboxing a
										// null one throws NullPointerException, which the outer
										// catch logs; by then the true callback has already gone
										// out and notified blocks a false one.
										long sessionId = responseData.getAdvertiserSessionId();
										
										//persist the session id for the campaign
										AdvertiserSessionManager.setAdvertiserSession(sessionId);
										
										long deviceId = responseData.getDeviceId();
										// The numeric device id is stored as its decimal text, so
										// 12345 becomes "12345".
										String deviceIdString = Long.toString(deviceId);
										
										//persist the device id received from the server
										new SharedPreferenceManager().storeW3iDeviceId(deviceIdString);
									}
									return;
								}
							}
							catch (ClassCastException e)
							{
								e.printStackTrace();
								Log.d("The response returned from AppWasRunV2 is not of AppWasRunV2Response type or null");
							}
						}
					}
					catch(Exception e)
					{
						Log.d("AdvertiserRequestManager: Unexpected exception caught in actionTaken() requestCompleted");
						e.printStackTrace();
					}

					if(clientListener != null && !notified)
					{
						clientListener.onActionComplete(false);
					}
				}
			};

			request.setListener(listener);

			new AsyncRequestExecutor(request);
		}
		catch(Exception ex)
		{
			Log.d("AdvertiserRequestManager: Unexpected exception caught in appWasRunV2()");
			ex.printStackTrace();
		}
	}
}
