/*
 * Holds a measured screen size bucket and density as an immutable value. It also holds one static
 * bucket shared across the SDK, which setDeviceScreenSize overwrites and getDeviceScreenSize
 * reads.
 */
package com.nativex.monetization.ui;

/**
 * The screen size bucket and density of the device. DensityManager.getDeviceScreenSize(Context)
 * measures them and saves the bucket, which getDeviceScreenSize() then returns anywhere; until
 * the first measurement it reports NORMAL.
 */
public class DeviceScreenSize {

	/**
	 * Android's screen size buckets.
	 */
	public enum SCREEN_SIZE {
		SMALL, NORMAL, LARGE, EXTRA_LARGE
	}

	// bucket of the last measurement
	private static SCREEN_SIZE deviceScreenSize = SCREEN_SIZE.NORMAL;

	private final SCREEN_SIZE screenSize;
	private final float density;

	public DeviceScreenSize(SCREEN_SIZE screenSize, float density) {
		this.screenSize = screenSize;
		this.density = density;
	}

	public SCREEN_SIZE getScreenSize() {
		return screenSize;
	}

	/**
	 * Pixels per density independent pixel, e.g. 1.5 on an hdpi screen.
	 */
	public float getDensity() {
		return density;
	}

	/**
	 * @return the bucket saved by the last DensityManager.getDeviceScreenSize call
	 */
	public static SCREEN_SIZE getDeviceScreenSize() {
		// Code that reads the bucket before the first measurement, such as OriginalTheme choosing
		// its dialog images, gets NORMAL.
		return deviceScreenSize;
	}

	public static void setDeviceScreenSize(SCREEN_SIZE size) {
		deviceScreenSize = size;
	}
}
