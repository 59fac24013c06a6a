package com.nativex.advertiser;

/**
 * Class that holds the constants including keys used in getting and setting the Shared Preferences for this module.
 *
 */
public class AdvertiserConstants {
	
	/**
	 * The name of the shared preferences file.
	 */
	public static final String SHARED_PREFERENCES_FILE = "com.nativex.advertiser";
	
	/**
	 * The first run key.
	 */
	public static final String SHARED_PREFERENCES_FIRST_RUN = "FirstRun";
	
	/**
	 * The device ID key.
	 */
	public static final String SHARED_PREFERENCES_DEVICE_ID = "DeviceId";

}
