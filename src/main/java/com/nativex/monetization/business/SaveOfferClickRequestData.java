/*
 * Carries the fields of an offer-click request, which Gson writes under the JSON keys named in the
 * annotations, so the Java field names can change without changing the wire format.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;

/**
 * Data class for request to save an offer click.
 *
 */
public class SaveOfferClickRequestData {
		/**
		 * A primitive, so it holds 0 until setSessionId is called, while offerId stays null until
		 * set.
		 */
		@SerializedName("SessionId")
		private long sessionId;
		@SerializedName("OfferId")
		private Long offerId;
		/**
		 * Id of the currency the user picked for the reward.
		 */
		@SerializedName("CurrencyId")
		private String currencyId;

		public void setSessionId(long sessionId) { this.sessionId = sessionId; }
		public Long getOfferId() { return offerId; }
		public void setOfferId(Long offerId) { this.offerId = offerId; }
		public void setCurrencyId(String currencyId) { this.currencyId = currencyId; }
	}
