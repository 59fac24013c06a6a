/*
 * Holds the server reply to a featured-offer request, read by Gson. The offer under the Offer key
 * is read into OfferFull, so its IsFeatured flag comes along with the offer wall fields.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;
import com.nativex.common.Message;
import com.nativex.common.Violation;

import java.util.List;

/**
 * Data class for server response to get the featured offer.
 *
 */
public class GetFeaturedOfferResponseData {
		/**
		 * Null when the server has no featured offer.
		 */
		@SerializedName("Offer")
		private OfferFull offerFull;
		@SerializedName("Messages")
		private List<Message> messages;
		@SerializedName("Violations")
		private List<Violation> violations;

		public OfferFull getOfferFull() { return offerFull; }
	}
