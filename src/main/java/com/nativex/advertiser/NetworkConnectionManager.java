/*
 * Answers connectivity questions for the advertiser code through one lazily created shared
 * instance: whether a network is up, whether it is Wi-Fi or cellular, and the Wi-Fi connection
 * info and MAC address. Every query reads the application context held in a static field, so an
 * instance must exist before any query runs, and release clears both. Queries catch their own
 * exceptions and answer false or null instead of throwing.
 */
package com.nativex.advertiser;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.nativex.common.Log;

public class NetworkConnectionManager {

	private static Context context;

	protected NetworkConnectionManager(Context context) {
		NetworkConnectionManager.context = context.getApplicationContext();
	}

	private static NetworkConnectionManager instance = null;

	/**
	 * The context is used only on first creation; later calls return the existing instance and
	 * ignore the argument.
	 */
	public static NetworkConnectionManager getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkConnectionManager(context);
		}
		return instance;
	}

	/**
	 * With no instance yet, this reuses the stored context if one is still set, otherwise the
	 * shared advertiser context; once an instance exists it is returned directly.
	 */
	public static NetworkConnectionManager getInstance() {
		if (instance == null) {
			if (context != null) {
				return getInstance(context);
			} else {
				return getInstance(AdvertiserSharedData.getContext());
			}
		}
		return instance;
	}

	/**
	 * Cellular here just means connected but not on Wi-Fi, so any other non-Wi-Fi transport also
	 * counts as cellular.
	 */
	public boolean isOnCellular() {
		NetworkConnectionManager ncm = getInstance(AdvertiserSharedData
				.getContext());
		return ncm.isConnected() && !ncm.isConnectedToWifi();
	}

	public boolean isConnectedToWifi() {
		boolean isWifi = false;
		try {
			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = conMgr.getActiveNetworkInfo();

			// With no active network, nInfo is null, this check throws, and the catch leaves the
			// result false.
			if (nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				isWifi = true;
			}
		} catch (Exception e) {
			Log.e("Exception caught in DeviceData in isCellular Module:" + e, e);
		}
		return isWifi;
	}

	public boolean isConnected() {
		boolean isConnected = false;
		try {			
			ConnectivityManager connectionMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectionMgr != null
					&& connectionMgr.getActiveNetworkInfo() != null) {
				isConnected = connectionMgr.getActiveNetworkInfo()
						.isConnected();
			} else {
				Log.i("The connection manager is not currently available.");
			}
		} catch (Exception e) {
			Log.e("Exception caught in NetworkCommunicationManager.isConnected() ", e);
			Log
					.i("The connection manager is not currently available.  Unable to establish a network connection.");
		}
		return isConnected;
	}

	public boolean checkWifiAccessPermissions() {
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			Log.d("Permission ACCESS_WIFI_STATE is unavailable.");
			Log.d("Unable to access MAC Address.");
            return false;
        }
		return true;
	}
	/**
	 * Returns null without the ACCESS_WIFI_STATE permission or when the active network is not
	 * Wi-Fi, because getWifiInfo yields null in both cases.
	 */
	public String getMacAddress() {
		if (!checkWifiAccessPermissions()) {
			return null;
		}
		String returnMacAddress = null;
		WifiInfo wifiInfo = this.getWifiInfo();
		try {
			if (wifiInfo != null) {
				returnMacAddress = wifiInfo.getMacAddress();
			}
		} catch (Exception e) {
			Log.e("Exception caught in getMacAddress module: " + e, e);
		}
		return returnMacAddress;
	}

	public WifiInfo getWifiInfo() {
		WifiInfo wifiInfo = null;
		if (!checkWifiAccessPermissions()){
			return null;
		}
		try {
			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = conMgr.getActiveNetworkInfo();

			if (nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager != null) {
					wifiInfo = wifiManager.getConnectionInfo();
				} else {
					wifiInfo = null;
					Log.i("Wifi Connectivity Status: WIFI NOT PRESENT");
				}
			}
		} catch (Exception e) {
			wifiInfo = null;
			Log.e("Exception caught in getWifiInfo module: " + e);
		}
		return wifiInfo;
	}
	
	/**
	 * After this, getInstance() without an argument rebuilds the instance from the shared
	 * advertiser context.
	 */
	public static void release() {
		instance = null;
		context = null;
	}
}
