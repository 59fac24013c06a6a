/*
 * Holds the request for a window of the device's offer history, which Gson serializes with the
 * session id and the start and stop indexes.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;

/**
 * Data class for request to get the offer history of the device.
 *
 */
public class GetHistoryRequestData {
		@SerializedName("SessionId")
		private long sessionId;
		/**
		 * Index of the first history entry asked for. Both ends of the window are inclusive.
		 */
		@SerializedName("OfferIndexStart")
		private int offerIndexStart;
		/**
		 * Because both ends are inclusive, start 0 and stop 9 ask for ten entries.
		 */
		@SerializedName("OfferIndexStop")
		private int offerIndexStop;

		public void setSessionId(long sessionId) { this.sessionId = sessionId; }
		public int getOfferIndexStart() { return offerIndexStart; }
		public void setOfferIndexStart(int offerIndexStart) { this.offerIndexStart = offerIndexStart; }
		public int getOfferIndexStop() { return offerIndexStop; }
		public void setOfferIndexStop(int offerIndexStop) { this.offerIndexStop = offerIndexStop; }
	}
