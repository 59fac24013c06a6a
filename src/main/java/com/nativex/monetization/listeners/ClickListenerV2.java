package com.nativex.monetization.listeners;

/**
 * Told which dialog action was chosen and whether the user clicked it or cancelled.
 */
public interface ClickListenerV2 extends ClickListenerBase {
	/**
	 * @param actionId the dialog's action, e.g. MonetizationSDK.ACTION_RATE_APP
	 * @param userClicked true when the user pressed the action button
	 */
	public void onClick(int actionId, boolean userClicked);
}
