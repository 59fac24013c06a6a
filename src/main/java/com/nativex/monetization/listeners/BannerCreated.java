/*
 * Declares the one callback that ends banner creation.
 */
package com.nativex.monetization.listeners;

import android.view.View;

/**
 * Receives the banner view once it is ready, or null when it could not be made.
 */
public interface BannerCreated {
	public void bannerCreated(View bannerView);
}
