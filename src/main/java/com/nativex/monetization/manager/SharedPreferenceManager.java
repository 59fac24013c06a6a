package com.nativex.monetization.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.nativex.common.Log;

/**
 * SharedPreferenceManager manages the client custom &
 * device-generated values, allowing them to be stored, managed, and
 * later retrieved
 */
public class SharedPreferenceManager {

    /** Shared Preference Identifier */
    public static final String sharedPrefsIdentifier = "com.nativex.monetization";

    /** Shared Preference Keys*/
    public static final String AVAILABLE_BALANCE_RESPONSE = "AvailableBalanceResponse";
    public static final String PREVIOUS_SESSION_END_TIME = "PreviousSessionEndTime";

    /** The shared preferences  */
    private static SharedPreferences sharedPreferences;

    /** previous session id */
    public static final String PREVIOUS_SESSION_ID = "PreviousSessionId";

    /** shared preference key for storing the selected currency name*/
    public static final String SELECTED_CURRENCY_NAME = "SelectedCurrencyName";

    /** shared preference key for storing the cached redeem balance*/
    public static final String CACHED_REDEEM_BALANCE = "CahcedRedeemBalance";

    /** get balances cached data key*/
    public static final String CACHED_GET_BALANCES = "CachedGetBalances";

    /** Interstitial data storage (shared preferences) */
    public static final String PREF_INTERSTITIAL_URL = "InterstitialUrl";
    public static final String PREF_INTERSTITIAL_BODY = "InterstitialBody";

    /**
     * Ctor using the context from MonetizationSharedDataManager.
     */
    public SharedPreferenceManager() {
	// Delegates to the context constructor with null, so the MonetizationSharedDataManager context
	// is used.
	this(null);
    }

    /**
     * Ctor
     * @param context
     * The current application context; if null, the context from
     * MonetizationSharedDataManager is used.
     */
    public SharedPreferenceManager(Context context) {
	if( context == null ) {
	    context = MonetizationSharedDataManager.getContext();
	}

	// The preferences field is static, so only the first construction opens the file. Later
	// contexts are ignored until release() clears the field.
	if(sharedPreferences == null) {
	    sharedPreferences = context.getSharedPreferences(sharedPrefsIdentifier, Context.MODE_PRIVATE);
	}

	// The advertiser-side manager is initialized on every construction, even when this class is
	// already initialized.
	com.nativex.advertiser.SharedPreferenceManager.initialize(context);
    }

    /**
     * Store the given session id in shared preferences
     * @param sessionId
     * The sessionId to be stored
     */
    public void storePreviousSessionId(long sessionId){
	// commit() writes synchronously on the calling thread before returning.
	sharedPreferences.edit().putLong(PREVIOUS_SESSION_ID, sessionId).commit();
    }

    /**
     * Get the previous session id stored in shared preference.
     * @return
     * session id, or -1 if none is stored
     */
    public long getPreviousSessionId() {
	// -1 means nothing is stored, so a session id of -1 cannot be told apart from an empty store.
	return sharedPreferences.getLong(PREVIOUS_SESSION_ID, -1);
    }

    /**
     * Stores the balance response for the session
     * @param availableBalanceResponse
     * The balance response.
     */
    public void storeAvailableBalanceResponse(String availableBalanceResponse) {
	sharedPreferences.edit().putString(AVAILABLE_BALANCE_RESPONSE, availableBalanceResponse).commit();
    }

    /**
     * Retrieves the stored string balance response
     * @return
     * The stored string value
     */
    public String getAvailableBalanceResponse() {
	return sharedPreferences.getString(AVAILABLE_BALANCE_RESPONSE, null);
    }

    /**
     * Store previous session end time.
     * @param utcDateTime
     * The previous session end time.
     */
    public void storePreviousSessionEndTime(String utcDateTime) {
	// Stored as given. The /Date(...)/ wrapper is added only on read.
	sharedPreferences.edit().putString(PREVIOUS_SESSION_END_TIME, utcDateTime).commit();
    }

    /**
     * Get the previous session end time.
     * @return
     * The previous session end time as string.
     */
    public String getPreviousSessionEndTime() {
	// Wraps the raw stored text, e.g. "12345" is returned as "/Date(12345)/". An absent key stays
	// null.
	String response = sharedPreferences.getString(PREVIOUS_SESSION_END_TIME, null);
	if(response != null)
	    response = "/Date(" + response +")/";
	return response;
    }

    /**
     * Check if a previous session end time is available.
     * @return
     * true if available, false otherwise.
     */
    public boolean hasPreviousSessionEndTime() {
	// True exactly when the key is stored, because the wrapper is added only to non-null values.
	return getPreviousSessionEndTime() != null;
    }

