package com.nativex.advertiser;

import android.content.Context;
import android.content.SharedPreferences;

import com.nativex.common.Log;

/**
 * This is a class to help manage shared preferences.  The idea is to be able
 * to keep certain items in shared preferences so that we know, at a minimum
 * that this is the existence of a currently installed application. Also, we keep
 * some identifying information for use on multiple runs.
 */
public class SharedPreferenceManager {

	private static SharedPreferences sharedPreferences;

	public static void initialize(Context context) {
        // Only the first context is used; later calls do nothing until release(). The instance
        // methods need this called first.
        if (sharedPreferences == null){
            sharedPreferences  = context.getSharedPreferences(AdvertiserConstants.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        }
	}

	/*
	 * Indicates whether this is the first run of the app on the device.
	 */
	protected boolean isFirstRun() {
		boolean boolFirstRun = false;
		try {
			// A missing key defaults to true, so every run counts as first until "FirstRun" is
			// stored as false; this method never writes it.
			if (sharedPreferences.getBoolean(AdvertiserConstants.SHARED_PREFERENCES_FIRST_RUN, true)) {
				// save the value in the case this is still considered the first
				// run
				boolFirstRun = true;
				Log.i("Run Status: Application is running for first time!");
			} else {
				Log.i("Run Status: This is not a first run of the application.");
			}
		} catch (ClassCastException e) {
			Log.e("Class Cast Exception in module isFirstRun: " + e);
		}
		return boolFirstRun;
	}

	public String getDeviceId() {
		String deviceIdValue = null;
		try {
			// Returns null when no id is stored; nothing is generated here.
			if (sharedPreferences.getString(AdvertiserConstants.SHARED_PREFERENCES_DEVICE_ID, null) != null) {
				deviceIdValue = sharedPreferences.getString(AdvertiserConstants.SHARED_PREFERENCES_DEVICE_ID, null);
				Log
						.i("DeviceId was found in shared preferences.  This is a known device.");
			} else {
				Log
						.i("DeviceId was not found in shared preferences. Generating a new id.");
			}
		} catch (Exception e) {
			Log
					.d("SharedPreferencesManager: Unexpected exception caught in getDeviceId()");
			e.printStackTrace();
		}
		return deviceIdValue;
	}

	public void storeW3iDeviceId(String deviceId) {
		try {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(AdvertiserConstants.SHARED_PREFERENCES_DEVICE_ID, deviceId);
			// commit() writes synchronously, so the id is stored before
			// DeviceManager.updateDeviceId() is called.
			editor.commit();
			DeviceManager.updateDeviceId();
		} catch (Exception e) {
			Log.e("SharedPreferenceManager: Exception caught while storing DeviceId", e);
		}
	}
	
	public static void release() {
		// A later initialize() reopens the preferences.
		sharedPreferences = null;
	}
}
