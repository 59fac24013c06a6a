package com.nativex.advertiser;

/**
 * Listener set through {@link AdvertiserManager} or {@link AdvertiserSDK}; it is told whether each
 * AppWasRun or ActionTaken request was reported to the server successfully.
 */
public interface AdvertiserListener {

	/**
	 * Called once per request, on the thread that executed it.
	 *
	 * @param status true when the server accepted the request, false otherwise.
	 */
	public void onActionComplete(Boolean status);
}
