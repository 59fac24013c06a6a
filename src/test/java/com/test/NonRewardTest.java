/*
 * Exercises the test app's non-reward banner and interstitial buttons after a session is created.
 * It checks the request paths they send, the views and activities they show, and their toasts.
 * startWithSession is the common start, lastPath picks the newest featured-offer request from
 * paths(), and setThemeId fills in the theme dialog. The last test replaces NonRewardManager's
 * static client by reflection so that every request gets one fixed reply.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.HttpVersion;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.nativex.monetization.activities.InterstitialActivity;
import com.nativex.monetization.nonreward.NonRewardManager;

/** Jobs 16-18 (non-reward banner, interstitial, their theme ids) and NonRewardManager's reply handling. */
public class NonRewardTest extends AppTestBase {

	/**
	 * View id that the banner is looked up by in the top activity.
	 */
	private static final int BANNER_ID = 324243;

	private void startWithSession() {
		startWithInputs();
		// Every test presses the ad buttons only after this session exists.
		app.step("btnTestOwCreateSession");
	}

	@Test
	public void bannerShowGetShowPendingDestroy() {
		startWithSession();
		app.step("btnTestMaapShowBanner");
		// The path is the failure message, so a failure shows what was actually sent.
		assertTrue(lastPath(), lastPath().contains("AdUnitId=Banner"));
		View banner = app.top().findViewById(BANNER_ID);
		assertNotNull("banner in the screen", banner);
		assertTrue(banner.isShown());

		app.step("btnTestMaapDestroyBanner");
		// Destroy takes the view out of the screen, so the lookup finds nothing at all rather than
		// a hidden view.
		assertNull(app.top().findViewById(BANNER_ID));

		steps("btnTestMaapGetBanner");
		assertTrue(ShadowToast.showedToast("MAAP Banned downloaded succesfully"));
		banner = app.top().findViewById(BANNER_ID);
		// After Get the banner view already exists but stays GONE, and Show Pending makes this
		// same view object visible.
		assertEquals("a fetched banner waits hidden", View.GONE, banner.getVisibility());
		app.step("btnTestMaapShowPendingBanner");
		assertTrue(banner.isShown());

		app.step("btnTestMaapDestroyBanner");
		assertNull(app.top().findViewById(BANNER_ID));
	}

	@Test
	public void interstitialShowGetShowPending() {
		startWithSession();
		app.step("btnTestMaapShowInterstitial");
		assertInterstitialShown();
		// Leaves the interstitial so the next buttons are pressed on TestActivity.
		app.step("back");

		app.step("btnTestMaapGetInterstitial");
		assertEquals("MAAP Interstitial available", lastToast());
		app.step("btnTestMaapShowPendingInterstitial");
		assertInterstitialShown();
		app.step("back");
		// The stored interstitial was used by the previous show, so a second Show Pending finds
		// nothing.
		app.step("btnTestMaapShowPendingInterstitial");
		assertEquals("shown once only", "No stored MAAP Interstitial offer to show.", lastToast());
	}

	private void assertInterstitialShown() {
		assertTrue(app.top() instanceof InterstitialActivity);
		// The interstitial's HTML travels in an intent extra, so it is read from the started
		// activity's intent.
		String html = app.top().getIntent().getStringExtra(InterstitialActivity.INTENT_EXTRA_HTML_DATA);
		assertTrue(html, html.contains("Ad unit Interstitial"));
	}

	@Test
	public void themeIdsReachTheRequests() {
		startWithSession();
		setThemeId("btnTestMaapChangeBannerTheme", "7");
		app.step("btnTestMaapShowBanner");
		// endsWith requires ThemeId to be the last query parameter and to come right after
		// AdUnitId.
		assertTrue(lastPath(), lastPath().endsWith("AdUnitId=Banner&ThemeId=7"));
		app.step("btnTestMaapDestroyBanner");

		setThemeId("btnTestMaapChangeInterstitialTheme", "9");
		app.step("btnTestMaapShowInterstitial");
		assertTrue(lastPath(), lastPath().endsWith("AdUnitId=Interstitial&ThemeId=9"));
		app.step("back");
	}

	private void setThemeId(String button, String id) {
		app.step(button);
		// The title check makes sure the top dialog is the theme dialog before its view is cast to
		// an EditText.
		AlertDialog dialog = (AlertDialog) app.topDialog();
		assertEquals("Set Theme", String.valueOf(shadowOf(dialog).getTitle()));
		((EditText) shadowOf(dialog).getView()).setText(id);
		app.step("Set");
	}

	/** A reply that is not html (an error status, plain text) fails the download: nothing is stored, failure is reported. */
	@Test
	public void nonHtmlRepliesFailTheInterstitial() throws Exception {
		startWithSession();
		// an html error page (status 500), then plain text with status 200
		for (String type : new String[] {"text/html", "text/plain"}) {
			// The html reply gets status 500 and the plain-text reply gets status 200 with the
			// same body, so one case fails by status and the other only by content type.
			BasicHttpResponse reply = new BasicHttpResponse(HttpVersion.HTTP_1_1, type.equals("text/html") ? 500 : 200, "");
			reply.setEntity(new StringEntity("<p>no offer</p>", "UTF-8"));
			reply.setHeader("Content-Type", type);
			// A new client is set on each pass; reply is effectively final, so the anonymous
			// client can capture it and hand back the same object for any request.
			ReflectionHelpers.setStaticField(NonRewardManager.class, "client", new MockHttpClient() {
				@Override
				public HttpResponse execute(HttpUriRequest request) {
					return reply;
				}
			});
			// Clears the recorded toasts so showedToast sees only this pass's toasts.
			ShadowToast.reset();
			app.step("btnTestMaapGetInterstitial");
			assertTrue(type, ShadowToast.showedToast("MAAP Interstitial download failed"));
			assertTrue(type, ShadowToast.showedToast("SDKListener: Non-Reward Interstitial ACTION_FAILED"));
			app.step("btnTestMaapShowPendingInterstitial");
			assertEquals("No stored MAAP Interstitial offer to show.", lastToast());
		}
	}

	/** The path of the last non-reward ad request. */
	private static String lastPath() {
		String last = null;
		// Keeps overwriting last, so the result is the newest matching path, or null when no
		// featured-offer request was made.
		for (String path : paths()) if (path.startsWith("MaapApi/GetFeaturedOffer.aspx")) last = path;
		return last;
	}
}
