/*
 * Sets the host, app id and device id tests use by copying the set for the chosen mode into the
 * active fields once, when the class loads.
 */
package com.test;

public class TestMode {
	
	private enum MODE {PROD, BETA, DEV};
	
	/**
	 * The static block reads mode only once, so changing it later leaves URL_HOST, APP_ID and
	 * DEVICE_ID as they were.
	 */
	public static MODE mode = MODE.DEV;
	
	
	/*
	 * Active test parameters, chosen by mode in the static block
	 */
	public static String URL_HOST = null;  
	public static int APP_ID = 0;
	public static String DEVICE_ID = null;
	public static String VERSION = null;
	
	public static String URL_HOST_BETA = "http://beta.api.sdk-host.example/";
	public static String URL_HOST_DEV = "http://api.dev-host.example/";
	public static String URL_HOST_PROD = "http://api.sdk-host.example/";
	
	public static int APP_ID_BETA = 10000;
	public static int APP_ID_DEV = 10000;
	public static int APP_ID_PROD = 20000;
	
	public static String DEVICE_ID_BETA = "00000000";
	public static String DEVICE_ID_DEV = "00000000";
	/**
	 * With PROD chosen, DEVICE_ID stays null.
	 */
	public static String DEVICE_ID_PROD = null;
	
	static {
		
		// The default branch cannot be reached with the three modes, and it would leave every
		// active field at its initial value.
		switch (mode) {
		case PROD:
			URL_HOST = URL_HOST_PROD;
			APP_ID = APP_ID_PROD;
			DEVICE_ID = DEVICE_ID_PROD;
			break;
		case BETA:
			URL_HOST = URL_HOST_BETA;
			APP_ID = APP_ID_BETA;
			DEVICE_ID = DEVICE_ID_BETA;
			break;
		case DEV:
			URL_HOST = URL_HOST_DEV;
			APP_ID = APP_ID_DEV;
			DEVICE_ID = DEVICE_ID_DEV;
			break;
		default:
			break;
		}
	}
}
