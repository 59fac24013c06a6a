/*
 * onReceive parses the referrer extra into key/value pairs and writes them, one entry each, into a
 * private preferences file, replacing whatever was there. retrieveReferralParams reads that file
 * back as a map, and removeReferralParams empties it. The methods share only that file, so the
 * parameters survive a restart until they are removed. A failure in onReceive is logged and leaves
 * the stored parameters as they were, since nothing is committed before the end.
 */
package com.nativex.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nativex.common.Log;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the com.android.vending.INSTALL_REFERRER broadcast sent when the app is installed from
 * the store, and stores the parameters of its "referrer" extra (for example
 * utm_source=a&amp;utm_medium=b). They go out with the next AppWasRun request, and are removed once
 * the server has accepted it.
 */
public class ReferralReceiver extends BroadcastReceiver {

	public static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
	public static final String EXTRA_REFERRER = "referrer";

	/**
	 * The shared preferences file that holds one entry per referrer parameter.
	 */
	private static final String REFERRAL_PREFERENCES_FILE = "com.nativex.advertiser.referral";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent == null || !ACTION_INSTALL_REFERRER.equals(intent.getAction())) {
				return;
			}
			String referrer = intent.getStringExtra(EXTRA_REFERRER);
			Log.d("ReferralReceiver: referrer received -> " + referrer);
			// A blank referrer returns before the editor is opened, so it never wipes stored
			// parameters.
			if (referrer == null || referrer.trim().length() == 0) {
				return;
			}
			Map<String, String> params = parseReferrer(referrer);
			// The same holds when no pair has a key, as with "abc" or "=x".
			if (params.isEmpty()) {
				return;
			}
			// A new referrer replaces the parameters of an earlier one.
			SharedPreferences.Editor editor = getPreferences(context).edit();
			editor.clear();
			for (Map.Entry<String, String> param : params.entrySet()) {
				editor.putString(param.getKey(), param.getValue());
			}
			// clear and the puts take effect together at commit, which writes synchronously, so
			// the file holds exactly the new pairs when onReceive returns.
			editor.commit();
		} catch (Exception e) {
			Log.e("ReferralReceiver: exception caught while storing the referrer", e);
		}
	}

	/**
	 * Splits the referrer into its parameters. The store may send the whole string URL-encoded
	 * once more, so it is decoded first when it carries no '=' of its own.
	 */
	private static Map<String, String> parseReferrer(String referrer) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		if (!referrer.contains("=")) {
			// For example, utm_source%3Da%26utm_medium%3Db decodes to utm_source=a&utm_medium=b,
			// which then splits into two pairs.
			referrer = URLDecoder.decode(referrer, "UTF-8");
		}
		for (String pair : referrer.split("&")) {
			int index = pair.indexOf('=');
			// Index 0 means an empty key and -1 means no '='; both kinds of pair are dropped.
			if (index <= 0) {
				continue;
			}
			String key = URLDecoder.decode(pair.substring(0, index), "UTF-8").trim();
			// URLDecoder turns "a%20b" and "a+b" into "a b". The key is trimmed but the value is
			// not, and a later pair with the same key overwrites an earlier one.
			String value = URLDecoder.decode(pair.substring(index + 1), "UTF-8");
			if (key.length() > 0) {
				params.put(key, value);
			}
		}
		return params;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(REFERRAL_PREFERENCES_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * @return the stored referrer parameters, or null when none are stored.
	 */
	public static Map<String, String> retrieveReferralParams(Context context) {
		if (context == null) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : getPreferences(context).getAll().entrySet()) {
			// Only String entries are taken; every entry that onReceive writes is a String.
			if (entry.getValue() instanceof String) {
				params.put(entry.getKey(), (String) entry.getValue());
			}
		}
		return params.isEmpty() ? null : params;
	}

	/**
	 * Removes the stored referrer parameters.
	 */
	public static void removeReferralParams(Context context) {
		if (context == null) {
			return;
		}
		getPreferences(context).edit().clear().commit();
		Log.d("ReferralReceiver: referral parameters removed.");
	}
}
