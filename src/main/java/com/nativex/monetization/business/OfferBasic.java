/*
 * Holds one offer as listed on the offer wall, read by Gson from the server reply. It carries the
 * id, texts, icon url, price and payout as text, and the publisher currencies the reward can be
 * paid in. The selected currency index is set on the device and picks one entry of that currency
 * list.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data class for an offer as listed on the offer wall.
 *
 */
public class OfferBasic {
		/**
		 * The id is a boxed Long, null when the reply has no Id key.
		 */
		@SerializedName("Id")
		private Long id;
		@SerializedName("DisplayName")
		private String displayName;
		@SerializedName("ShortConversionActionMessage")
		private String shortConversionActionMessage;
		@SerializedName("FullConversionActionMessage")
		private String fullConversionActionMessage;
		@SerializedName("SmallIconUrl")
		private String smallIconUrl;
		@SerializedName("PurchasePrice")
		private String purchasePrice;
		/**
		 * Price and payout stay as text, so any arithmetic on them needs a parse first.
		 */
		@SerializedName("PayoutAmount")
		private String payoutAmount;
		@SerializedName("PublisherCurrencies")
		private List<VirtualCurrency> publisherCurrencies;
		/**
		 * Index into the publisher currencies of the currency the user picked. Kept on the device
		 * only, so it is not part of the JSON.
		 */
		private transient int selectedCurrencyIndex;

		public Long getId() { return id; }
		public void setId(Long id) { this.id = id; }
		public String getDisplayName() { return displayName; }
		public void setDisplayName(String displayName) { this.displayName = displayName; }
		public String getShortConversionActionMessage() { return shortConversionActionMessage; }
		public void setShortConversionActionMessage(String shortConversionActionMessage) { this.shortConversionActionMessage = shortConversionActionMessage; }
		public String getFullConversionActionMessage() { return fullConversionActionMessage; }
		public void setFullConversionActionMessage(String fullConversionActionMessage) { this.fullConversionActionMessage = fullConversionActionMessage; }
		public String getSmallIconUrl() { return smallIconUrl; }
		public void setSmallIconUrl(String smallIconUrl) { this.smallIconUrl = smallIconUrl; }
		public String getPurchasePrice() { return purchasePrice; }
		public void setPurchasePrice(String purchasePrice) { this.purchasePrice = purchasePrice; }
		public String getPayoutAmount() { return payoutAmount; }
		public void setPayoutAmount(String payoutAmount) { this.payoutAmount = payoutAmount; }
		public List<VirtualCurrency> getPublisherCurrencies() { return publisherCurrencies; }
		public void setPublisherCurrencies(List<VirtualCurrency> publisherCurrencies) { this.publisherCurrencies = publisherCurrencies; }
		/**
		 * The index starts at 0 and is never checked against the list; with two currencies only 0
		 * and 1 point at an entry.
		 */
		public int getSelectedCurrencyIndex() { return selectedCurrencyIndex; }
		public void setSelectedCurrencyIndex(int selectedCurrencyIndex) { this.selectedCurrencyIndex = selectedCurrencyIndex; }

		/**
		 * True when the offer has a full conversion action message with visible text; such offers
		 * open the description screen before the click is saved.
		 */
		public boolean hasFullConvertionActionMessage() {
			// trim() drops leading and trailing whitespace, so a message of only spaces counts as
			// absent: " \t " gives false and " Play " gives true.
			return fullConversionActionMessage != null && fullConversionActionMessage.trim().length() > 0;
		}
	}
