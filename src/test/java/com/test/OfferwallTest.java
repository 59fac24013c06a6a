/*
 * Tests the native offer wall on the served offers: listing, saving clicks, paging windows,
 * sorting, tap throttling and the history screen. openOfferwall opens the wall and settles it, and
 * each test reads the visible rows with texts and the traffic with lastBody, count and
 * AdServerStub.requests. Paging is checked by pulling the OfferIndexStart/OfferIndexStop pair out
 * of every Offer/Qualified/Get body. The last test calls SelectedCurrencyManager directly and
 * restores its selection afterwards.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.nativex.monetization.activities.HistoryActivity;
import com.nativex.monetization.activities.OfferwallActivity;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.business.VirtualCurrency;
import com.nativex.monetization.manager.MonetizationJsonRequestManager;
import com.nativex.monetization.manager.SelectedCurrencyManager;
import com.nativex.monetization.ui.HistoryLayout;

import stub.AdServerStub;

/** The native offer wall against the stand-in: offers, taps, paging, sorting, history. */
public class OfferwallTest extends OfferScreensBase {

	/**
	 * Id of the offer list view, used by texts and the pull steps.
	 */
	private static final int LIST = OfferwallActivity.ID_OFFER_LIST;

	private void openOfferwall() {
		startWithInputs();
		app.step("btnTestOwShowOfferwall");
		assertTrue(app.top() instanceof OfferwallActivity);
		app.settle();
	}

	@Test
	public void showOfferwallListsOffersAndTapSavesClick() {
		openOfferwall();
		List<String> shown = texts(LIST);
		assertTrue(shown.toString(), shown.containsAll(List.of("Offer 1", "30 Coins", "Offer 30")));
		app.step("Offer 3");
		// The trailing comma keeps "OfferId":3 from matching ids such as 30 or 31.
		assertTrue(lastBody("Device/Offer/Click/Put"), lastBody("Device/Offer/Click/Put").contains("\"OfferId\":3,"));
		assertEquals("market://details?id=com.example.offer3", lastStarted().getDataString());
	}

	/** Pages of 30 from the first offer not held; the last page ends the footer; a new sort starts over. */
	@Test
	public void pullToLoadMoreAsksNextWindowsUntilTheTotal() {
		openOfferwall();
		// The first load asks for 0-29 and three pulls ask for 30-59, 60-89 and 90-119; the fourth
		// pull has no footer left, so it sends nothing and only four windows are recorded.
		for (int i = 0; i < 4; i++) app.step("pull:#" + LIST); // the fourth pull finds no footer
		List<String> windows = new ArrayList<>();
		for (AdServerStub.Received r : AdServerStub.requests()) {
			// The regex turns each body into "start-stop", and a body without both fields stays
			// whole and breaks the list equality.
			if (r.path().endsWith("Offer/Qualified/Get")) windows.add(r.body().replaceAll(".*\"OfferIndexStart\":(\\d+),\"OfferIndexStop\":(\\d+).*", "$1-$2"));
		}
		assertEquals(List.of("0-29", "30-59", "60-89", "90-119"), windows);
		List<String> shown = texts(LIST);
		assertTrue(shown.contains("Offer 100"));
		// The footer text is gone once the last page has loaded.
		assertFalse(shown.contains("Pull up to load more offers"));

		// Choosing Reward in the sort spinner restarts paging from index 0 with the new sort
		// order.
		app.step("#" + OfferwallActivity.ID_SORT_SPINNER + "=Reward"); // highest payout first
		assertTrue(lastBody("Qualified/Get"), lastBody("Qualified/Get").matches(".*\"OfferIndexStart\":0,\"OfferIndexStop\":29,\"SortOrder\":\"REWARD\".*"));
		// Index 0 is the first row's name and index 2 is its reward text.
		assertEquals(List.of("Offer 10", "100 Coins"), List.of(texts(LIST).get(0), texts(LIST).get(2)));
	}

	/** A tap within a second of the last is ignored; the history shows the clicks as pending and Complete reopens one. */
	@Test
	public void repeatTapIgnoredAndHistoryShowsClicks() {
		openOfferwall();
		app.step("Offer 3");
		app.step("Offer 4");
		// Offer 4 is tapped right after Offer 3, so it is ignored and only one click request
		// exists.
		assertEquals(1, count("Offer/Click/Put"));
		app.step("wait:1");
		app.step("Offer 5");
		assertEquals(2, count("Offer/Click/Put"));

		app.step("History");
		assertTrue(app.top() instanceof HistoryActivity);
		app.settle();
		List<String> rows = texts(HistoryLayout.ID_TABLE);
		// Newest clicks are listed first, so Offer 5 comes above Offer 3; the >= 0 check stops a
		// missing "Offer 5" (indexOf -1) from passing.
		assertTrue(rows.toString(), rows.indexOf("Offer 5") >= 0 && rows.indexOf("Offer 5") < rows.indexOf("Offer 3"));
		assertTrue(rows.toString(), rows.containsAll(List.of("Pending", "50 Coins", "Complete")));
		// Drains the starts made by the earlier taps so lastStarted sees only the start that
		// Complete makes.
		started();
		app.step("Complete");
		assertEquals("market://details?id=com.example.offer5", lastStarted().getDataString());
		app.step("back"); // the offer wall finished when the history replaced it
		assertTrue(app.top() instanceof TestActivity);
	}

	private static VirtualCurrency currency(String id, boolean isDefault) {
		VirtualCurrency currency = new VirtualCurrency();
		currency.setId(id);
		currency.setIsDefault(isDefault);
		return currency;
	}

	/** The default currency is the one marked so, else the first; a click carries the selected one. */
	@Test
	public void currencyChoiceRules() {
		// The manager is a shared singleton, so the finally block puts its selection back and
		// releases it for later tests.
		SelectedCurrencyManager scm = SelectedCurrencyManager.getInstance();
		try {
			scm.setCurrencies(new ArrayList<>(List.of(currency("2", false), currency("1", true))));
			// A currency marked default wins even when it is second in the list, giving index 1.
			assertEquals(1, scm.getDefaultCurrencyIndex());
			assertEquals("1", scm.getDefaultCurrency().getId());
			scm.setCurrencies(new ArrayList<>(List.of(currency("2", false), currency("3", false))));
			// With none marked, the first currency, index 0, becomes the default.
			assertEquals(0, scm.getDefaultCurrencyIndex());
			assertEquals("2", scm.getDefaultCurrency().getId());
			scm.setSelectedCurrencyIndex(1);
			OfferBasic offer = new OfferBasic();
			offer.setId(7L);
			// Selected index 1 is currency "3", not the default "2", so the click request carries
			// the selected currency.
			assertTrue(MonetizationJsonRequestManager.getSaveOfferClickRequest(offer).contains("\"CurrencyId\":\"3\""));
		} finally {
			scm.setSelectedCurrencyIndex(0);
			scm.release();
		}
	}
}
