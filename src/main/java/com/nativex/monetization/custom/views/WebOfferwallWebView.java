/*
 * Shows an offerwall page in a WebView and decides where each link goes. Links on the offerwall's
 * own host load in place. Links whose text contains a registered scheme string run that scheme's
 * action: moving to the store, closing, sending feedback or starting a complex video offer. Any
 * other link is passed to ActivityManager.moveToMarket. setOfferwallUrl must store an http(s) url
 * before loadOfferwall, the host check and canGoBack can use it. The close and feedback listener
 * is static, so it is shared by every instance.
 */
package com.nativex.monetization.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.nativex.common.Log;
import com.nativex.monetization.business.CVOParams;
import com.nativex.monetization.interfaces.OnWebOfferwallEvent;
import com.nativex.monetization.listeners.OnWebViewProgressChanged;
import com.nativex.monetization.manager.ActivityManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebOfferwallWebView extends WebView 
{	
	// Listeners
	private OnWebViewProgressChanged onProgressChanged;
	/**
	 * Static, so the last setOnCloseOfferwall call on any instance replaces it for all; the nested
	 * scheme classes read it directly.
	 */
	private static OnWebOfferwallEvent listener;
	/**
	 * Each scheme pairs a match string with an action. shouldOverrideUrlLoading tests
	 * url.contains(getUrlString()), so the string may appear anywhere in the url, not only at its
	 * start.
	 */
	private interface CustomUrlScheme
	{
		String getUrlString();
		void doAction(String url, Context context);
		class Market implements CustomUrlScheme
		{
			private Integer actionType = 0;
			public Market(Integer actionType) {this.actionType = actionType;}
			
			public String getUrlString() {return "market://";}
			public void doAction(String url, Context context) 
			{
				new ActivityManager().moveToMarket(context, url, actionType);
			}
		}
		class MarketUrl implements CustomUrlScheme
		{
			private Integer actionType = 0;
			public MarketUrl(Integer actionType) {this.actionType = actionType;}

			public String getUrlString() {return "http://market.android.com/details?id=";}
			public void doAction(String url, Context context) 
			{
				new ActivityManager().moveToMarket(context, url, actionType);
			}
		}
		class GooglePlayUrl implements CustomUrlScheme
		{
			private Integer actionType = 0;
			public GooglePlayUrl(Integer actionType) {this.actionType = actionType;}

			public String getUrlString() {return "https://play.google.com/";}
			public void doAction(String url, Context context) 
			{
				new ActivityManager().moveToMarket(context, url, actionType);
			}
		}
		class CloseOfferwall implements CustomUrlScheme
		{
			public String getUrlString() {return "webview:dismissView";}
			public void doAction(String url, Context context) 
			{
				Log.w("Should close the WebOFferwall");
				if(listener != null)
					listener.closeOfferwall();
			}
		}
		class SendFeedback implements CustomUrlScheme
		{
			public String getUrlString() {return "webview:sendFeedback";}
			public void doAction(String url, Context context) 
			{
				Log.w("Should send Feedback");
				if(listener != null)
					listener.sendFeedback();
			}
		}
		class ComplexVideoOffer implements CustomUrlScheme
		{
			private String urlScheme = "complexvideo://";
			private Integer actionType = 0;
			public ComplexVideoOffer(Integer actionType) {this.actionType = actionType;}
			
			public String getUrlString() {return urlScheme;}
			public void doAction(String url, Context context)
			{
				CVOParams params = new CVOParams();
				try
				{
					url = url.replace(urlScheme, ""); // trim scheme from url
					params = new Gson().fromJson(url, CVOParams.class);
				}
				catch(Exception e)
				{
					Log.e("WebOfferwallWebView: Exception caught while deserializing ComplexVideoOffer params", e);
					return;
				}
				
				if(params == null)
				{
					Log.e("WebOfferwallWebView: ComplexVideoOffer params must not be null");
					return;
				}

				// When the params are incomplete nothing happens, but the url still counts as
				// handled, so the WebView does not load it.
				if(params.isComplete())
					new ActivityManager().startComplexVideoOfferActivity(context, params.getVideoUrl(), 
							params.getActionUrl(), params.getSelectedCurrencyId(), params.getOfferId(), actionType);
			}
		}
	}
	
	private String offerwallUrl;
	/**
	 * Checked in list order and the first match wins.
	 */
	private List<CustomUrlScheme> customUrlSchemes;
	
	public WebOfferwallWebView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}
	
	public WebOfferwallWebView(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	    init();
	}
	
	public WebOfferwallWebView(Context context)
	{
		super(context);
		init();
	}
	
	private void init()
	{
		// All three constructors run this, so every instance gets the same clients, settings and
		// scheme list.
		setWebViewClient(new CustomWebViewClient());
		setWebChromeClient(new CustomChromeViewClient());
		getSettings().setJavaScriptEnabled(true);
		setupCustomUrlSchemes();
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);	
	}
	
	/**
	 * init() hands 0 to the schemes; setActionType builds them again with the given type, so it
	 * reaches them as well as the fallback moveToMarket call in shouldOverrideUrlLoading.
	 */
	private Integer actionType = 0;
	public void setActionType(Integer actionType) {this.actionType = actionType; setupCustomUrlSchemes();}

	public void setOfferwallUrl(String s)
	{
		// A null or non-http(s) value is ignored and the previous url is kept.
		if(s != null && (s.startsWith("http://") || s.startsWith("https://")))
			offerwallUrl = s;
	}
	
	public void setOnCloseOfferwall(OnWebOfferwallEvent listener)
	{
		WebOfferwallWebView.listener = listener;
	}
	
	public void setOnProgressChangedListener(OnWebViewProgressChanged listener)
	{
		this.onProgressChanged = listener;
	}

	/**
	 * Reloads the main page on every resume, so any page the user had moved to inside the
	 * offerwall is left.
	 */
	public void onActivityResume()
	{
		loadOfferwall();
	}
	
	private void setupCustomUrlSchemes()
	{
		 // Replaces the list instead of updating it, because each scheme copies actionType when it
		 // is built.
		 customUrlSchemes = new ArrayList<CustomUrlScheme>();
		 customUrlSchemes.add(new CustomUrlScheme.Market(actionType));
		 customUrlSchemes.add(new CustomUrlScheme.MarketUrl(actionType));
		 customUrlSchemes.add(new CustomUrlScheme.GooglePlayUrl(actionType));
		 customUrlSchemes.add(new CustomUrlScheme.CloseOfferwall());
		 customUrlSchemes.add(new CustomUrlScheme.SendFeedback());
		 customUrlSchemes.add(new CustomUrlScheme.ComplexVideoOffer(actionType));
	}

	// Web View client
	private class CustomWebViewClient extends WebViewClient 
	{
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {		
			Log.d("CustomWebView url: "+url);
			try
			{
				try
				{
					URL urlObject = new URL(url);
					URL offerwallUrlObj = new URL(offerwallUrl);
					Log.d("WebOfferwallHost: urlHost -> "+urlObject.getHost()
							+"\t offerwallHost -> "+offerwallUrlObj.getHost());
					// pages on the offerwall host are loaded in the web view itself
					if(urlObject.getHost().equals(offerwallUrlObj.getHost()))
						return false;
				}
				catch(MalformedURLException e)
				{
					// urls like 'market:' are not valid URLs and are handled by the custom schemes below
				}
				
				// find custom actions
			    Iterator<CustomUrlScheme> it = customUrlSchemes.iterator();
			    while(it.hasNext())
				{
					CustomUrlScheme currentScheme = it.next();
					if(url.contains(currentScheme.getUrlString())) 
					{
						currentScheme.doAction(url, view.getContext());
						return true;
					}
				}
				
				// no action was found
				new ActivityManager().moveToMarket(view.getContext(), url, actionType);
				return true;
			}
			catch(Exception e)
			{
				// On any exception, false lets the WebView load the url normally.
				Log.e("WebOfferwallWebView: Exception caught in shouldOverrideUrlLoading", e);
			}

			return false;
	    }
	}
	
	// Chrome client
	private class CustomChromeViewClient extends WebChromeClient
	{
		 @Override
		 public void onProgressChanged(WebView view, int newProgress)
		 {
			 super.onProgressChanged(view, newProgress);
			 // Progress is forwarded only when a listener has been set.
			 if(onProgressChanged != null)
				onProgressChanged.progressChanged(view, newProgress);
		 }
	}
	
	
	/*
	 * Handles going back through the webview's history: repeated entries of the same url are skipped,
	 * and going back to the main offerwall page reloads it instead of navigating in the history.
	 */
	@Override
	public boolean canGoBack()
	{
		// Besides answering, this performs the navigation itself when it returns true, so a caller
		// that then also calls goBack() moves twice.
		WebBackForwardList copyList = copyBackForwardList();
		if(copyList != null && copyList.getSize() > 0)
		{
			int curIdx = copyList.getCurrentIndex();
			// if main screen already loaded, don't go back anymore.
			if(isMainOfferwallUrl(copyList.getCurrentItem().getUrl()))
				return false;
			// otherwise, check if there are urls to pass through
			String currentUrl, historyUrl;
			// Each pass compares entry i with entry i-1 and stops at the first pair whose urls
			// differ. History [main, B, A, A] at index 3 passes i=3, stops at i=2 and calls
			// goBackOrForward(2-3-1 = -2), landing on B. History [main, A, A] at index 2 stops at
			// i=1 and, because the earlier entry is the main page, reloads it.
			for(int i=curIdx; i>0; i--)
			{
				currentUrl = copyList.getItemAtIndex(i).getUrl();
				historyUrl = copyList.getItemAtIndex(i-1).getUrl();
				Log.d("WebOfferwallView: currentUrl = "+currentUrl+"; historyUrl = "+historyUrl);
				if(!currentUrl.equals(historyUrl))
				{
					if(isMainOfferwallUrl(historyUrl))
					{
						// the main offerwall page is reloaded instead of being taken from the history
						loadOfferwall();
					}
					else
					{
						goBackOrForward(i - curIdx - 1);
					}
					Log.d("WebOfferwallView: different urls - going back "+ (i-1-curIdx) +" steps");
					return true;
				}
			}
		}
		// Also reached when history is empty or every entry back to index 0 has the same url.
		return false;
	}
	// helper methods
	private boolean isMainOfferwallUrl(String s)
	{
		// Exact string equality: a trailing slash or a different query string is not treated as
		// the main page.
		if(s.equals(offerwallUrl))
			return true;
		return false;
	}
	private void loadOfferwall()
	{
		// Clears the shown page before the offerwall loads again.
		clearView();
		loadUrl(offerwallUrl);
		Log.d("OfferwallUrl: " + offerwallUrl);
	}

	@Override
	public void destroy()
	{
		// Adds nothing to WebView.destroy; the static listener is not cleared here.
		super.destroy();
	}
}
