/*
 * Holds the reply to an offer-click request as Gson fills it from the annotated JSON keys; the
 * handler reads the redirect, action and video URLs and the server's messages and violations from
 * it.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;
import com.nativex.common.Message;
import com.nativex.common.Violation;

import java.util.List;

/**
 * Data class for server response to save an offer click. It tells where the click leads: a
 * redirect url, or for a video offer the video and action urls.
 *
 */
public class SaveOfferClickResponseData {
		/**
		 * The key RedirectUrl maps to a field spelled redirectURL; the annotation, not the field
		 * name, decides the key.
		 */
		@SerializedName("RedirectUrl")
		private String redirectURL;
		@SerializedName("ActionUrl")
		private String actionUrl;
		@SerializedName("VideoUrl")
		private String videoUrl;
		@SerializedName("ShortConversionActionMessage")
		private String shortConversionMessage;
		@SerializedName("FullConversionActionMessage")
		private String fullConversionMessage;
		/**
		 * Gson leaves a list null when its key is absent from the reply, so readers of getMessages
		 * and getViolations must allow for null as well as an empty list.
		 */
		@SerializedName("Messages")
		private List<Message> messages;
		@SerializedName("Violations")
		private List<Violation> violations;

		public String getRedirectURL() { return redirectURL; }
		public void setRedirectURL(String redirectURL) { this.redirectURL = redirectURL; }
		public String getActionUrl() { return actionUrl; }
		public String getVideoUrl() { return videoUrl; }
		public void setShortConversionMessage(String shortConversionMessage) { this.shortConversionMessage = shortConversionMessage; }
		public void setFullConversionMessage(String fullConversionMessage) { this.fullConversionMessage = fullConversionMessage; }
		public List<Message> getMessages() { return messages; }
		public void setMessages(List<Message> messages) { this.messages = messages; }
		public List<Violation> getViolations() { return violations; }
		public void setViolations(List<Violation> violations) { this.violations = violations; }
	}
