/*
 * Holds one page of offer wall offers as Gson reads them from the server reply, with the total
 * offer count and the server's messages and violations.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;
import com.nativex.common.Message;
import com.nativex.common.Violation;

import java.util.List;

/**
 * Data class for server response to get the offers of the offer wall.
 *
 */
public class GetQualifiedOffersResponseData {
		@SerializedName("Offers")
		private List<OfferBasic> offers;
		/**
		 * Count of all offers available, not only of those in this reply.
		 */
		@SerializedName("TotalOfferCount")
		private String totalOfferCount;
		@SerializedName("Messages")
		private List<Message> messages;
		@SerializedName("Violations")
		private List<Violation> violations;

		public List<OfferBasic> getOffers() { return offers; }
		public void setOffers(List<OfferBasic> offers) { this.offers = offers; }
		/**
		 * The total count is text, so a caller must parse it before comparing it with the size of
		 * the offers list. It is null when the key is missing.
		 */
		public String getTotalOfferCount() { return totalOfferCount; }
		public void setTotalOfferCount(String totalOfferCount) { this.totalOfferCount = totalOfferCount; }
		public List<Message> getMessages() { return messages; }
		public void setMessages(List<Message> messages) { this.messages = messages; }
		public List<Violation> getViolations() { return violations; }
		public void setViolations(List<Violation> violations) { this.violations = violations; }
	}
