package com.nativex.monetization.enums;

/**
 * The order in which the offer wall lists its offers.
 */
public enum SortOrder {
	/**
	 * The order the server gives.
	 */
	DEFAULT,
	/**
	 * By offer name.
	 */
	NAME,
	/**
	 * By reward, highest first.
	 */
	REWARD,
	/**
	 * By purchase price, lowest first.
	 */
	PRICE
}
