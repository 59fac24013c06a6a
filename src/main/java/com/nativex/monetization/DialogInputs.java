/*
 * Carries a currency name, an amount and an icon for the rate and upgrade dialogs. The accessors
 * do no checks, so an unset amount is 0 and an unset name or icon is null.
 */
package com.nativex.monetization;

import android.graphics.drawable.Drawable;

/**
 * What the rate app and upgrade app dialogs show: the reward and the icon.
 */
public class DialogInputs {
	private String currencyName;
	/**
	 * 0 means the reward is shown as "free".
	 */
	private int currencyAmount;
	private Drawable icon;

	public String getCurrencyName() { return currencyName; }
	public void setCurrencyName(String currencyName) { this.currencyName = currencyName; }
	public int getCurrencyAmount() { return currencyAmount; }
	public void setCurrencyAmount(int currencyAmount) { this.currencyAmount = currencyAmount; }
	public Drawable getIcon() { return icon; }
	public void setIcon(Drawable icon) { this.icon = icon; }
}
