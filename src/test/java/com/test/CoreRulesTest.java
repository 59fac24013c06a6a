/*
 * Exercises the monetization core through the running app and AdServerStub. Requests issued before
 * a session are queued until one Session/Create completes, and they fail together when it cannot.
 * JsonParserFactory turns every reply kind into its data object, and null on bad input.
 * MonetizationJsonRequestManager builds the bodies the server reads, and SDKResultManager delivers
 * delayed results in due order. count and json are small readers over the recorded requests, and
 * most tests start from startWithInputs so the SDK is initialized with app id 1000.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.CTAOffer;
import com.nativex.monetization.business.CTAOfferClickResponseData;
import com.nativex.monetization.business.DeviceHistoryResponseData;
import com.nativex.monetization.business.GetCTAOffersResponseData;
import com.nativex.monetization.business.GetDeviceBalanceResponseData;
import com.nativex.monetization.business.GetFeaturedOfferResponseData;
import com.nativex.monetization.business.GetQualifiedOffersResponseData;
import com.nativex.monetization.business.RedeemDeviceBalanceResponseData;
import com.nativex.monetization.business.SaveOfferClickResponseData;
import com.nativex.monetization.business.SessionResponseData;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.manager.JsonParserFactory;
import com.nativex.monetization.manager.MonetizationJsonRequestManager;
import com.nativex.monetization.manager.SDKResultManager;
import com.nativex.monetization.manager.SessionManager;
import com.nativex.monetization.nonreward.NonRewardFeaturedOfferResponseData;
import com.nativex.monetization.nonreward.NonRewardSaveOfferClickResponseData;

import stub.AdServerStub;

/**
 * The rules the monetization jobs rest on: the session queue, reply parsing, request bodies and
 * the SDK result codes.
 */
public class CoreRulesTest extends AppTestBase {

	private static final String CREATE = "PublicServices/AfppApiRestV1.svc/Session/Create";

	/**
	 * Counts by suffix so the full service prefix need not be repeated; duplicates count
	 * separately, which is how a second Session/Create would show up.
	 */
	private static long count(String pathEnd) {
		return paths().stream().filter(p -> p.endsWith(pathEnd)).count();
	}

	private static JsonObject json(String body) {
		return JsonParser.parseString(body).getAsJsonObject();
	}

	@Test
	public void requestsMadeWithoutASessionWaitForOneAndRunOnceItExists() {
		Activity activity = startWithInputs();
		List<String> heard = new ArrayList<>();
		// Two requests before any session: both wait for the one Session/Create they caused.
		MonetizationManager.getAndCacheFeaturedOffer(activity, available -> heard.add("featured " + available));
		MonetizationManager.redeemCurrency(activity, (CurrencyListenerV2) (receipt, balances) -> heard.add("receipt " + receipt));
		// settle lets the queued requests and their callbacks finish before the counts are read.
		app.settle();
		// Session/Create goes first, then exactly one of each waiting request: the queue
		// duplicated neither the session call nor the requests.
		assertEquals(CREATE, paths().get(0));
		assertEquals(1, count("Session/Create"));
		assertEquals(1, count("Offer/Featured/Get"));
		assertEquals(1, count("Device/Balance/Get"));
		// The bodies carry the session that exists when they go out.
		assertEquals("{\"SessionId\":1}", lastBody("Offer/Featured/Get"));
		assertEquals("{\"SessionId\":1}", lastBody("Device/Balance/Get"));
		// The two replies can arrive in either order, so sorting makes the list comparable.
		heard.sort(null);
		assertEquals(List.of("featured true", "receipt 1"), heard);
	}

