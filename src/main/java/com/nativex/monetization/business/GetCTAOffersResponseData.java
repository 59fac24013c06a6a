/*
 * Holds the server reply listing the call-to-action offers of one video offer, read by Gson,
 * together with the server's log lines, messages and violations.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;
import com.nativex.common.Message;
import com.nativex.common.Violation;

import java.util.List;

/**
 * Data class for server response to get the call-to-action offers of a video offer.
 *
 */
public class GetCTAOffersResponseData {
		@SerializedName("Offers")
		private List<CTAOffer> offers;
		@SerializedName("Log")
		private List<String> log;
		@SerializedName("Messages")
		private List<Message> messages;
		@SerializedName("Violations")
		private List<Violation> violations;

		/**
		 * Only the offers have a getter, and they are null when the reply has no Offers key. Log,
		 * messages and violations are set but never read through this class.
		 */
		public List<CTAOffer> getOffers() { return offers; }
		public void setOffers(List<CTAOffer> offers) { this.offers = offers; }
		public void setLog(List<String> log) { this.log = log; }
		public void setMessages(List<Message> messages) { this.messages = messages; }
		public void setViolations(List<Violation> violations) { this.violations = violations; }
	}
