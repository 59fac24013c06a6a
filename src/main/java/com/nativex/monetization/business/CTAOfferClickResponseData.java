/*
 * Holds the server reply to a call-to-action offer click, read by Gson; its one value is the
 * redirect url.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;

/**
 * Data class for server response to a call-to-action offer click.
 *
 */
public class CTAOfferClickResponseData {
		/**
		 * Where the click leads.
		 */
		@SerializedName("RedirectUrl")
		private String redirectUrl;

		public String getRedirectUrl() { return redirectUrl; }
	}
