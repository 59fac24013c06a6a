/*
 * Process-wide static holders for the application context and client listener that the request
 * callbacks read when replies arrive. AdvertiserSDK's constructor sets both; release clears all
 * four fields.
 */
package com.nativex.advertiser;

import android.content.Context;

import com.nativex.common.Log;

public class AdvertiserSharedData {
	
	private static Context contextInstance;
	private static AdvertiserListener listenerInstance;
	
	private static String _request;
	private static String _response;
	
	public static Context getContext(){
		return contextInstance;
	}
	
	public static void setContext(Context context)
	{
		contextInstance = context;
	}
	
	public static AdvertiserListener getListener() {
		return listenerInstance;
	}

	protected static void setListener(AdvertiserListener listener) {
		AdvertiserSharedData.listenerInstance = listener;
	}

	protected static String getRequest() {
		return _request;
	}

	protected static String getResponse() {
		return _response;
	}
	
	protected static void setRequest(String request) {
		AdvertiserSharedData._request = request;
	}
	
	protected static void setResponse(String response) {
		AdvertiserSharedData._response = response;
	}
	
	/**
	 * Only the context decides the result; the listener may still be null. Each call logs the
	 * context at warning level.
	 */
	public static boolean isInitialized() {

		Log.w("AdvertiserSharedData: contextInstance = " + contextInstance);
		if (contextInstance != null)
			return true;
		else return false;
	}
	
	public static void release() {
		contextInstance = null;
		listenerInstance = null;
		_request = null;
		_response = null;
	}	
}