    /**
     * clears stored device balance.
     */
    public void clearStoredDeviceBalance () {
	sharedPreferences.edit().remove(AVAILABLE_BALANCE_RESPONSE).commit();
    }

    /**
     * Get the currency name that was selected when get device balance is called.
     * @return
     * The currency name that was selected when get device balance is called last time.
     */
    public String getSelectedCurrencyName() {
	// An absent name reads as "". Use hasSelectedCurrencyName to tell absence from a stored empty
	// string.
	return sharedPreferences.getString(SELECTED_CURRENCY_NAME, "");
    }

    /**
     * Store the currency name
     * @param currencyName
     * The currency name that was used to stored the current balance.
     */
    public void storeSelectedCurrencyName(String currencyName) {
	sharedPreferences.edit().putString(SELECTED_CURRENCY_NAME, currencyName).commit();
    }

    /**
     * Removes the stored currency name.
     */
    public void clearSelectedCurrencyName() {
	sharedPreferences.edit().remove(SELECTED_CURRENCY_NAME).commit();
    }

    /**
     * @return true if we have a selected currency name
     */
    public boolean hasSelectedCurrencyName() {
	// Uses a null default, so a stored "" still counts as present.
	return sharedPreferences.getString(SELECTED_CURRENCY_NAME, null) != null;
    }

    /**
     * store the redeem balance response for the last Get Device Balance call.
     * @param redeemBalanceResponse
     */
    public void storeRedeemBalance(String redeemBalanceResponse) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // A null response removes the key, so loadRedeemBalance returns null afterwards.
        if(redeemBalanceResponse == null) {
            edit.remove(CACHED_REDEEM_BALANCE);
        } else {
            edit.putString(CACHED_REDEEM_BALANCE, redeemBalanceResponse);
        }
        edit.commit();
    }

    /**
     * Load the cached redeem balance.
     * @return
     */
    public String loadRedeemBalance() {
        return sharedPreferences.getString(CACHED_REDEEM_BALANCE, null);
    }

    /**
     * store the get balances response for the last Get Device Balances call.
     * @param getBalancesResponse The serialized BalancesResponse
     */
    public void storeBalances(String getBalancesResponse) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // A null response removes the key, so loadBalances returns null afterwards.
        if(getBalancesResponse == null) {
            edit.remove(CACHED_GET_BALANCES);
        } else {
            edit.putString(CACHED_GET_BALANCES, getBalancesResponse);
        }
        edit.commit();
    }

    /**
     * Load the cached get balances response
     * @return The serialized BalancesResponse
     */
    public String loadBalances() {
        return sharedPreferences.getString(CACHED_GET_BALANCES, null);
    }

    /**
     * True from the first construction until release().
     */
    public static boolean isInitialized(){
        return sharedPreferences != null;
    }

    /**
     * Stores the url and body of the interstitial html
     * @param url
     * @param body
     */
    public void storeInterstitial(String url, String body) {
        // Both keys go in one commit, so they are written together. Failures are only logged and
        // nothing is thrown to the caller.
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(PREF_INTERSTITIAL_BODY, body);
            edit.putString(PREF_INTERSTITIAL_URL, url);
            edit.commit();
        } catch (Exception e) {
            Log.e("SharedPreferenceManager: Exception caught while storing interstitial data.");
        }
    }

    /**
     * Gets the stored interstitial body
     * @return
     */
    public String loadInterstitialBody(){
        String body = null;
        try{
             body =  sharedPreferences.getString(PREF_INTERSTITIAL_BODY, null);
        }catch (Exception e) {
            Log.e("SharedPreferenceManager: Exception caught while loading interstitial body",e);
        }
        return body;
    }

    /**
     * Gets the stored interstitial url
     * @return
     */
    public String loadInterstitialUrl(){
        String url = null;
        try{
            url =  sharedPreferences.getString(PREF_INTERSTITIAL_URL, null);
        }
        catch (Exception e) {
            Log.e("SharedPreferenceManager: Exception caught while loading interstitial url",e);
        }
        return url;
    }
    public void clearInterstitialData(){
        // Body and url are removed in one commit, so showPendingInterstitial never finds just one
        // of them.
        try{
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.remove(PREF_INTERSTITIAL_BODY);
            edit.remove(PREF_INTERSTITIAL_URL);
            edit.commit();
        }
        catch (Exception e) {
            Log.e("SharedPreferenceManager: Exception caught while clearing interstitial data",e);
        }

    }

    /**
     * Clears out the data for this class
     */
    public static void release(){
        // Instances created earlier share this static field. Calling their methods after release
        // throws until a new instance is constructed.
        sharedPreferences = null;
        com.nativex.advertiser.SharedPreferenceManager.release();
    }

}
