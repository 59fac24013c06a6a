/*
 * Holds one page of the device's offer history as Gson reads it from the server, along with the
 * device's earnings and the server's messages and violations.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;
import com.nativex.common.Message;
import com.nativex.common.Violation;

import java.util.List;

/**
 * Data class for server response to get the offer history of the device.
 *
 */
public class DeviceHistoryResponseData {
		/**
		 * Null when the reply has no OfferHistories key, as Gson leaves absent fields untouched.
		 */
		@SerializedName("OfferHistories")
		private List<GetOfferHistoryResponseData> offerHistories;
		/**
		 * Count of all history entries, not only of those in this reply.
		 */
		@SerializedName("TotalOfferCount")
		private int totalOfferCount;
		/**
		 * What the device has earned, one entry per currency.
		 */
		@SerializedName("Earnings")
		private List<VirtualCurrency> earnings;
		@SerializedName("Messages")
		private List<Message> messages;
		/**
		 * Earnings, messages and violations have only setters, so nothing in this class reads them
		 * back. The total count is an int, so a reply without it leaves 0.
		 */
		@SerializedName("Violations")
		private List<Violation> violations;

		public List<GetOfferHistoryResponseData> getOfferHistories() { return offerHistories; }
		public void setOfferHistories(List<GetOfferHistoryResponseData> offerHistories) { this.offerHistories = offerHistories; }
		public int getTotalOfferCount() { return totalOfferCount; }
		public void setTotalOfferCount(int totalOfferCount) { this.totalOfferCount = totalOfferCount; }
		public void setEarnings(List<VirtualCurrency> earnings) { this.earnings = earnings; }
		public void setMessages(List<Message> messages) { this.messages = messages; }
		public void setViolations(List<Violation> violations) { this.violations = violations; }
	}
