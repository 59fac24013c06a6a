/*
 * Gson maps a non-reward click reply onto this class through its PascalCase keys: the redirect
 * URL, and the messages and violations the server returned.
 */
package com.nativex.monetization.nonreward;

import com.google.gson.annotations.SerializedName;
import com.nativex.common.Message;
import com.nativex.common.Violation;

import java.util.List;

/**
 * Data class for server response to save a non-reward offer click.
 *
 */
public class NonRewardSaveOfferClickResponseData {
		@SerializedName("RedirectUrl")
		private String redirectUrl;
		@SerializedName("Messages")
		private List<Message> messages;
		@SerializedName("Violations")
		private List<Violation> violations;

		public String getRedirectUrl() { return redirectUrl; }
		public List<Message> getMessages() { return messages; }
		public List<Violation> getViolations() { return violations; }
	}
