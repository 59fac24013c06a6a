/*
 * Reads the device's identifiers once, in the constructor, and keeps them in fields that the
 * getters return; JsonRequestManager turns them into a request's Udids. OS version, model, serial
 * number, IP address and the rooted check need no context. The Android id, telephony id and MAC
 * address are read only when a context is given, and stay null otherwise. Each read catches and
 * logs its own exceptions, so a failing source leaves only that field null (or hacked false) and
 * construction goes on.
 */
package com.nativex.advertiser;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nativex.common.Log;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The identifiers of the device, read from Android when the instance is built. The setters
 * replace a value for testing until {@link DeviceManager#release()} drops the instance. The device
 * id given by the server is not held here: it is the one DeviceManager keeps.
 * Get instances through {@link DeviceManager#getDeviceInstance(Context)}.
 */
public class Device {

	/**
	 * Places where an su binary is found on a rooted device.
	 */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su" };

	/**
	 * Each field holds null when its source could not be read. osVersion, macWlan and hacked have
	 * no setters, so they keep what the constructor read.
	 */
	private String androidId = null;
	private String androidDeviceId = null;
	private String androidSerialNumber = null;
	private String macWlan = null;
	private String osVersion = null;
	private String deviceName = null;
	private String ipAddress = null;
	private boolean hacked = false;

	protected Device(Context context) {
		osVersion = Build.VERSION.RELEASE;
		deviceName = Build.MODEL;
		androidSerialNumber = SerialNumberFactory.getSerialNumber();
		ipAddress = readIpAddress();
		hacked = readIsHacked();
		if (context == null) {
			Log.d("Device: no context, the Android ids and the MAC address cannot be read.");
			return;
		}
		androidId = readAndroidId(context);
		androidDeviceId = readAndroidDeviceId(context);
		macWlan = readMacAddress(context);
	}

	private static String readAndroidId(Context context) {
		try {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Log.e("Device: exception caught while reading the Android id", e);
			return null;
		}
	}

	/**
	 * The telephony device id (IMEI/MEID) needs READ_PHONE_STATE; without it there is none.
	 */
	@SuppressWarnings("deprecation")
	private static String readAndroidDeviceId(Context context) {
		try {
			if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				Log.d("Permission READ_PHONE_STATE is unavailable. Unable to access the Android device id.");
				return null;
			}
			// getSystemService can return null; the method then falls through to return null.
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				return telephonyManager.getDeviceId();
			}
		} catch (Exception e) {
			Log.e("Device: exception caught while reading the Android device id", e);
		}
		return null;
	}

	private static String readMacAddress(Context context) {
		try {
			// Any exception from NetworkConnectionManager is logged and gives null.
			return NetworkConnectionManager.getInstance(context).getMacAddress();
		} catch (Exception e) {
			Log.e("Device: exception caught while reading the MAC address", e);
			return null;
		}
	}

	/**
	 * The first IPv4 address of an interface that is up and not the loopback.
	 */
	private static String readIpAddress() {
		try {
			// Collections.list throws when getNetworkInterfaces returns null; the catch turns that
			// into a null address.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!networkInterface.isUp() || networkInterface.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e("Device: exception caught while reading the IP address", e);
		}
		return null;
	}

	/**
	 * A device counts as hacked (rooted) when its build is signed with test keys or an su binary
	 * is present.
	 */
	private static boolean readIsHacked() {
		try {
			String tags = Build.TAGS;
			if (tags != null && tags.contains("test-keys")) {
				return true;
			}
			// The first path that exists ends the search. An exception here is logged and the
			// result is false.
			for (String path : SU_PATHS) {
				if (new File(path).exists()) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.e("Device: exception caught while checking whether the device is hacked", e);
		}
		return false;
	}

	public String getAndroidID() {
		return androidId;
	}

	/**
	 * DeviceManager hands out one shared instance, so a value set here reaches every later request
	 * until release().
	 */
	public void setAndroidID(String androidId) {
		this.androidId = androidId;
	}

	public String getAndroidDeviceID() {
		return androidDeviceId;
	}

	public void setAndroidDeviceID(String androidDeviceId) {
		this.androidDeviceId = androidDeviceId;
	}

	public String getAndroidSerialNumber() {
		return androidSerialNumber;
	}

	public void setAndroidSerialNumber(String androidSerialNumber) {
		this.androidSerialNumber = androidSerialNumber;
	}

	public String getMacWlan() {
		return macWlan;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * @return the device id given by the server, as stored; null when none is stored.
	 */
	public String getDeviceId() {
		return DeviceManager.getDeviceId();
	}

	public boolean isHacked() {
		return hacked;
	}

	/**
	 * @return "true" or "false".
	 */
	public String isHackedAsString() {
		return Boolean.toString(hacked);
	}
}
