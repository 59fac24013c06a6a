/*
 * Shows the web offer wall full-screen. onCreate reads the page url and an optional integer action
 * type from the launching Intent, builds a FrameLayout with a WebOfferwallWebView and a progress
 * bar over it, and marks the offer wall as open in SDKResultManager. The web view reports load
 * progress and close requests through the two listener fields. onResume forwards the resume to the
 * web view, and onDestroy tears the view down, clears the open flag and reports completion for the
 * action type read at creation.
 */
package com.nativex.monetization.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nativex.common.Log;
import com.nativex.monetization.custom.views.WebOfferwallWebView;
import com.nativex.monetization.interfaces.OnWebOfferwallEvent;
import com.nativex.monetization.listeners.OnWebViewProgressChanged;
import com.nativex.monetization.manager.MonetizationSharedDataManager;
import com.nativex.monetization.manager.SDKResultManager;

/**
 * The web offer wall: the page given in the "WebOfferwallUrl" extra, loaded in a
 * WebOfferwallWebView, with a thin progress bar on top while a page loads. The "actionType" extra
 * (web offer wall or non-reward web offer wall) is the type whose result this screen reports when
 * it closes.
 */
public class WebOfferwallActivity extends Activity {

	/**
	 * Intent extra keys. Callers put the url as a String and the action type as an Integer; an
	 * action type of any other type is read as absent.
	 */
	public static final String INTENT_EXTRA_URL = "WebOfferwallUrl";
	public static final String INTENT_EXTRA_ACTION_TYPE = "actionType";

	private FrameLayout mainLayout;
	private WebOfferwallWebView webView;
	private ProgressBar progress;
	/**
	 * Null when the Intent has no integer action type, and it is still passed as-is to the web
	 * view and to the completion report in onDestroy.
	 */
	private Integer actionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SDKResultManager.setWebOfferwallOpen(true);

		String url = getIntent().getStringExtra(INTENT_EXTRA_URL);
		Object type = getIntent().getExtras() != null ? getIntent().getExtras().get(INTENT_EXTRA_ACTION_TYPE) : null;
		// The instanceof check turns a missing Bundle, a missing extra or a value of another type
		// (say the String "2") into null instead of throwing ClassCastException.
		actionType = type instanceof Integer ? (Integer) type : null;
		// A result still waiting from an earlier screen of the same type is dropped; this screen
		// reports when it closes.
		if (actionType != null) {
			SDKResultManager.cancelCallback(actionType);
		}

		mainLayout = new FrameLayout(this);

		webView = new WebOfferwallWebView(this);
		webView.setActionType(actionType);
		webView.setOfferwallUrl(url);
		webView.setOnCloseOfferwall(onOfferwallEvent);
		webView.setOnProgressChangedListener(onProgressChanged);
		mainLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The bar is determinate with max 100, so the web view's progress values map straight onto
		// it. It is added after the web view so it draws on top.
		progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progress.setMax(100);
		progress.setIndeterminate(false);
		mainLayout.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(mainLayout);
		Log.d("WebOfferwallActivity: Loading " + url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The application context is stored, not the activity, so the shared manager does not keep
		// this screen alive after it is destroyed.
		MonetizationSharedDataManager.setContext(getApplicationContext());
		// (Re)loads the main offer wall page.
		if (webView != null) {
			webView.onActivityResume();
		}
	}

	@Override
	public void onBackPressed() {
		// The web view steps back through its own pages first; at the main page back closes.
		if (webView != null && webView.canGoBack()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (webView != null) {
				// The activity's listener is dropped, and the view is detached from its parent,
				// before destroy is called on it.
				webView.setOnProgressChangedListener(null);
				mainLayout.removeAllViews();
				webView.destroy();
				webView = null;
			}
		} catch (Exception e) {
			Log.d("WebOfferwallActivity: Exception caught in onDestroy().", e);
		}
		SDKResultManager.setWebOfferwallOpen(false);
		SDKResultManager.actionCompleteStandardDelay(actionType, true);
	}

	private final OnWebOfferwallEvent onOfferwallEvent = new OnWebOfferwallEvent() {
		@Override
		public void closeOfferwall() {
			finish();
		}

		@Override
		public void sendFeedback() {
			// the page handles feedback itself; nothing to do on the device
			Log.d("WebOfferwallActivity: Feedback requested by the page");
		}
	};

	private final OnWebViewProgressChanged onProgressChanged = new OnWebViewProgressChanged() {
		@Override
		public void progressChanged(WebView view, int newProgress) {
			if (progress == null) {
				return;
			}
			// For example, 42 shows the bar at 42 of 100, while 100 hides it until a later load
			// reports a lower value.
			progress.setProgress(newProgress);
			progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
		}
	};
}