	@Test
	public void requestsWaitingForASessionFailWhenNoneCanBeHadAndTheQueueRecovers() {
		Activity activity = startWithInputs();
		List<Boolean> heard = new ArrayList<>();
		// With the server down, Session/Create fails. The finally block restarts the server even
		// when an assert fails, so the rest of the test still has a server.
		AdServerStub.stop();
		try {
			MonetizationManager.getAndCacheFeaturedOffer(activity, heard::add);
			app.settle();
			assertFalse(SessionManager.hasSession());
			// The waiting featured request is failed rather than left queued: its listener hears
			// false once, and a failure toast is shown.
			assertEquals(List.of(false), heard);
			assertEquals("SDKListener: Featured Alert ACTION_FAILED", lastToast());
		} finally {
			AdServerStub.start();
		}
		// A later request asks for a session again and goes out once there is one.
		MonetizationManager.getAndCacheFeaturedOffer(activity, heard::add);
		app.settle();
		// The attempt made while the server was stopped left no record, so the list holds just the
		// second try's Session/Create and Featured/Get.
		assertEquals(List.of(false, true), heard);
		assertEquals(List.of(CREATE, "PublicServices/AfppApiRestV1.svc/Offer/Featured/Get"), paths());
	}

	@Test
	public void everyReplyKindParsesAndEmptyOrMalformedBodiesGiveNull() {
		// Parsers and bodies pair by index: parsers.get(i) reads bodies[i].
		List<Function<String, Object>> parsers = List.of(JsonParserFactory::getCreateSessionResponse,
				JsonParserFactory::getQualifiedOffers, JsonParserFactory::getDeviceHistory,
				JsonParserFactory::getAvailableDeviceBalance, JsonParserFactory::getRedeemDeviceBalance,
				JsonParserFactory::getFeaturedOffer, JsonParserFactory::getSaveOfferClick, JsonParserFactory::getCTAOffers,
				JsonParserFactory::getCTAOfferClick, JsonParserFactory::getMAAPFeaturedOfferResponseData,
				JsonParserFactory::getMAAPSaveOfferClick);
		String[] bodies = {
				"{\"Session\":{\"SessionId\":7,\"DeviceId\":\"3\",\"IsAfppOfferwallEnabled\":true}}",
				"{\"Offers\":[{\"Id\":1,\"DisplayName\":\"Offer 1\"}],\"TotalOfferCount\":\"100\"}",
				"{\"OfferHistories\":[],\"TotalOfferCount\":4}",
				"{\"Balances\":[{\"Id\":\"1\",\"DisplayName\":\"Coins\",\"Amount\":\"25\"}],\"BalanceDateTime\":\"t\"}",
				"{\"ReceiptId\":\"9\",\"Messages\":[],\"Violations\":[]}",
				"{\"Offer\":{\"Id\":2,\"DisplayName\":\"Offer 2\"}}",
				"{\"RedirectUrl\":\"market://a\"}",
				"{\"Offers\":[{\"OfferId\":501}]}",
				"{\"RedirectUrl\":\"market://b\"}",
				"{\"Offer\":{\"Id\":3,\"DisplayName\":\"Offer 3\"}}",
				"{\"RedirectUrl\":\"market://c\"}"};
		// Each entry reads one field from the parsed object; a cast fails at once if a parser
		// returns the wrong type.
		Object[] read = {
				((SessionResponseData) parsers.get(0).apply(bodies[0])).getDeviceId(),
				((GetQualifiedOffersResponseData) parsers.get(1).apply(bodies[1])).getOffers().get(0).getDisplayName(),
				((DeviceHistoryResponseData) parsers.get(2).apply(bodies[2])).getTotalOfferCount(),
				((GetDeviceBalanceResponseData) parsers.get(3).apply(bodies[3])).getBalances().get(0).getAmount(),
				((RedeemDeviceBalanceResponseData) parsers.get(4).apply(bodies[4])).getReceiptId(),
				((GetFeaturedOfferResponseData) parsers.get(5).apply(bodies[5])).getOfferFull().getDisplayName(),
				((SaveOfferClickResponseData) parsers.get(6).apply(bodies[6])).getRedirectURL(),
				((GetCTAOffersResponseData) parsers.get(7).apply(bodies[7])).getOffers().get(0).getOfferId(),
				((CTAOfferClickResponseData) parsers.get(8).apply(bodies[8])).getRedirectUrl(),
				((NonRewardFeaturedOfferResponseData) parsers.get(9).apply(bodies[9])).getOfferFull().getDisplayName(),
				((NonRewardSaveOfferClickResponseData) parsers.get(10).apply(bodies[10])).getRedirectUrl()};
		// Types matter here: TotalOfferCount 4 compares as an Integer and the CTA OfferId 501 as a
		// Long, while string fields such as Amount "25" stay strings.
		assertEquals(List.of("3", "Offer 1", 4, "25", "9", "Offer 2", "market://a", 501L, "market://b", "Offer 3", "market://c"),
				List.of(read));
		assertEquals(7, ((SessionResponseData) parsers.get(0).apply(bodies[0])).getSessionId());
		for (Function<String, Object> parser : parsers) {
			// Every parser must return null for null, empty, blank, non-JSON, truncated JSON and a
			// top-level array, instead of throwing.
			for (String bad : new String[] {null, "", "  ", "not json", "{\"Offers\":", "[1,2]"}) {
				assertNull(bad, parser.apply(bad));
			}
		}
	}

