/*
 * Holds one currency entry as Gson fills it from the annotated keys, keeping separate Id and
 * CurrencyId values alongside the display name, amount and default flag.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;

/**
 * Data class for a publisher currency an offer pays out in.
 *
 */
public class VirtualCurrency {
		@SerializedName("Id")
		private String id;
		@SerializedName("CurrencyId")
		private String currencyId;
		@SerializedName("DisplayName")
		private String displayName;
		/**
		 * The amount is kept as the text received; nothing here parses it as a number.
		 */
		@SerializedName("Amount")
		private String amount;
		/**
		 * Read through getIsDefault rather than isDefault; it stays false when the key is absent.
		 */
		@SerializedName("IsDefault")
		private boolean isDefault;

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public void setCurrencyId(String currencyId) { this.currencyId = currencyId; }
		public String getDisplayName() { return displayName; }
		public void setDisplayName(String displayName) { this.displayName = displayName; }
		public String getAmount() { return amount; }
		public void setAmount(String amount) { this.amount = amount; }
		public boolean getIsDefault() { return isDefault; }
		public void setIsDefault(boolean isDefault) { this.isDefault = isDefault; }
	}
