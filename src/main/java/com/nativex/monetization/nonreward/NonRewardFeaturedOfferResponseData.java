package com.nativex.monetization.nonreward;

import com.google.gson.annotations.SerializedName;
import com.nativex.common.Message;
import com.nativex.common.Violation;
import com.nativex.monetization.business.OfferFull;

import java.util.List;

/**
 * Data class for server response to get the non-reward featured offer.
 *
 */
public class NonRewardFeaturedOfferResponseData {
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
