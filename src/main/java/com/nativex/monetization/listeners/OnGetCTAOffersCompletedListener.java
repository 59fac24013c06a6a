/*
 * Declares the single callback that ends a call-to-action offer download, with a success flag.
 */
package com.nativex.monetization.listeners;

import com.nativex.monetization.business.CTAOffer;

import java.util.List;

/**
 * Receives the call-to-action offers of a video offer. On failure the list is null.
 */
public interface OnGetCTAOffersCompletedListener {
	public void onCompletion(boolean success, List<CTAOffer> offerList);
}
