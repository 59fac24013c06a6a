/*
 * Holds one call-to-action offer as Gson reads it from the server reply, with ids, texts, icon url
 * and price filled from their SerializedName keys.
 */
package com.nativex.monetization.business;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

/**
 * Data class for a call-to-action offer shown after a video offer.
 *
 */
public class CTAOffer {
		@SerializedName("OfferId")
		private Long offerId;
		/**
		 * The video offer this offer belongs to.
		 */
		@SerializedName("ParentOfferId")
		private Long parentOfferId;
		@SerializedName("DisplayName")
		private String displayName;
		@SerializedName("ShortMessage")
		private String shortMessage;
		@SerializedName("SmallIconUrl")
		private String smallIconUrl;
		/**
		 * The price is boxed, so an offer with no price in the JSON keeps null, while the setter
		 * takes a primitive double and always stores a value.
		 */
		@SerializedName("PurchasePrice")
		private Double purchasePrice;
		/**
		 * Icon held on the device, used when there is no icon url. Not part of the JSON.
		 */
		private transient Drawable smallIconDrawable;

		/**
		 * The id getters return boxed values that are null when the JSON lacked the key; unboxing
		 * such a value into a long throws NullPointerException.
		 */
		public Long getOfferId() { return offerId; }
		public void setOfferId(long offerId) { this.offerId = offerId; }
		public Long getParentOfferId() { return parentOfferId; }
		public void setParentOfferId(long parentOfferId) { this.parentOfferId = parentOfferId; }
		public String getDisplayName() { return displayName; }
		public void setDisplayName(String displayName) { this.displayName = displayName; }
		public String getShortMessage() { return shortMessage; }
		public void setShortMessage(String shortMessage) { this.shortMessage = shortMessage; }
		public String getSmallIconUrl() { return smallIconUrl; }
		public void setSmallIconUrl(String smallIconUrl) { this.smallIconUrl = smallIconUrl; }
		public void setPurchasePrice(double purchasePrice) { this.purchasePrice = purchasePrice; }
		public Drawable getSmallIconDrawable() { return smallIconDrawable; }
	}
