/*
 * Holds a device balance response in memory and can also rebuild one by parsing the response text
 * kept by SharedPreferenceManager. getBalanceDateTime prefers the in-memory value and falls back
 * to the stored one.
 */
package com.nativex.monetization.manager;

import com.nativex.common.Log;
import com.nativex.monetization.business.GetDeviceBalanceResponseData;

public class CurrencyRedemptionManager {

	private SharedPreferenceManager spm = null;
	
	private GetDeviceBalanceResponseData deviceBalance = null;
	
	
	public CurrencyRedemptionManager() {
		spm = new SharedPreferenceManager();
	}
	
	public void setDeviceBalance(GetDeviceBalanceResponseData deviceBalance){
		this.deviceBalance = deviceBalance;
	}
	
	public GetDeviceBalanceResponseData getDeviceBalance(){
		return this.deviceBalance;
	}
	
	/**
	 * Reads and parses the stored response on every call; the result is not kept in the
	 * deviceBalance field.
	 */
	public GetDeviceBalanceResponseData getDeviceBalanceObject(){
		String storedResponse = spm.getAvailableBalanceResponse();
		Log.d("Stored Response: " + storedResponse);
		GetDeviceBalanceResponseData gdb = null;
		if(storedResponse!=null) {
			gdb = JsonParserFactory.getAvailableDeviceBalance(storedResponse);
		}
		return gdb;
	}
	
	public String getBalanceDateTime(){
		GetDeviceBalanceResponseData gbd = getDeviceBalance();
		// With nothing set in memory, the stored response is parsed; null results when neither
		// exists.
		if(gbd==null) {
			gbd = getDeviceBalanceObject();
		}
		if(gbd!=null) {
			return gbd.getBalanceDateTime();
		}
		return null;
	}
	
	public boolean hasStoredDeviceBalance() {
		// Parses the stored response on each call, so true needs text that parses to a non-null
		// object.
		if(getDeviceBalanceObject()!=null) {
			return true;
		}
		return false;
	}
	
	public void clearStoredDeviceBalance() {
		// Leaves the in-memory deviceBalance untouched, so getBalanceDateTime can still return its
		// time.
		spm.clearStoredDeviceBalance();
	}

}
