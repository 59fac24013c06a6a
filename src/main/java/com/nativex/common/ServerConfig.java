package com.nativex.common;

/**
 * Prefixes request URLs with the server base URL.
 */
public final class ServerConfig {

	private static String serverUrl = null;

	public static final String applyConfiguration(String url) {
		String urltoApply = (serverUrl == null) ? "https://appclick.co/" : serverUrl;

		// A url that already starts with the base is returned as is, so repeated calls never
		// double the prefix. A null url throws NullPointerException here.
		if (!url.startsWith(urltoApply)) {
			return (urltoApply + url);
		} else return url;
	}

}
