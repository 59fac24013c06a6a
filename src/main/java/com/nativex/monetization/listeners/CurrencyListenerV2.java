/*
 * Currency callback whose single method passes the receipt id before the balances.
 */
package com.nativex.monetization.listeners;

import com.nativex.monetization.business.Balance;

import java.util.List;

/**
 * Receives the redeemed balances together with the receipt id of the redeem.
 */
public interface CurrencyListenerV2 extends CurrencyListenerBase {
	public void onRedeem(String receiptId, List<Balance> balances);
}
