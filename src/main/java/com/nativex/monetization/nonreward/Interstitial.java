package com.nativex.monetization.nonreward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.manager.SDKResultManager;

import java.util.Map;

/**
 * Interstitial.java
 * This class extends NonRewardWebView to provide functionality for displaying
 * Interstitial
 */
public class Interstitial extends NonRewardWebView{

    /** The listener for dismissing the display */
    private OnDismiss listener = null;
    private OnProceed onProceedListener = null;
    private boolean processSDKEvents = false;
    /**
     * 0 selects the transparent path in makeTransparent. Color.TRANSPARENT is also 0, so passing
     * it explicitly gives the same result.
     */
    private int backgroundColor = 0; //the default value when not initialized.


    // ------Constructors------//
    public Interstitial(Context context, AttributeSet attrs, int defStyle){
	super(context, attrs, defStyle);
	init();
    }

    public Interstitial(Context context, AttributeSet attrs){
	super(context, attrs);
	init();
    }

    public Interstitial(Context context){
	super(context);
	init();
    }

    public Interstitial(Context context, int backgroundColor ){
	super(context);
	// Assigned before init(), so the first makeTransparent call already applies this color.
	this.backgroundColor = backgroundColor;
	init();
    }

    /**
     * Init routine
     */
    private void init() {
	type = SDKResult.TYPE_INTERSTITIAL;
	makeTransparent();
    }

    public void setInterstitialBackgroundColor(int color){
	// Not applied immediately. It takes effect on the next load call, which reruns
	// makeTransparent.
	backgroundColor = color;
    }
    /**
     * True if the host application decides to trigger on start, and on complete calls
     * @param shouldProcess
     */
    public void setProcessSDKEvents(boolean shouldProcess) {
	this.processSDKEvents = shouldProcess;
    }

    /** Make background transparent */
    @SuppressWarnings("deprecation")
    private void makeTransparent()
    {
        if(backgroundColor == 0){
            //On newer versions a software layer is used so the background can be transparent
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }



            this.setBackgroundColor(Color.TRANSPARENT);

            //This method is deprecated, but it is supported by all versions of SDK
            this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        else
            this.setBackgroundColor(backgroundColor);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        // Every load entry point reapplies the background after loading.
        makeTransparent();
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        makeTransparent();
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
            String mimeType, String encoding, String failUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
        makeTransparent();
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        makeTransparent();
    }


    @Override
    protected void _setWebViewClient() {
        this.setWebViewClient(new InterstitialWebViewClient());
    }

    /**
     * Custom WebView client that listens to the URLs used for navigating
     */
    private class InterstitialWebViewClient extends CustomWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both dismiss schemes are handled here. Returning true stops the WebView from
            // navigating to them.
            if ( url.startsWith("webview:dismissView") || url.startsWith("w3imaap:dismissView") ) {
                if(processSDKEvents){
                    // SDK events are reported only when setProcessSDKEvents(true) was called.
                    SDKResultManager.actionComplete(SDKResult.TYPE_INTERSTITIAL);
                }
                if (listener != null) {
                    listener.onDismiss(view);
                }
                return true;
            }
            else{
                // Any other URL is treated as the user leaving the app. The base client then
                // decides whether to load it.
                if(processSDKEvents){
                    SDKResultManager.userLeavesApp(SDKResult.TYPE_INTERSTITIAL);
                }
                if(onProceedListener!=null){
                    onProceedListener.onProceed(view);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        }
    }



    /**
     * Sets the listener which specifies what happens after the user clicks the close button
     * @param listener   The listener to implement
     */
    public void setOnDismissListener(OnDismiss listener) {
        this.listener = listener;

    }

    /**
     * Sets the listener which specifies what happens when the user clicks an application link (download, etc...)
     * @param listener
     */
    public void setOnProceedListener(OnProceed listener){
	this.onProceedListener = listener;
    }

    /**
     * Event that fires after the dismiss button is pressed
     *
     */
    public interface OnDismiss {
        public void onDismiss(WebView view);
    }

    /**
     * Event that fires when the user clicks and application link
     *
     */
    public interface OnProceed {
        public void onProceed(WebView view);
    }

    @Override
    public void destroy() {
        // Only the dismiss listener is dropped. The proceed listener stays set.
        this.listener = null;
        super.destroy();
    }

}
