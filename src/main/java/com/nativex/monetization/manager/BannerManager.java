/*
 * Keeps at most one banner, and the parent it was added to, in static fields guarded by the class
 * lock of its synchronized methods. Every call after createBanner acts on that banner and is
 * skipped, or only logged, while there is none.
 */
package com.nativex.monetization.manager;

import android.view.View;
import android.view.ViewGroup;

import com.nativex.common.Log;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.custom.views.Banner;

/**
 * Holds the one featured offer banner. createBanner adds an empty, hidden banner to the app's
 * layout; once the featured offer arrives it is set with setBannerOffer and shown with
 * setBannerVisibility. release takes the banner out of the layout and forgets it.
 */
public class BannerManager {

	/**
	 * Null until createBanner succeeds, and null again after release.
	 */
	private static Banner banner = null;
	private static ViewGroup parent = null;

	private BannerManager() {
	}

	/**
	 * Replaces any earlier banner with a new, hidden one in the given parent.
	 *
	 * @param parent the layout that holds the banner
	 * @param params layout params for the banner, may be null
	 * @param parentIndex where to add the banner in the parent; a negative value appends it
	 */
	public static synchronized void createBanner(ViewGroup parent, ViewGroup.LayoutParams params, int parentIndex) {
		// Removes any previous banner first, so a layout never holds two banners from this
		// manager.
		release();

		// parent must not be null, because its context builds the banner.
		Banner newBanner = new Banner(parent.getContext());
		if (params != null) {
			newBanner.setLayoutParams(params);
		}
		// hidden until its offer arrives
		newBanner.setVisibility(View.GONE);

		if (parentIndex >= 0) {
			parent.addView(newBanner, parentIndex);
		} else {
			parent.addView(newBanner);
		}

		// Stored only after addView returns, so a failed add leaves both fields null from the
		// release above.
		banner = newBanner;
		BannerManager.parent = parent;
	}

	public static synchronized void setBannerOffer(OfferBasic offer) {
		if (banner != null) {
			banner.setOffer(offer);
		} else {
			// An offer that arrives with no banner is logged and dropped; it is not kept for a
			// later banner.
			Log.d("BannerManager: No banner to set the offer on");
		}
	}

	/**
	 * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
	 */
	public static synchronized void setBannerVisibility(int visibility) {
		if (banner != null) {
			banner.setVisibility(visibility);
		}
	}

	public static synchronized void setBannerLayoutParams(ViewGroup.LayoutParams params) {
		// Null params leave the current layout params in place.
		if (banner != null && params != null) {
			banner.setLayoutParams(params);
		}
	}

	/**
	 * Removes the banner from its parent and releases it. Does nothing without a banner.
	 */
	public static synchronized void release() {
		try {
			if (banner != null) {
				if (parent != null) {
					parent.removeView(banner);
				}
				banner.release();
			}
		} catch (Exception e) {
			Log.e("BannerManager: Unexpected exception caught in release()", e);
		}
		// Cleared even when removal threw, so a failing release still forgets the banner.
		banner = null;
		parent = null;
	}
}
