/*
 * Holds one currency balance as Gson reads it from the server reply, each field filled from the
 * key in its SerializedName annotation. The amount is kept as text and is not parsed to a number.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;

/**
 * Data class for a currency balance redeemed for the device.
 *
 */
public class Balance {
		/**
		 * The id of the currency the balance is in.
		 */
		@SerializedName("Id")
		private String id;
		@SerializedName("DisplayName")
		private String displayName;
		@SerializedName("Amount")
		private String amount;

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getDisplayName() { return displayName; }
		public void setDisplayName(String displayName) { this.displayName = displayName; }
		public String getAmount() { return amount; }
		public void setAmount(String amount) { this.amount = amount; }
	}