	@Test
	public void requestBodiesCarryTheKeysAndValuesTheServerReads() {
		startWithInputs();
		// The button creates a session, whose body is then read back from what the server
		// received.
		app.step("btnTestOwCreateSession");
		JsonObject create = json(lastBody("Session/Create"));
		assertEquals(1000, create.get("AppId").getAsInt());
		assertEquals("Test App", create.get("ApplicationName").getAsString());
		assertEquals("com.samplestudio.torch", create.get("PackageName").getAsString());
		// The device id travels as a W3iDeviceId entry in Udids; its value varies, so only the
		// entry's prefix is matched.
		assertTrue(create.get("Udids").toString(), create.get("Udids").toString().contains("{\"Type\":\"W3iDeviceId\",\"Value\":\""));
		// A first session reports no earlier one.
		assertFalse(create.has("PreviousSessionId"));
		// A saved click names the offer and the currency it pays in.
		steps("btnTestFoShowFeaturedOffer", "Proceed");
		// SessionId 1 is the session just created; OfferId 1 and CurrencyId "1" belong to the
		// featured offer that Proceed accepted.
		assertEquals("{\"SessionId\":1,\"OfferId\":1,\"CurrencyId\":\"1\"}", lastBody("Device/Offer/Click/Put"));
		// The redeem names the balances and the time of the balance reply.
		app.step("btnTestAdvRedeemBalances");
		JsonObject redeem = json(lastBody("Device/Balance/Redeem"));
		assertEquals(1, redeem.get("SessionId").getAsLong());
		assertEquals("[{\"Id\":\"1\",\"DisplayName\":\"Coins\",\"Amount\":\"10\"}]", redeem.get("Balances").toString());
		// The time is whatever the balance reply carried, so only its presence is checked.
		assertFalse(redeem.get("BalanceDateTime").getAsString().isEmpty());
		// An ended session is reported by the next Session/Create.
		MonetizationManager.endSession();
		MonetizationManager.createSession();
		app.settle();
		// Ending and then creating gives session 2, whose body carries session 1 as the previous
		// one and its end time in /Date(millis)/ form.
		JsonObject again = json(lastBody("Session/Create"));
		assertEquals(1, again.get("PreviousSessionId").getAsLong());
		assertTrue(again.get("PreviousSessionEndTime").getAsString().matches("/Date\\(\\d+\\)/"));
		CTAOffer cta = new CTAOffer();
		cta.setOfferId(501);
		cta.setParentOfferId(5);
		// These builders read the current session, now 2, so they must run after the new
		// Session/Create has settled.
		assertEquals("{\"SessionId\":2,\"OfferId\":501,\"ParentOfferId\":5}", MonetizationJsonRequestManager.getCTAOfferClickRequest(cta));
		assertEquals("{\"SessionId\":2,\"OfferId\":5}", MonetizationJsonRequestManager.getCTAOffersRequest(5));
		assertEquals("{\"SessionId\":2,\"Reason\":\"RateApp\"}", MonetizationJsonRequestManager.getActionTakenRequest("RateApp"));
		// A null end-session input yields no body at all.
		assertNull(MonetizationJsonRequestManager.getEndSessionRequest(null));
	}

