/*
 * Displays downloaded ad html in a WebView with JavaScript on and both scroll bars hidden. Every
 * link the page tries to load goes to ActivityManager.moveToMarket instead of loading in place.
 * All three constructors end in init(), which installs the link client through the overridable
 * _setWebViewClient(). The type field only labels the debug log line and stays TYPE_INVALID unless
 * a subclass or same-package code assigns it.
 */
package com.nativex.monetization.nonreward;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nativex.common.Log;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.manager.ActivityManager;

/**
 * Web view that shows the html of a non-reward ad (banner or interstitial) downloaded by
 * NonRewardManager. Links that the ad opens leave the application.
 */
public class NonRewardWebView extends WebView {

	/**
	 * The SDK result type of the ad shown: SDKResult.TYPE_INTERSTITIAL or TYPE_NON_REWARD_BANNER.
	 */
	protected int type = SDKResult.TYPE_INVALID;

	public NonRewardWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public NonRewardWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NonRewardWebView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// the ads' buttons run scripts
		getSettings().setJavaScriptEnabled(true);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		_setWebViewClient();
	}

	/**
	 * Installs the client that handles the ad's links. Subclasses with links of their own install
	 * a CustomWebViewClient subclass here; it runs from the constructor.
	 */
	protected void _setWebViewClient() {
		setWebViewClient(new CustomWebViewClient());
	}

	/**
	 * Opens every link of the ad outside the application: the market for market links, the
	 * browser for web links.
	 */
	protected class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("NonRewardWebView: ad of type " + type + " opens " + url);
			new ActivityManager().moveToMarket(view.getContext(), url);
			// Returning true tells the WebView the url was handled, so the ad page stays as it is
			// and is never replaced by the linked page.
			return true;
		}
	}
}
