/*
 * Reads the device serial number once, by reflection on the platform Build class, when this class
 * is first loaded, and caches it for getSerialNumber.
 */
package com.nativex.advertiser;

import com.nativex.common.Log;

import java.lang.reflect.Field;

class SerialNumberFactory {
	private static String serialNumber;
	
	static {
		initSerialNumberCompatibility();
	}
	
	public static String getSerialNumber() {
		return serialNumber;
	}
	/**
	 * Every failure (missing class, missing field, a security block or anything else) is logged
	 * and leaves the cached value null, so callers must handle a null serial.
	 */
	private static void initSerialNumberCompatibility() {
		try {
			Class<?> buildClass = Class.forName("android.os.Build");
			if (buildClass != null) {
				Field serialField = buildClass.getField("SERIAL");
					// SERIAL is a static field, so the object passed to get is ignored.
					String serialId = (String) serialField.get(buildClass);
					Log.d("Serial Number is: " + serialId);
					serialNumber = serialId;
			}
	    }
		catch (ClassNotFoundException cnfe) {
			Log.d("android.os.Build does not exist.  Cannot get SERIAL number.");
		}
		catch(SecurityException se) {
			Log.d("A security exception prevented the Serial Number from being retrieved.");
		}
		catch (NoSuchFieldException e) {
			Log.d("Serial Number field does not exist;  Must be an older os version.");
		}
		catch (Exception e) {
	    	Log.d("Serial Number not found; Must be an older os version.");
	    }

	}

}
