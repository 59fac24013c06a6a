/*
 * Carries one purchase's values as plain fields with getters and setters, one for each argument of
 * BillingCallback.trackPurchase; nothing here checks or converts them.
 */
package com.nativex.common.billingtracking;

/**
 * The details of one in-app purchase, as passed to MonetizationManager.trackInAppPurchase.
 */
public class BillingInputs {

	/**
	 * No setter checks its value, so unset strings stay null and unset numbers stay 0.
	 */
	private String storeProductId;
	private String storeTransactionId;
	/**
	 * Kept as text; no time format is parsed or checked here.
	 */
	private String storeTransactionTimeUTC;
	/**
	 * A float, matching costPerItem in the TrackPurchase request body.
	 */
	private float costPerItem;
	private String currencyLocale;
	/**
	 * The number of units, not a total; the price of one unit is in costPerItem.
	 */
	private int quantity;
	private String productTitle;

	public String getStoreProductId() {
		return storeProductId;
	}

	/**
	 * @param storeProductId the in-app product id the user bought.
	 */
	public void setStoreProductId(String storeProductId) {
		this.storeProductId = storeProductId;
	}

	public String getStoreTransactionId() {
		return storeTransactionId;
	}

	/**
	 * @param storeTransactionId the store's id of the transaction.
	 */
	public void setStoreTransactionId(String storeTransactionId) {
		this.storeTransactionId = storeTransactionId;
	}

	public String getStoreTransactionTimeUTC() {
		return storeTransactionTimeUTC;
	}

	/**
	 * @param storeTransactionTimeUTC the time of the transaction in UTC.
	 */
	public void setStoreTransactionTimeUTC(String storeTransactionTimeUTC) {
		this.storeTransactionTimeUTC = storeTransactionTimeUTC;
	}

	public float getCostPerItem() {
		return costPerItem;
	}

	/**
	 * @param costPerItem the price of one unit.
	 */
	public void setCostPerItem(float costPerItem) {
		this.costPerItem = costPerItem;
	}

	public String getCurrencyLocale() {
		return currencyLocale;
	}

	/**
	 * @param currencyLocale the locale of the price's currency, e.g. en_US.
	 */
	public void setCurrencyLocale(String currencyLocale) {
		this.currencyLocale = currencyLocale;
	}

	public int getQuantity() {
		return quantity;
	}

	/**
	 * @param quantity the number of units bought.
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getProductTitle() {
		return productTitle;
	}

	/**
	 * @param productTitle the human readable product title.
	 */
	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}
}
