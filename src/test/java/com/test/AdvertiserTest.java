/*
 * Drives the test app through its advertiser buttons and inputs, then checks the request bodies it
 * records per path, the toasts shown, and the state kept by the session, device and referrer
 * classes. Each test counts requests by path to show that input rejected on the device sends
 * nothing. One test points the server at an unmapped path to exercise the failure route and
 * restores it afterwards.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import com.nativex.advertiser.AdvertiserSessionManager;
import com.nativex.advertiser.DeviceManager;
import com.nativex.advertiser.ReferralReceiver;
import com.nativex.common.ServerConfig;
import com.test.launcher.AppLauncher;

/**
 * The advertiser buttons of TestActivity (AppWasRun, ActionTaken, Billing Tracking), the
 * install-referrer broadcast, and the rules of the AppWasRun body and of its failure path.
 */
public class AdvertiserTest extends AppTestBase {

	/**
	 * Path fragments, matched with contains against every recorded request path.
	 */
	private static final String APP_WAS_RUN = "AdvertiserApiRestV1.svc/AppWasRunV2";
	private static final String ACTION_TAKEN = "AdvertiserApiRestV1.svc/ActionTaken";
	private static final String TRACK_PURCHASE = "AdvertiserApiRestV1.svc/TrackPurchase";

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void appWasRunSendsTheTypedIdAndKeepsTheIdsTheServerReturned() {
		app.start();
		// No device id of our own: the stand-in gives the first one it hands out.
		steps("editTextAppId=1000", "editTextDeviceId=", "buttonApplyInputs");
		appWasRun("77");
		// The id typed as 77 goes out as a JSON number, not a string.
		assertTrue(lastBody(APP_WAS_RUN), lastBody(APP_WAS_RUN).contains("\"AppId\":77"));
		assertEquals("Action successful.", lastToast());
		// After a success the session holds 1 and the device id is the one the server returned.
		assertEquals(1, AdvertiserSessionManager.getAdvertiserSession());
		assertEquals("1", DeviceManager.getDeviceInstance(context).getDeviceId());

		// A non-numeric id is refused with a toast before any request is made, so the count stays
		// at one.
		appWasRun("seven");
		assertTrue(toasts().contains("The entered AppId is invalid"));
		assertEquals(1, count(APP_WAS_RUN));
	}

	@Test
	public void actionTakenSendsTheTypedActionId() {
		startWithInputs();
		// The first tap shows the field and the second sends the typed id, the same pattern
		// appWasRun uses.
		steps("btnTestAdvActionTaken", "editTestAdvActionTakenOptions=12", "btnTestAdvActionTaken");
		assertTrue(lastBody(ACTION_TAKEN), lastBody(ACTION_TAKEN).contains("\"ActionId\":12"));
		assertEquals("Action successful.", lastToast());

		steps("btnTestAdvActionTaken", "editTestAdvActionTakenOptions=x", "btnTestAdvActionTaken");
		assertTrue(toasts().contains("The entered ActionId is invalid"));
		// Only the first, valid tap reached the server.
		assertEquals(1, count(ACTION_TAKEN));
	}

	@Test
	public void billingTrackingSendsThePurchaseAndRejectsABadCost() {
		startWithInputs();
		steps("btnTestAdvBillingTracking", "editTextStoreProductId=coins_100", "editTextStoreTransactionId=GPA.12-34",
				"editTextCostPerItem=0.99", "editTextCurrencyLocale=en_US", "editTextQuantity=2",
				"editTextProductTitle=100 Coins", "btnTestAdvBillingTracking");
		String body = lastBody(TRACK_PURCHASE);
		assertNotNull(body);
		// The time field is matched only up to its opening quote and Udids only as the start of an
		// array, since their values are not fixed here.
		for (String field : new String[] {"\"StoreProductId\":\"coins_100\"", "\"StoreTransactionId\":\"GPA.12-34\"",
				"\"CostPerItem\":0.99", "\"CurrencyLocale\":\"en_US\"", "\"Quantity\":2", "\"ProductTitle\":\"100 Coins\"",
				"\"StoreTransactionTimeUtc\":\"", "\"Udids\":["}) {
			assertTrue(field + " in " + body, body.contains(field));
		}

		// With a cost that cannot be parsed, the whole purchase is refused and no second request
		// is made.
		steps("btnTestAdvBillingTracking", "editTextCostPerItem=cheap", "btnTestAdvBillingTracking");
		assertEquals("Invalid inputs", lastToast());
		assertEquals(1, count(TRACK_PURCHASE));
	}

