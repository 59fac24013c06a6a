/*
 * Lazily builds one shared Device and caches the server-given device id beside it.
 * getDeviceInstance reloads that id whenever it builds a new Device, and updateDeviceId reloads it
 * on demand. release() drops only the Device, so the cached id stays until the next reload.
 */
package com.nativex.advertiser;

import android.content.Context;

/**
 * Keeps the single {@link Device} instance and the device id that the server gave, as stored in
 * the shared preferences.
 */
public class DeviceManager {

	private static Device device = null;

	/**
	 * The device id stored through SharedPreferenceManager.storeW3iDeviceId; null when none is
	 * stored.
	 */
	private static String deviceId = null;

	/**
	 * Builds the Device from the context on the first call, or after release(); later calls return
	 * the same instance and ignore the context.
	 */
	public static synchronized Device getDeviceInstance(Context context) {
		if (device == null) {
			device = new Device(context);
			// Each fresh Device therefore starts out with the id stored at that moment.
			updateDeviceId();
		}
		return device;
	}

	/**
	 * Reloads the device id from the shared preferences.
	 */
	public static void updateDeviceId() {
		deviceId = new SharedPreferenceManager().getDeviceId();
	}

	static String getDeviceId() {
		return deviceId;
	}

	/**
	 * Drops the Device, with any test values set on it; the next getDeviceInstance reads the
	 * identifiers from Android again.
	 */
	public static synchronized void release() {
		device = null;
	}
}
