package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nativex.monetization.activities.ComplexVideoPlayerActivity;
import com.nativex.monetization.activities.WebOfferwallActivity;
import com.nativex.monetization.custom.views.WebOfferwallWebView;
import com.nativex.monetization.manager.SessionManager;

/** The web offer walls (rewarded and non-reward) and the links their pages follow. */
public class WebOfferwallTest extends OfferScreensBase {

	private WebView webView() {
		assertTrue(app.top() instanceof WebOfferwallActivity);
		// The search starts at the decor view, so the WebView is found wherever the activity
		// placed it.
		return find(app.top().getWindow().getDecorView());
	}

	private static WebView find(android.view.View view) {
		if (view instanceof WebOfferwallWebView) return (WebView) view;
		// Pattern-matching instanceof binds the group variable in the same test.
		if (view instanceof android.view.ViewGroup group) {
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = find(group.getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Without a session the tap toasts and asks for one; the next tap opens the page of that session. */
	private void opensAfterSession(String button, String toast, String page) {
		startWithInputs();
		app.step(button);
		assertEquals(toast, lastToast());
		assertTrue(paths().contains("PublicServices/AfppApiRestV1.svc/Session/Create"));
		// The id is read before the second tap, since that tap ends the session.
		long session = SessionManager.getSessionId();
		assertTrue(session > 0);
		app.step(button); // opening the page pauses TestActivity, which ends the session
		// The page URL ends with the id of the session that the first tap created.
		assertEquals("http://api.sdk.example/" + page + "SessionId=" + session,
				shadowOf(webView()).getLastLoadedUrl());
	}

	@Test
	public void showWebOfferwallOpensThePageOfTheSession() {
		opensAfterSession("btnTestOwShowWebOfferwall", "Web Offerwall cannot be shown. Most common reasong - No Session.",
				"Afpp?ClickedFromNative=false&");
	}

	@Test
	public void nonRewardOfferwallOpensThePageOfTheSession() {
		opensAfterSession("btnTestMaapShowOfferwall", "MAAP Offerwall loading failed. Most common reason - No Session", "Maap?");
	}

	/** A complexvideo:// link with complete parameters starts the video screen; an incomplete one starts nothing. */
	@Test
	public void complexVideoLinkNeedsCompleteParams() {
		startWithInputs();
		app.step("btnTestOwCreateSession");
		app.step("btnTestOwShowWebOfferwall");
		WebView view = webView();
		WebViewClient client = shadowOf(view).getWebViewClient();
		// Drains the earlier starts so lastStarted sees only what the links start.
		started();
		String params = "\"VideoUrl\":\"http://video.example/v.mp4\",\"ActionUrl\":\"http://api.sdk.example/action?OfferId=7\",\"CurrencyId\":\"1\"";
		// OfferId 0 counts as incomplete: the link is still consumed (true), but nothing starts.
		assertTrue(client.shouldOverrideUrlLoading(view, "complexvideo://{" + params + ",\"OfferId\":0}"));
		assertEquals(null, lastStarted());
		assertTrue(client.shouldOverrideUrlLoading(view, "complexvideo://{" + params + ",\"OfferId\":7}"));
		Intent video = lastStarted();
		assertEquals(ComplexVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://video.example/v.mp4", video.getStringExtra("VideoURL"));
		assertEquals(7L, video.getLongExtra("ParentOfferId", 0));
		// The IsFeatured extra is 2 for links that come from the web wall.
		assertEquals("the wall's action type", 2, video.getIntExtra("IsFeatured", 0));
	}
}
