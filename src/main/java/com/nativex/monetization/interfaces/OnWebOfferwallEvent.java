package com.nativex.monetization.interfaces;

/**
 * Events the web offer wall page asks its host for.
 */
public interface OnWebOfferwallEvent {
	/**
	 * The page asked to close the offer wall.
	 */
	public void closeOfferwall();

	/**
	 * The page asked to send feedback.
	 */
	public void sendFeedback();
}
