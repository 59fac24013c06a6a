/*
 * Holds the request for a window of offer wall offers, which Gson serializes with the session id,
 * start and stop indexes and the sort order.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;
import com.nativex.monetization.enums.SortOrder;

/**
 * Data class for request to get the offers of the offer wall.
 *
 */
public class GetQualifiedOffersRequestData {
		@SerializedName("SessionId")
		private long sessionId;
		/**
		 * Index of the first offer asked for. Both ends of the window are inclusive.
		 */
		@SerializedName("OfferIndexStart")
		private int offerIndexStart;
		/**
		 * The stop index is inclusive like the start, so start 10 and stop 19 ask for the second
		 * ten offers.
		 */
		@SerializedName("OfferIndexStop")
		private int offerIndexStop;
		/**
		 * Stays null unless setSortOrder is called, and Gson by default leaves null fields out of
		 * the JSON.
		 */
		@SerializedName("SortOrder")
		private SortOrder sortOrder;

		public void setSessionId(long sessionId) { this.sessionId = sessionId; }
		public int getOfferIndexStart() { return offerIndexStart; }
		public void setOfferIndexStart(int offerIndexStart) { this.offerIndexStart = offerIndexStart; }
		public int getOfferIndexStop() { return offerIndexStop; }
		public void setOfferIndexStop(int offerIndexStop) { this.offerIndexStop = offerIndexStop; }
		public void setSortOrder(SortOrder sortOrder) { this.sortOrder = sortOrder; }
	}
