/*
 * Covers the test app's video offer and CTA dialog jobs, and the ScreenDependendSize rule. The
 * video test ends playback, waits for the CTA dialog, checks its offers and reward text, taps one
 * offer and closes the screen. The CTA test watches the dialog go from loading to offers to
 * balance as waits pass. The last test sets sizes for several buckets and densities and checks the
 * rounded results.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.widget.TextView;

import com.nativex.monetization.activities.ComplexVideoPlayerActivity;
import com.nativex.monetization.dialogs.custom.CTADialog;
import com.nativex.monetization.ui.DeviceScreenSize;
import com.nativex.monetization.ui.ScreenDependendSize;

/** Jobs 21 (Test Video Offer) and 22 (CTA Dialog Test), and the screen-size rule the video screen is laid out by. */
public class VideoOfferTest extends AppTestBase {

	@Test
	public void videoOfferShowsCtaOffersRewardAndOpensAClickedOne() {
		startWithInputs();
		app.step("btnTestVideoOffer");
		assertTrue(app.top() instanceof ComplexVideoPlayerActivity);
		// Ends playback, then waits four seconds so the CTA dialog appears with its offers.
		steps("video:end", "wait:4");

		CTADialog dialog = (CTADialog) app.topDialog();
		for (String offer : new String[] {"Sample App 2", "Sample Studio on Facebook", "Sample Studio on Twitter", "Replay"}) {
			// app.find searches under the dialog and gives null when the text is absent, which the
			// later check relies on.
			assertNotNull(offer, app.find(offer, dialog));
		}
		assertEquals("You earned 50 Coins!", ((TextView) dialog.findViewById(CTADialog.ID_REWARD)).getText().toString());

		steps("Sample Studio on Twitter", "wait:2");
		// Recorded starts come back newest first, so this is the intent the Twitter offer tap
		// started.
		Intent market = shadowOf(app.top()).getNextStartedActivityForResult().intent; // the newest
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://twitter.com/samplestudio", market.getDataString());
		assertNull("a clicked offer leaves the list", app.find("Sample Studio on Twitter", dialog));

		app.step("X"); // the video screen finishes and is taken down
		assertTrue(app.top() instanceof TestActivity);
	}

	@Test
	public void ctaDialogTestFillsInOffersThenBalance() {
		startWithInputs();
		app.step("btnTestCtaDialogTest");
		CTADialog dialog = (CTADialog) app.topDialog();
		// The progress view shows while loading; after two seconds five offers fill in and it
		// hides, and three seconds later the balance text appears.
		assertTrue("loading", dialog.findViewById(CTADialog.ID_PROGRESS).isShown());
		app.step("wait:2");
		for (int i = 0; i < 5; i++) assertNotNull(app.find("CTAOffer " + i, dialog));
		assertTrue(!dialog.findViewById(CTADialog.ID_PROGRESS).isShown());
		app.step("wait:3");
		assertEquals("You earned 10000 Points!", ((TextView) dialog.findViewById(CTADialog.ID_REWARD)).getText().toString());
	}

	/** Each size is the value of the screen's bucket, scaled by its density and rounded. */
	@Test
	public void screenDependentSizesFollowTheBucket() {
		// Each constructor takes one value per bucket; from the results, the first serves SMALL,
		// the third LARGE and the fourth EXTRA_LARGE.
		ScreenDependendSize close = new ScreenDependendSize(30, 40, 50, 60);
		ScreenDependendSize margin = new ScreenDependendSize(15, 8, 10, 12);
		ScreenDependendSize.setScreensizes(new DeviceScreenSize(DeviceScreenSize.SCREEN_SIZE.SMALL, 1.5f), close, margin);
		// SMALL at density 1.5 gives 30 × 1.5 = 45 for close, and 15 × 1.5 = 22.5, rounded up to
		// 23, for margin.
		assertEquals(45, close.size);
		assertEquals(23, margin.size);
		ScreenDependendSize.setScreensizes(new DeviceScreenSize(DeviceScreenSize.SCREEN_SIZE.EXTRA_LARGE, 2f), close);
		// EXTRA_LARGE at density 2 gives 60 × 2 = 120, and LARGE at density 1 then gives 50.
		assertEquals(120, close.size);
		ScreenDependendSize.setScreensizes(new DeviceScreenSize(DeviceScreenSize.SCREEN_SIZE.LARGE, 1f), close);
		assertEquals(50, close.size);
	}
}
