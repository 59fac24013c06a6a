/*
 * Reads the context's display metrics for both conversions; getDeviceScreenSize also stores the
 * bucket it finds as a side effect.
 */
package com.nativex.monetization.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.nativex.monetization.ui.DeviceScreenSize;

/**
 * Converts density independent sizes to pixels and measures the screen.
 */
public class DensityManager {

	/**
	 * @return the number of pixels that dip density independent pixels take on this screen,
	 *         rounded
	 */
	public static int getDIP(Context context, float dip) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// applyDimension multiplies dip by the density, and adding 0.5 before the int cast rounds
		// the result, e.g. 3 dp at density 1.5 gives 4.5, which becomes 5.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics) + 0.5f);
	}

	/**
	 * Measures the screen from its display metrics and saves the size bucket for
	 * DeviceScreenSize.getDeviceScreenSize(). The buckets follow Android's minimum sizes in dp
	 * (long side x short side): large from 640x480, extra large from 960x720, small below 470x320.
	 */
	public static DeviceScreenSize getDeviceScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// A zero or negative density is treated as 1 so the divisions below never divide by zero.
		float density = metrics.density > 0 ? metrics.density : 1f;
		float widthDp = metrics.widthPixels / density;
		float heightDp = metrics.heightPixels / density;
		// Comparing long and short sides gives the same bucket in portrait and landscape.
		float longSide = Math.max(widthDp, heightDp);
		float shortSide = Math.min(widthDp, heightDp);

		DeviceScreenSize.SCREEN_SIZE size;
		// Example: 1080x1920 px at density 3 is 360x640 dp; the short side 360 is under 480, yet
		// neither side is small enough for SMALL, so the screen is NORMAL.
		if (longSide >= 960 && shortSide >= 720) {
			size = DeviceScreenSize.SCREEN_SIZE.EXTRA_LARGE;
		} else if (longSide >= 640 && shortSide >= 480) {
			size = DeviceScreenSize.SCREEN_SIZE.LARGE;
		} else if (longSide < 470 || shortSide < 320) {
			size = DeviceScreenSize.SCREEN_SIZE.SMALL;
		} else {
			size = DeviceScreenSize.SCREEN_SIZE.NORMAL;
		}
		DeviceScreenSize.setDeviceScreenSize(size);
		return new DeviceScreenSize(size, density);
	}
}
