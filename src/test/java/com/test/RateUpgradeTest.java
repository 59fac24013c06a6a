/*
 * Checks the rate and upgrade dialogs: the currency name and amount typed into the test app's
 * fields show up in each dialog's title and message. Rate toasts, reports LEAVING_APPLICATION and
 * sends an ActionTaken request naming RateApp. Cancel toasts and reports ACTION_COMPLETE but sends
 * no ActionTaken request.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;

/** Jobs 19 and 20: the rate and upgrade dialogs, built from the typed currency, and what their buttons report. */
public class RateUpgradeTest extends AppTestBase {

	@Test
	public void rateAppTellsTheServerAndTheApp() {
		startWithInputs();
		// The button is pressed both before and after the fields are typed, and the dialog read
		// below is the top one after the second press.
		steps("btnTestOtherRateApp", "editTextTestRateApp=Gems", "editTextTestRateAppAmount=50", "btnTestOtherRateApp");
		ShadowAlertDialog dialog = shadowOf((AlertDialog) app.topDialog());
		assertEquals("Earn FREE Gems", String.valueOf(dialog.getTitle()));
		assertEquals("If you like Test App, please rate it and earn 50 Gems.", String.valueOf(dialog.getMessage()));

		app.step("Rate");
		assertTrue(ShadowToast.showedToast("User decided to rate app"));
		assertTrue(ShadowToast.showedToast("SDKListener: Rate app LEAVING_APPLICATION"));
		String body = lastBody("Device/ActionTaken/Put");
		// The null check turns a missing request into an assertion failure showing "null" instead
		// of a NullPointerException.
		assertTrue(String.valueOf(body), body != null && body.contains("RateApp"));
	}

	@Test
	public void upgradeAppCancelled() {
		startWithInputs();
		steps("btnTestOtherUpgradeApp", "editTextTestVCUpgradeName=Gold", "editTextTestUpgradeAppAmount=20", "btnTestOtherUpgradeApp");
		ShadowAlertDialog dialog = shadowOf((AlertDialog) app.topDialog());
		assertEquals("Earn FREE Gold", String.valueOf(dialog.getTitle()));
		assertEquals("Enable automatic updating of Test App at Android Market and earn 20 Gold.", String.valueOf(dialog.getMessage()));

		app.step("Cancel");
		assertTrue(ShadowToast.showedToast("User canceled"));
		assertTrue(ShadowToast.showedToast("SDKListener: Upgrade app ACTION_COMPLETE"));
		// Compares the full ActionTaken path with every recorded path, so any such request fails
		// the test.
		assertFalse(paths().contains("PublicServices/AfppApiRestV1.svc/Device/ActionTaken/Put"));
	}
}