	@Test
	public void installReferrerGoesOutWithTheNextAppWasRunOnly() {
		startWithInputs();
		// The %20 in the referrer must come out as a space in the body.
		app.step("referrer:utm_source=store&utm_campaign=spring%20sale");
		assertNotNull(ReferralReceiver.retrieveReferralParams(context));

		appWasRun("77");
		String body = lastBody(APP_WAS_RUN);
		assertTrue(body, body.contains("\"Inputs\":{") && body.contains("\"utm_source\":\"store\"")
				&& body.contains("\"utm_campaign\":\"spring sale\""));
		// Sending the referrer clears it, so the next AppWasRun carries no Inputs object.
		assertNull(ReferralReceiver.retrieveReferralParams(context));

		appWasRun("77");
		assertFalse(lastBody(APP_WAS_RUN).contains("Inputs"));
	}

	/**
	 * The body names the device by its identifiers and tells a first run; a failed AppWasRun
	 * (the server answers 404) reports failure and changes nothing, so the next run is still the
	 * first and the referrer still waits.
	 */
	@Test
	public void appWasRunIsFirstRunUntilOneSucceeds() throws Exception {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		app.start();
		steps("editTextAppId=1000", "editTextDeviceId=4242", "buttonApplyInputs");
		app.step("referrer:utm_source=store");

		// The current server value is kept and restored in finally, so an exception thrown by the
		// run cannot leave later steps and tests on the bad path.
		String server = ServerConfig.applyConfiguration("");
		setServer(server + "unmapped/");
		try {
			appWasRun("77");
		} finally {
			setServer(server);
		}
		// The failed request still counts as sent.
		assertEquals(1, count(APP_WAS_RUN));
		assertEquals("Action failed.", lastToast());
		assertEquals(0, AdvertiserSessionManager.getAdvertiserSession());
		assertNotNull(ReferralReceiver.retrieveReferralParams(context));

		appWasRun("77");
		String first = lastBody(APP_WAS_RUN);
		// The first successful run names the device by its Android id and by the device id typed
		// earlier.
		assertTrue(first, first.contains("{\"Type\":\"AndroidId\",\"Value\":\"9774d56d682e549c\"}")
				&& first.contains("{\"Type\":\"W3iDeviceId\",\"Value\":\"4242\"}") && first.contains("\"IsFirstRun\":true"));
		appWasRun("77");
		assertTrue(lastBody(APP_WAS_RUN).contains("\"IsFirstRun\":false"));
	}

	/** Taps AppWasRun to show its field, types the id and taps again to send it. */
	private void appWasRun(String appId) {
		steps("btnTestAdvAppWasRun", "editTestAdvAppWasRunOptions=" + appId, "btnTestAdvAppWasRun");
	}

	/**
	 * Writes the private static field by reflection; the null target works because the field is
	 * static.
	 */
	private static void setServer(String url) throws Exception {
		// As TestActivity.setTestUrl does.
		Field serverUrl = ServerConfig.class.getDeclaredField("serverUrl");
		serverUrl.setAccessible(true);
		serverUrl.set(null, url);
	}

	private static int count(String pathPart) {
		int count = 0;
		for (String path : paths()) {
			if (path.contains(pathPart)) count++;
		}
		return count;
	}

	/**
	 * Collects the text of every toast the application has shown, read through its Robolectric
	 * shadow.
	 */
	static List<String> toasts() {
		List<String> texts = new ArrayList<>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			texts.add(AppLauncher.toastText(toast));
		}
		return texts;
	}
}
