package com.nativex.monetization.listeners;

import com.nativex.monetization.enums.SDKResult;

/**
 * Receives the result of each SDK action.
 */
public interface OnSDKResult {
	/**
	 * @param result how the action ended
	 * @param type the action, one of the SDKResult.TYPE_* codes
	 */
	public void onResult(SDKResult result, Integer type);
}
