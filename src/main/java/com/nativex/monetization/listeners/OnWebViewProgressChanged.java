package com.nativex.monetization.listeners;

import android.webkit.WebView;

/**
 * Told about the loading progress of a web view page.
 */
public interface OnWebViewProgressChanged {
	/**
	 * @param view the web view loading the page
	 * @param progress the loading progress, 0 to 100
	 */
	public void progressChanged(WebView view, int progress);
}
