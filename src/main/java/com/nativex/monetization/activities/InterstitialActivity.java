/*
 * Shows an interstitial web view loaded from intent extras and reports its outcome to
 * SDKResultManager. The interstitial callback is cancelled in onCreate and completed with the
 * standard delay in onDestroy, unless the proceed listener cleared userDoneWithApp first. Both the
 * dismiss and proceed listeners call finish(), so onDestroy handles all reporting and web view
 * cleanup.
 */
package com.nativex.monetization.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nativex.common.Log;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.manager.SDKResultManager;
import com.nativex.monetization.manager.SessionManager;
import com.nativex.monetization.nonreward.Interstitial;

/**
 * Presents interstitial offers
 *
 */
public class InterstitialActivity extends Activity 
{
    public static final String INTENT_EXTRA_URL = "InterstitialUrl";
    public static final String INTENT_EXTRA_HTML_DATA = "InterstitialHtmlData";
    public static final String INTENT_EXTRA_BACKGROUND = "InterstitialBackgroundColor";
    private String url;
    private String htmlData;

    private Interstitial interstitial;
    /**
     * This stays true unless the user proceeds. In that case onDestroy skips the action-completed
     * callback, because userLeavesApp reports it instead.
     */
    private boolean userDoneWithApp = true;
    private boolean destroyed = false;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(this.destroyed){
        	this.finish();
        }
        
        // The interstitial callback is cancelled here and completed in onDestroy unless the user proceeds.
        SDKResultManager.cancelCallback(SDKResult.TYPE_INTERSTITIAL);
        
        url = getIntent().getStringExtra(INTENT_EXTRA_URL);
        htmlData = getIntent().getStringExtra(INTENT_EXTRA_HTML_DATA);
        // When no background extra is passed, Color.TRANSPARENT is used.
        int backgroundColor = getIntent().getIntExtra(INTENT_EXTRA_BACKGROUND, Color.TRANSPARENT);
        interstitial = new Interstitial(this, backgroundColor);
        setContentView(interstitial, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        interstitial.setOnDismissListener(onDismissListener);
        interstitial.setOnProceedListener(onProceedListener);
        
        // When HTML data is given, the URL serves only as the base for resolving relative links in
        // it; otherwise the URL itself is loaded.
        if(htmlData != null){
        	interstitial.loadDataWithBaseURL(url, htmlData, "text/html", "UTF-8", null);
        } else {
        	interstitial.loadUrl(url);	
        }
        
    } 
    
    @Override
    protected void onResume() {
        super.onResume();
        SessionManager.createSession();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	SessionManager.createSession();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// This guard makes the callback and interstitial.destroy() run at most once per instance.
    	if(this.destroyed) {
    		return;
    	}
    	this.destroyed = true;
    	// Exceptions are logged, so a failure while reporting or tearing down the web view does
    	// not escape onDestroy.
    	try {
	    	if(userDoneWithApp)
	    		SDKResultManager.actionCompleteStandardDelay(SDKResult.TYPE_INTERSTITIAL, true);	
	    	interstitial.destroy();
	    	SessionManager.createSession();
    	} catch (Exception ex) {
    		Log.d("InterstitialActivity: Exception caught in onDestroy().", ex);
    	}
    }
    
    private Interstitial.OnDismiss onDismissListener = new Interstitial.OnDismiss() {
		@Override
		public void onDismiss(WebView view) {
			finish();
		}
    	
    };
    
    private Interstitial.OnProceed onProceedListener = new Interstitial.OnProceed() {
		@Override
		public void onProceed(WebView view) {
			// This flag is cleared before finish(), so the onDestroy that follows does not also
			// complete the callback.
			userDoneWithApp = false;
			finish();
			SDKResultManager.userLeavesApp(SDKResult.TYPE_INTERSTITIAL);
		}
    	
    };
}
