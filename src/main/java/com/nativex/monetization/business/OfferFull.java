/*
 * Adds the IsFeatured flag to an offer wall offer; Gson fills it along with the inherited fields.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;

/**
 * Data class for a featured offer: an offer wall offer with the featured flag.
 *
 */
public class OfferFull extends OfferBasic {
		@SerializedName("IsFeatured")
		private boolean featured;

		public void setFeatured(boolean featured) { this.featured = featured; }
	}