	@Test
	public void eachActionReportsItsFailureCodeWhenTheServerFails() {
		startWithInputs();
		app.step("btnTestOwCreateSession");
		// Session 1 exists before the server stops, so each action fails at its own request, not
		// at Session/Create. The final hasSession check confirms the failures did not drop the
		// session.
		AdServerStub.stop();
		try {
			app.step("btnTestFoShowFeaturedOffer");
			assertTrue(ShadowToast.showedToast("SDKListener: Featured Alert ACTION_FAILED"));
			// No dialog is opened for an offer that could not be fetched.
			assertNull(app.topDialog());
			app.step("btnTestFoShowFeaturedOfferInterstitial");
			assertTrue(ShadowToast.showedToast("SDKListener: Featured Interstitial ACTION_FAILED"));
			assertTrue(app.top() instanceof TestActivity);
			app.step("btnTestFoShowFeaturedOfferBanner");
			assertEquals("SDKListener: Banner ACTION_FAILED", lastToast());
			// The banner's container, added over the screen, is left empty.
			ViewGroup content = app.top().findViewById(android.R.id.content);
			// The last child of the content view is the banner's container; zero children means no
			// banner was added to it.
			assertEquals(0, ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildCount());
			app.step("btnTestAdvRedeemBalances");
			assertEquals("SDKListener: Currency Redemption ACTION_FAILED", lastToast());
			app.step("btnTestAdvGetAvailableBalances");
			// A failed balance check is reported as the plain no-balances toast, not as an
			// SDKListener code.
			assertEquals("No balances available", lastToast());
			assertTrue(SessionManager.hasSession());
		} finally {
			AdServerStub.start();
		}
	}

	@Test
	public void offlineActionsReportTheirFailureCodeAndSendNothing() {
		startWithInputs();
		app.step("btnTestOwCreateSession");
		ConnectivityManager connectivity = (ConnectivityManager) app.top().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null network info makes the device look offline; each action below fails and sends
		// nothing.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		String[][] cases = {
				{"btnTestFoShowFeaturedOffer", "SDKListener: Featured Alert ACTION_FAILED"},
				{"btnTestFoShowFeaturedOfferInterstitial", "SDKListener: Featured Interstitial ACTION_FAILED"},
				{"btnTestFoShowFeaturedOfferBanner", "SDKListener: Banner ACTION_FAILED"},
				{"btnTestAdvRedeemBalances", "SDKListener: Currency Redemption ACTION_FAILED"}};
		for (String[] c : cases) {
			app.step(c[0]);
			assertEquals(c[0], c[1], lastToast());
		}
		// Only the Session/Create made while online was received.
		assertEquals(List.of(CREATE), paths());
	}

	@Test
	public void delayedResultsDeliverTheFirstDueForAnActionAndNoneWhileAnSdkScreenIsOpen() {
		startWithInputs();
		List<String> results = Collections.synchronizedList(new ArrayList<>());
		MonetizationManager.setSDKResultListener((result, type) -> results.add(type + " " + result));
		// Arguments are the action type, the delay in milliseconds, and whether the result belongs
		// to an SDK screen; results come out only as the main looper is idled.
		SDKResultManager.actionFailed(3, 1000, false);
		SDKResultManager.actionComplete(3, 2000, false); // dropped: the first due for 3 wins
		SDKResultManager.userLeavesApp(4, 500, false);
		SDKResultManager.actionComplete(9, 500, false);
		// cancelCallback drops the pending result for type 9, so it never appears.
		SDKResultManager.cancelCallback(9);
		SDKResultManager.setWebOfferwallOpen(true);
		SDKResultManager.actionFailed(12, 100, true); // dropped: an SDK screen is open
		SDKResultManager.actionFailed(1, 100, false); // kept: not bound to the open screen
		// By 300 ms the 100 ms results are due: type 1's is delivered, and type 12's is not,
		// because the offerwall flag is still set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		SDKResultManager.setWebOfferwallOpen(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Order follows due time: type 1 at 100 ms, type 4 at 500 ms, then type 3's failure at
		// 1000 ms. Its 2000 ms completion is dropped because type 3 already had a result due.
		assertEquals(List.of("1 ACTION_FAILED", "4 LEAVING_APPLICATION", "3 ACTION_FAILED"), results);
	}
}
