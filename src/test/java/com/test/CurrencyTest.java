/*
 * Runs the currency jobs through the app against AdServerStub. A click saved on the featured offer
 * earns a balance that redeem reports once, and a rate-app action earns a balance that is
 * transferred once.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The balance jobs: redeem currency, get available balances and transfer them. */
public class CurrencyTest extends AppTestBase {

	@Test
	public void redeemCurrencyListsTheReceiptAndTheBalanceAClickEarned() {
		startWithInputs();
		// Proceeding on the featured offer ("Offer 1", 10 Coins) saves the click that earns it.
		steps("btnTestFoShowFeaturedOffer", "Proceed");
		app.step("btnTestAdvRedeemBalances");
		// The toast lists the receipt id, then one tab-indented "name: amount" line per redeemed
		// balance.
		assertEquals("ReceiptId: 1\nBalances Redeemed: \n\tCoins: 10\n", lastToast());
		// Redeemed balances are gone from the server: a second redeem has nothing.
		app.step("btnTestAdvRedeemBalances");
		assertEquals("No balances were redeemed", lastToast());
	}

	@Test
	public void availableBalancesAreTransferredOnce() {
		startWithInputs();
		// Rating the app is an action the stand-in pays 25 Coins for.
		steps("btnTestOtherRateApp", "btnTestOtherRateApp", "Rate");
		assertTrue(paths().contains("PublicServices/AfppApiRestV1.svc/Device/ActionTaken/Put"));
		app.step("btnTestAdvGetAvailableBalances");
		assertEquals("Balances are available", lastToast());
		app.step("btnTestAdvTransferBalances");
		assertEquals("Balances Transferred:\n\tCoins: 25\n", lastToast());
		// A second transfer finds nothing, so the first transfer consumed the balances.
		app.step("btnTestAdvTransferBalances");
		assertEquals("No balances to transfer", lastToast());
	}
}
