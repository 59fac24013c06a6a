/*
 * Drives the featured offer buttons against AdServerStub and checks the dialog, the cached show,
 * the banner and the interstitial screen. assertOfferDialog holds what every dialog path must show
 * for session 1's offer. The cache test relies on a cached offer being used up by a single show.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.activities.OfferDescriptionActivity;
import com.nativex.monetization.custom.views.Banner;
import com.nativex.monetization.dialogs.custom.FeaturedOfferDialog;

/** The featured offer jobs: dialog, cache and show, banner, interstitial. */
public class FeaturedOfferTest extends AppTestBase {

	/** Session 1 is the stand-in's first: it features its first offer, "Offer 1", paying 10 Coins. */
	private void assertOfferDialog() {
		Dialog dialog = app.topDialog();
		assertTrue(String.valueOf(dialog), dialog instanceof FeaturedOfferDialog);
		// The title is built from the reward: 10 Coins gives "Earn 10 FREE Coins".
		assertEquals("Earn 10 FREE Coins", String.valueOf(shadowOf(dialog).getTitle()));
		assertNotNull(app.find("Offer 1", dialog));
		assertNotNull(app.find("Install Offer 1 and open it to earn 10 Coins", dialog));
	}

	@Test
	public void showFeaturedOfferOpensTheDialogWithTheServersOffer() {
		startWithInputs();
		app.step("btnTestFoShowFeaturedOffer");
		assertEquals("{\"SessionId\":1}", lastBody("Offer/Featured/Get"));
		assertOfferDialog();
	}

	@Test
	public void cachedFeaturedOfferShowsOnceThenFailsWithCode3() {
		startWithInputs();
		app.step("btnTestFoCacheFeaturedOffer");
		assertEquals("Featured offer is available", lastToast());
		assertNull(app.topDialog());
		app.step("btnTestFoShowCachedFeaturedOffer");
		assertOfferDialog();
		app.step("X");
		assertNull(app.topDialog());
		// The cached offer was used up by the first show, so this one fails with a toast. No new
		// Offer/Featured/Get is sent, as the count of one confirms.
		app.step("btnTestFoShowCachedFeaturedOffer");
		assertNull(app.topDialog());
		assertEquals("SDKListener: Featured Alert ACTION_FAILED", lastToast());
		assertEquals(1, paths().stream().filter(p -> p.endsWith("Offer/Featured/Get")).count());
	}

	@Test
	public void bannerShowsTheOfferInTheScreenAndDismissRemovesIt() {
		startWithInputs();
		// the app shows the banner before its offer has come: a tap on it does nothing
		app.top().findViewById(R.id.btnTestFoShowFeaturedOfferBanner).performClick();
		MonetizationManager.setFeaturedOfferBannerVisibility(View.VISIBLE);
		app.top().findViewById(Banner.ID_BANNER).performClick();
		app.settle();
		assertTrue(paths().contains("PublicServices/AfppApiRestV1.svc/Offer/Featured/Get"));
		// A null scope searches the whole screen, where the banner sits.
		assertNotNull(app.find("Offer 1", null));
		assertNotNull(app.find("Install and open the app", null));
		app.step("btnTestFoDismissFeaturedOfferBanner");
		assertNull(app.find("Offer 1", null));
	}

	@Test
	public void interstitialOpensTheOfferDescriptionScreen() {
		startWithInputs();
		app.step("btnTestFoShowFeaturedOfferInterstitial");
		assertTrue(String.valueOf(app.top()), app.top() instanceof OfferDescriptionActivity);
		assertNotNull(app.find("Offer 1", null));
		assertNotNull(app.find("Reward: 10 Coins", null));
		// The interstitial path must not also report a failure.
		assertFalse(ShadowToast.showedToast("SDKListener: Featured Interstitial ACTION_FAILED"));
	}
}
