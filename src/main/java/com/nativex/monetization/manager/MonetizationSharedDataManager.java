/*
 * Static store of values the monetization code shares across screens and requests: the context and
 * application inputs set at initialization, the app's listeners, and the featured offer state.
 * Because every field is static, all callers see the same values, and a later setter replaces the
 * earlier value for everyone. isManagerInstantiated checks that the context and application id are
 * set, and fireOnSDKResult reports results to the app's listener.
 */
package com.nativex.monetization.manager;

import android.content.Context;

import com.nativex.common.Log;
import com.nativex.monetization.business.GetFeaturedOfferResponseData;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.OnSDKResult;
import com.nativex.monetization.listeners.ResponseListener;
import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

/**
 * Process-wide values of the monetization part: the application context and inputs given at
 * initialization, the listeners the app registered and the cached featured offer. Everything is
 * static, so every MonetizationSDK instance shares the same values.
 */
public class MonetizationSharedDataManager {

	/**
	 * Stores whatever context it is given, so the value set at initialization is the one request
	 * builders and screens read later.
	 */
	private static Context context = null;
	/**
	 * 0 is the unset value; isManagerInstantiated treats any id of 0 or less as not initialized.
	 */
	private static int appId = 0;
	private static String applicationName = null;
	private static String packageName = null;
	private static String publisherUserId = null;

	private static CurrencyListenerBase currencyListener = null;
	private static ResponseListener featuredAlertListener = null;
	/**
	 * Set by the app; when it is null, fireOnSDKResult only logs.
	 */
	private static OnSDKResult onSDKActionResult = null;

	/**
	 * The featured offer kept by getAndCacheFeaturedOffer until showCachedFeaturedOffer shows it.
	 */
	private static GetFeaturedOfferResponseData featuredOffer = null;

	/**
	 * How the next featured offer reply is presented: 0 dialog, 1 interstitial (description
	 * screen), 2 banner, 3 cache only.
	 */
	private static int featuredOfferType = 0;

	/**
	 * Null until setContext is called.
	 */
	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		MonetizationSharedDataManager.context = context;
	}

	public static int getAppId() {
		return appId;
	}

	public static void setAppId(int appId) {
		MonetizationSharedDataManager.appId = appId;
	}

	public static String getApplicationName() {
		return applicationName;
	}

	public static void setApplicationName(String applicationName) {
		MonetizationSharedDataManager.applicationName = applicationName;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static void setPackageName(String packageName) {
		MonetizationSharedDataManager.packageName = packageName;
	}

	public static String getPublisherUserId() {
		return publisherUserId;
	}

	public static void setPublisherUserId(String publisherUserId) {
		MonetizationSharedDataManager.publisherUserId = publisherUserId;
	}

	public static CurrencyListenerBase getCurrencyListener() {
		return currencyListener;
	}

	public static void setCurrencyListener(CurrencyListenerBase currencyListener) {
		MonetizationSharedDataManager.currencyListener = currencyListener;
	}

	public static ResponseListener getFeaturedAlertListener() {
		return featuredAlertListener;
	}

	public static void setFeaturedAlertListener(ResponseListener featuredAlertListener) {
		MonetizationSharedDataManager.featuredAlertListener = featuredAlertListener;
	}

	public static GetFeaturedOfferResponseData getFeaturedOffer() {
		return featuredOffer;
	}

	/**
	 * Passing null empties the cache.
	 */
	public static void setFeaturedOffer(GetFeaturedOfferResponseData featuredOffer) {
		MonetizationSharedDataManager.featuredOffer = featuredOffer;
	}

	public static int getFeaturedOfferType() {
		return featuredOfferType;
	}

	/**
	 * Callers must pass one of the four values listed on the field; nothing here checks the range.
	 */
	public static void setFeaturedOfferType(int featuredOfferType) {
		MonetizationSharedDataManager.featuredOfferType = featuredOfferType;
	}

	public static void setOnSDKActionResult(OnSDKResult listener) {
		MonetizationSharedDataManager.onSDKActionResult = listener;
	}

	/**
	 * Passes a result to the app's OnSDKResult listener; without a listener the result is only
	 * logged.
	 */
	public static void fireOnSDKResult(SDKResult result, Integer actionType) {
		// The result is always logged, so it stays traceable even when the app registered no
		// listener.
		Log.d("SDK result: " + SDKResult.getActionName(actionType) + " " + result);
		// Copying the field to a local means a concurrent setOnSDKActionResult(null) after the
		// check cannot make the call hit null.
		OnSDKResult listener = onSDKActionResult;
		if (listener != null) {
			listener.onResult(result, actionType);
		}
	}

	/**
	 * True once the SDK was initialized with a context and a valid application id.
	 */
	public static boolean isManagerInstantiated() {
		// Both must be set: a context with appId 0 still reports false.
		return context != null && appId > 0;
	}

	/**
	 * Makes sure a theme is loaded before an SDK screen builds its views. ThemeManager falls back
	 * to the OriginalTheme when none is set, and loads a theme that was reset on its first use,
	 * which this call triggers.
	 */
	public static void checkTheme() {
		try {
			// Only the side effect of loading the theme matters; the returned animation is
			// discarded.
			ThemeManager.getAnimation(ThemeElementTypes.PROGRESS_BAR_ANIMATION);
		} catch (Exception e) {
			Log.e("MonetizationSharedDataManager: Exception caught while loading the theme.", e);
		}
	}
}
