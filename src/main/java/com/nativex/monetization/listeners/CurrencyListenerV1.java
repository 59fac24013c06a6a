/*
 * Currency callback that gets only the balances, not a receipt id.
 */
package com.nativex.monetization.listeners;

import com.nativex.monetization.business.Balance;

import java.util.List;

/**
 * Receives the redeemed balances.
 */
public interface CurrencyListenerV1 extends CurrencyListenerBase {
	public void onRedeem(List<Balance> balances);
}
