/*
 * Drives the offer wall that the mock test button opens, where 100 generated offers and history
 * entries come from the mock client. openMockOfferwall starts the app, opens the wall, lets it
 * settle and pulls the list a given number of times to load more pages. firstOffer then picks an
 * offer from OfferManager's singleton list. The tests read the visible rows with texts and the
 * results of taps with lastToast.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;

import com.nativex.common.Request;
import com.nativex.monetization.activities.HistoryActivity;
import com.nativex.monetization.activities.OfferDescriptionActivity;
import com.nativex.monetization.activities.OfferwallActivity;
import com.nativex.monetization.business.GetOfferHistoryResponseData;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.manager.HistoryManager;
import com.nativex.monetization.manager.OfferManager;
import com.nativex.monetization.ui.HistoryLayout;

/** TestActivity's offer wall mock test: 100 generated offers and history entries served by its mock client. */
public class MockOfferwallTest extends OfferScreensBase {

	/**
	 * Id of the offer list view, which both texts and the "pull:#" steps address.
	 */
	private static final int LIST = OfferwallActivity.ID_OFFER_LIST;

	/** The mock client stays installed until TestActivity resumes: later tests must not meet it. */
	@After
	public void dropMockClient() {
		Request.defaultClient = null;
	}

	private void openMockOfferwall(int pulls) {
		startWithInputs();
		app.step("btnTestOwMockTest");
		assertTrue(app.top() instanceof OfferwallActivity);
		// Settles first so the first page is in place before any pull asks for the next one.
		app.settle();
		// Each pull asks for one more page, and the first test needs three pulls before all 100
		// offers are held.
		for (int i = 0; i < pulls; i++) app.step("pull:#" + LIST);
	}

	private static OfferBasic firstOffer(Predicate<OfferBasic> which) {
		// findFirst().get() throws NoSuchElementException when no offer matches, so the test fails
		// there and never gets a null offer.
		return OfferManager.getInstance().getItems().stream().filter(which).findFirst().get();
	}

	@Test
	public void mockOfferwallPagesAllOffersTapToastsAndHistoryLoadsMore() {
		openMockOfferwall(3);
		assertEquals(100, OfferManager.getInstance().getItems().size());
		assertTrue(texts(LIST).containsAll(List.of("Offer 0", "Offer 99")));
		// An offer without a full conversion message toasts "<name> clicked." as soon as it is
		// tapped, while one with the message opens a description first (see the second test).
		OfferBasic plain = firstOffer(o -> !o.hasFullConvertionActionMessage());
		app.step(plain.getDisplayName());
		assertEquals(plain.getDisplayName() + " clicked.", lastToast());

		// Lets a second pass after the offer tap before the History tap.
		app.step("wait:1");
		app.step("History");
		assertTrue(app.top() instanceof HistoryActivity);
		app.settle();
		List<GetOfferHistoryResponseData> history = HistoryManager.getInstance().getItems();
		// The first history load holds 25 entries, and the pull below adds 25 more, so 50 are held
		// and "History Entry 49" is the newest one shown.
		assertEquals(25, history.size());
		List<String> rows = texts(HistoryLayout.ID_TABLE);
		for (GetOfferHistoryResponseData entry : history) {
			// The message names the entry and lists every row text, so a failure shows what was
			// missing.
			assertTrue(entry.getDisplayName() + " " + rows, rows.containsAll(List.of(entry.getDisplayName(), entry.getDisplayStatus())));
		}
		app.step("pull:#" + HistoryLayout.ID_TABLE);
		assertEquals(50, HistoryManager.getInstance().getItems().size());
		assertTrue(texts(HistoryLayout.ID_TABLE).contains("History Entry 49 description."));
	}

	/** An offer with a full conversion message opens its description; its Proceed saves the click. */
	@Test
	public void offerWithFullMessageOpensDescriptionFirst() {
		openMockOfferwall(1);
		OfferBasic full = firstOffer(OfferBasic::hasFullConvertionActionMessage);
		app.step(full.getDisplayName());
		assertTrue(app.top() instanceof OfferDescriptionActivity);
		// lastToast may be null when nothing has toasted yet, and either case passes as long as no
		// "clicked." toast came before Proceed.
		assertTrue(lastToast() == null || !lastToast().endsWith("clicked."));
		// android.R.id.content covers the whole description screen, so every visible text on it is
		// searched.
		assertTrue(texts(android.R.id.content).contains("Full Conversion Action Message"));
		app.step("Proceed");
		assertEquals(full.getDisplayName() + " clicked.", lastToast());
	}
}
