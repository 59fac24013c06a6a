package com.nativex.monetization.nonreward;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nativex.advertiser.NetworkConnectionManager;
import com.nativex.common.Log;
import com.nativex.common.ServerConfig;
import com.nativex.monetization.activities.InterstitialActivity;
import com.nativex.monetization.business.OfferFull;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.listeners.BannerCreated;
import com.nativex.monetization.listeners.OnInterstitialDownloadComplete;
import com.nativex.monetization.listeners.OnInterstitialDownloadCompleteUnity;
import com.nativex.monetization.manager.MonetizationSharedDataManager;
import com.nativex.monetization.manager.SDKResultManager;
import com.nativex.monetization.manager.SessionManager;
import com.nativex.monetization.manager.SharedPreferenceManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class manages the creation and display of non-reward content (interstitials, banners)
 *
 */
public class NonRewardManager {

	/** the key for all interstitial urls */
	public static final String EXTRA_URL = "url";

	/** theme to be passed to the server - default is -1 */
	private static int interstitialTheme = -1;
	private static int bannerTheme = -1;

	private static OfferFull featuredOffer = null;

	/** reference to the banner object */
	private static NonRewardBanner bannerInstance = null;

	/** reference to the unity interstitial object */
	private static Interstitial unityInterstitial = null;

	/** the http client */
	private static HttpClient client = null;

	/** listener for a completed download */
	static OnInterstitialDownloadComplete interstitialListener;
	static BannerCreated bannerListener;


	/** message codes */
	private static final int MSG_BANNER_SUCCESS = 342332;
	private static final int MSG_BANNER_SUCCESS_SHOW = 3424222;
	private static final int MSG_INTERSTITIAL_SUCCESS_SHOW = 32133;
	private static final int MSG_INTERSTITIAL_SUCCESS_STORE = 3424332;
	private static final int MSG_FAIL = 663242;


	/**
	 * Creates a Banner object, an off-screen webview and sends a message to the main thread when loaded
	 * In order to display it on screen, the user has to add it as a view to an Activity
	 * @param context
	 * 			The context of the current application
	 */
	public static boolean createBanner(Context context, BannerCreated listener) {
		return createBanner(context, listener, true);
	}

	/**
	 * Creates a Banner object, an off-screen webview and sends a message to the main thread when loaded
	 * In order to display it on screen, the user has to add it as a view to an Activity
	 * @param context
	 * 			The context of the current application
	 * @param listener
	 * 			A listener for receiving the banner object
	 * @param autoload
	 * 			Whether or not the banner will automatically show up on screen when ready (if false, only calls the listener when ready)
	 * @return
	 * 			True if request was successful, false if failed (error message on debug output)
	 */
	public static boolean createBanner(Context context, BannerCreated listener, boolean autoload) {
		// An existing banner is returned as is. A new download happens only after destroyBanner().
		if(bannerInstance != null){
			if(listener != null)
				listener.bannerCreated(bannerInstance);
			return true;
		}

		// With no session or no network, a new session is started for later calls and failure is
		// reported synchronously. The listener receives null.
		if(!SessionManager.hasSession() || !NetworkConnectionManager.getInstance(context).isConnected()) {
			SessionManager.createSession();
			if(listener != null)
				listener.bannerCreated(null);

			SDKResultManager.actionFailed(SDKResult.TYPE_NON_REWARD_BANNER);
			return false;
		}

		// The listener is static, so a second request made before completion replaces the first
		// one's listener.
		bannerListener = listener;
		// The HttpThread constructor starts the download thread itself. The result value is not
		// kept.
		new HttpThread(generateUrl(SessionManager.getSessionId(), "Banner", bannerTheme),
				autoload  ? MSG_BANNER_SUCCESS_SHOW : MSG_BANNER_SUCCESS,
				context, false);

		return true;
	}

	public static NonRewardBanner getBanner() {
		return bannerInstance;
	}

	public static void destroyBanner(){
		if(bannerInstance != null) {
			bannerInstance.destroy();
			bannerInstance = null;
		}
	}


	/**
	 * Creates an interstitial and calls the listener when finished, passes in
	 * a pre-instantiated Interstitial object
	 * @param context
	 * @param onOfferDownloadedListener
     * @param unityInterstitial
	 * @return
	 */
	public static boolean createInterstitialUnity(Context context,
			OnInterstitialDownloadCompleteUnity onOfferDownloadedListener, Interstitial unityInterstitial) {

        // Kept until the request fails or clean() runs. A null value makes interstitialSuccess
        // create its own Interstitial.
        NonRewardManager.unityInterstitial = unityInterstitial;

		return createInterstitial(context, onOfferDownloadedListener, true, true);
	}

	/**
	 * This method downloads the interstitial content and calls the passed in
	 * OnOfferDownloadedListener.
	 * @param context
	 * @param onOfferDownloadedListener a listener which will get called when the content has downloaded
	 * @param showInterstitialWhenReady True if the interstitial should be shown after content is downloaded
	 * @param unity boolean determines where to call the unity listener
	 * @return True if showing the interstitial (or downloading), false if the request has failed
	 */
	public static boolean createInterstitial(Context context,
			OnInterstitialDownloadComplete onOfferDownloadedListener,
			boolean showInterstitialWhenReady, boolean unity) {

		// Set before the connectivity check so the failure path can notify this listener and then
		// clear it.
		interstitialListener = onOfferDownloadedListener;

		if (!NetworkConnectionManager.getInstance(context).isConnected() ||
				!SessionManager.hasSession()){
			SessionManager.createSession();
			if (interstitialListener != null){
				interstitialListener.downloadComplete(false);
				interstitialListener = null;
			}
            unityInterstitial = null;
			SDKResultManager.actionFailed(SDKResult.TYPE_INTERSTITIAL);
			return false;
		}

		new HttpThread(generateUrl(SessionManager.getSessionId(), "Interstitial", interstitialTheme),
                showInterstitialWhenReady ? MSG_INTERSTITIAL_SUCCESS_SHOW : MSG_INTERSTITIAL_SUCCESS_STORE, context, unity);
		return true;
	}

	/**
	 * This method downloads the interstitial content and calls the passed in
	 * OnOfferDownloadedListener.
	 * @param context
	 * @param onOfferDownloadedListener a listener which will get called when the content has downloaded
	 * @param showInterstitialWhenReady True if the interstitial should be shown after content is downloaded
	 * @return True if showing the interstitial (or downloading), false if the request has failed
	 */
	public static boolean createInterstitial(Context context,
			OnInterstitialDownloadComplete onOfferDownloadedListener,
			boolean showInterstitialWhenReady) {
		return createInterstitial(context, onOfferDownloadedListener, showInterstitialWhenReady, false);
	}

    /**
     * This will show an interstitial that is stored in the shared pref.
     * once it is shown, it is cleaned.
     * @param context
     * @return
     */
    public static boolean showPendingInterstitial(Context context) {
        boolean result = false;
        try{
            SharedPreferenceManager manager = new SharedPreferenceManager();
            String url = manager.loadInterstitialUrl();
            String html = manager.loadInterstitialBody();
            // Both url and body must be stored. They are cleared only after startActivity returns,
            // so a throwing launch keeps them for a retry.
            if(url!=null && html!=null){
                Intent intent = new Intent(context, InterstitialActivity.class);
                intent.putExtra(InterstitialActivity.INTENT_EXTRA_URL, url);
                intent.putExtra(InterstitialActivity.INTENT_EXTRA_HTML_DATA, html);
                context.startActivity(intent);
                manager.clearInterstitialData();
                result = true;
            }
            else{
                Log.w("NonRewardManager: No interstitial data stored.");
            }
        }
        catch (Exception e) {
            Log.e("NonRewardManager: Exception caught in showPendingInterstitial", e);
        }
        // Missing data and exceptions both report the interstitial as failed.
        if(!result){
            SDKResultManager.actionFailed(SDKResult.TYPE_INTERSTITIAL);
        }


        return result;
    }
	/**
	 * Generates the url used for the interstitials and banners
	 * @param sessionId
	 * @param adUnitId
	 * @return The fully formed url
	 */
	private static String generateUrl(long sessionId, String adUnitId, int theme) {
		// For example, session 42, unit "Banner" and theme -1 give
		// "MaapApi/GetFeaturedOffer.aspx?SessionId=42&AdUnitId=Banner&ThemeId=-1", which is then
		// passed to applyConfiguration.
		String url = ServerConfig.applyConfiguration("MaapApi/GetFeaturedOffer.aspx?SessionId="
				+ sessionId + "&AdUnitId=" + adUnitId+"&ThemeId="+theme);
		Log.i("NonRewardManager: generated url = " + url);
		return url;
	}

	/**
	 * Requests the non-reward featured offer
	 */
	public static void showFeaturedOffer(Context context){
		ServerRequestManager.getInstance().getNonRewardFeaturedOffer(context);

	}

	/**
	 * Sets a featured offer  which is displayed when showFeaturedOffer is called.
	 * @param offer the offer to set
	 */
	public static void setFeaturedOffer(OfferFull offer) {
		featuredOffer = offer;
	}

	/**
	 * Get the featured offer set via setFeaturedOffer.
	 * @return
	 * The set featured offer.
	 */
	public static OfferFull getFeaturedOffer() {
		return featuredOffer;

	}

	/**
	 * Set the theme id that is passed to the server when downloading interstitials.
	 * @param themeId the theme id to be used when fetching the next interstitial
	 */
	public static void setInterstitialTheme(int themeId)
	{
		interstitialTheme = themeId;
		//In order to make sure that no interstitial passed with older theme is shown
		//we will clear the cached interstitial body and url.
		if(MonetizationSharedDataManager.getContext()!=null){
			SharedPreferenceManager manager = new SharedPreferenceManager(MonetizationSharedDataManager.getContext());
			manager.clearInterstitialData();

		}
	}

	/**
	 * Sets the theme to be used when downloading banners
	 * @param themeId
	 */
	public static void setBannerTheme(int themeId) {
		bannerTheme = themeId;
	}

	// --------------Classes--------------//


	/**
	 * This class is used for fetching the banner or interstitial contents from
	 * the server.
	 */
	static class HttpThread implements Runnable {

		int handlerMessage;
		private String url;
		private String htmlData;
		boolean unity;
		private Context context;

		/**
		 * A Handler created with no arguments binds to the Looper of the thread constructing
		 * HttpThread. That thread needs a Looper, and all callbacks run on it.
		 */
		private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case MSG_BANNER_SUCCESS:
					bannerSuccess(false);
					break;
				case MSG_BANNER_SUCCESS_SHOW:
					bannerSuccess(true);
					break;
				case MSG_INTERSTITIAL_SUCCESS_STORE:
					// Unity store requests skip the preferences and go straight to the Unity
					// listener path.
					if(unity) {
						interstitialSuccess();
					} else {
						storeInterstitial();
					}
					break;	
				case MSG_INTERSTITIAL_SUCCESS_SHOW:
					interstitialSuccess();
					break;
				case MSG_FAIL:
					// Listeners are notified before clean() clears their static references.
					failListeners();
					clean();
					break;
				default:
					break;
				}

			};

			// Chooses the listener by the message code the request was created with, not by the
			// failure message.
			private void failListeners(){
				Integer nonRewardType = SDKResult.TYPE_INVALID;
				switch(handlerMessage){
				case MSG_INTERSTITIAL_SUCCESS_SHOW:
				case MSG_INTERSTITIAL_SUCCESS_STORE:
					nonRewardType = SDKResult.TYPE_INTERSTITIAL;
					if(interstitialListener != null)
						interstitialListener.downloadComplete(false);
					break;
				case MSG_BANNER_SUCCESS:
				case MSG_BANNER_SUCCESS_SHOW:
					nonRewardType = SDKResult.TYPE_NON_REWARD_BANNER;
					if(bannerListener != null)
						bannerListener.bannerCreated(null);
					break;
				}
				SDKResultManager.actionFailed(nonRewardType);
			}
		};

		final void bannerSuccess(boolean autoShow){
			try {
				// With no banner listener no banner is built, but clean() still runs.
				if(bannerListener != null){
					NonRewardBanner banner = new NonRewardBanner(context);
					banner.loadDataWithBaseURL(url, htmlData, "text/html", "UTF-8", null);
					banner.setLoaded(autoShow);
					bannerInstance = banner;
					bannerListener.bannerCreated(banner);
				}
				clean();
			} catch(Exception e) {
				Log.e("NonRewardManager: Exception caught in bannerSuccess",e);
				SDKResultManager.actionFailed(SDKResult.TYPE_NON_REWARD_BANNER);
			}
		}

		final void interstitialSuccess() {
			try {
                if(!unity){
                    Intent intent = new Intent(context, InterstitialActivity.class);
                    intent.putExtra(InterstitialActivity.INTENT_EXTRA_URL, url);
                    intent.putExtra(InterstitialActivity.INTENT_EXTRA_HTML_DATA, htmlData);
                    context.startActivity(intent);

                    if(interstitialListener != null)
                        interstitialListener.downloadComplete(true);
				} else {
                    // On the Unity path nothing is loaded unless the listener is the Unity
                    // subtype.
                    if(interstitialListener != null && interstitialListener instanceof OnInterstitialDownloadCompleteUnity) {

                        //if a pre-instantiated object is passed in, use it
                        if(unityInterstitial == null)
                            unityInterstitial = new Interstitial(context);

                        //notify the developer if they have the multi-interstitial callbacks enabled
                        unityInterstitial.setProcessSDKEvents(true);

                        unityInterstitial.loadDataWithBaseURL(url, htmlData, "text/html", "UTF-8", null);
                        ((OnInterstitialDownloadCompleteUnity)interstitialListener).downloadCompleteUnity(unityInterstitial);
                    }
                }

				clean();
			} catch(Exception e) {
				Log.e("NonRewardManager: Exception caught in interstitialSuccess",e);
				SDKResultManager.actionFailed(SDKResult.TYPE_INTERSTITIAL);
			}
		}
		final void storeInterstitial() {
			try{
				// Saved for showPendingInterstitial. Nothing is shown now.
				SharedPreferenceManager manager = new SharedPreferenceManager();
				manager.storeInterstitial(url, htmlData);
				if(interstitialListener!=null)
				 interstitialListener.downloadComplete(true);
				clean();
			}
			catch (Exception e) {
				Log.e("NonRewardManager: Exception caught in storeInterstitial", e);
				SDKResultManager.actionFailed(SDKResult.TYPE_INTERSTITIAL);
			}


		}

		/**
		 * After this the handler is null, so this HttpThread can post no further messages. The
		 * static listeners and the Unity instance are cleared for all callers.
		 */
		final void clean(){
			this.context = null;
			this.handler = null;
			NonRewardManager.bannerListener = null;
			NonRewardManager.interstitialListener = null;
            NonRewardManager.unityInterstitial = null;
		}

		HttpThread(String url, int handlerMessage, Context context, boolean unity){
			this(url, handlerMessage, context, true, unity);
		}

		HttpThread(String url, int handlerMessage, Context context, boolean startNewThread, boolean unity) {
			this.url = url;
			this.context = context;
			this.handlerMessage = handlerMessage;
			this.unity = unity;
			// With false the caller must invoke run() itself.
			if(startNewThread){
				Thread t = new Thread(this);
				t.start();
			}
		}

		public void run() {
			HttpResponse response = null;

			HttpClient download =  client;
			HttpEntity httpEntity = null;
			try {
				if(download == null)
					download = new DefaultHttpClient();

				HttpGet httpGet = new HttpGet(url);
				download.getParams().setParameter("http.useragent", "Apache-HttpClient/UNAVAILABLE (java 1.4)");
				response = download.execute(httpGet);
				// Any status of 400 or above fails the request. The response body is only logged.
				if(response.getStatusLine().getStatusCode() >= 400){
					Log.e("HttpThread: Error while downloading the Banner content. Status code " + response.getStatusLine().getStatusCode());
					Log.e("HttpThread: Content - " + convertStreamToString(response.getEntity().getContent()));
					handler.sendEmptyMessage(MSG_FAIL);
					return;
				}
				String contentType = null;
				// The header name is matched exactly and case-sensitively. If it is absent,
				// contentType stays null, contains() throws, and the catch block posts MSG_FAIL.
				for(Header h : response.getAllHeaders()) {
					if(h.getName().equals("Content-Type")) {
						contentType = h.getValue();
						break;
					}
				}
				// text/plain is checked first, so a value containing both types is treated as a
				// failure.
				if(contentType.contains("text/plain")){
					Log.e("HttpThread: The content is plain text.");
					Log.i("HttpThread: content - " + convertStreamToString(response.getEntity().getContent()));
					handler.sendEmptyMessage(MSG_FAIL);
				}
				else if(contentType.contains("text/html")){
					httpEntity = response.getEntity();
					// htmlData is set before the message is posted so the handler reads the
					// downloaded content.
					htmlData = convertStreamToString(httpEntity.getContent());
					handler.sendEmptyMessage(handlerMessage);
					httpEntity.consumeContent();
					Log.i("HttpThread: The content is html.");
					Log.i("HttpThread: content - " + htmlData);
				}
				else{
					Log.e("HttpThread: The content is in invalid format. " + contentType);
					handler.sendEmptyMessage(MSG_FAIL);
				}
			}
			catch (Exception e) {
				Log.e("HttpThread: URL: " + url);
				Log.e("HttpThread: Unexpected exception caught while trying to download Banner content", e);
				//If exception is thrown, invoke downLoadComplete()
				//with false (offer not loaded)
				if(handler != null)
					handler.sendEmptyMessage(MSG_FAIL);
			}
			finally{
				// A client built for this request is not used again.
				if(download != null && download != client)
					download.getConnectionManager().shutdown();
				client = null;
			}


		}

		public String convertStreamToString(InputStream in) {
			try {
				// A null stream, or any read or decode error, yields "". The stream is always read
				// as UTF-8, regardless of the response charset.
				if(in == null)
					return "";
				Writer writer = new StringWriter();
				char[] buffer = new char[1024];
				try {
					Reader reader = new BufferedReader(
							new InputStreamReader(in,"UTF-8"));
					int n;
					while ((n = reader.read(buffer)) != -1) {
						writer.write(buffer,0,n);
					}
				}
				finally {
					// Closing in finally releases the stream even when reading fails.
					in.close();
				}
				return writer.toString();
			}
			catch (Exception e) {
				Log.e("NonRewardManager.convertStreamToString(): exception caught.",e);
				return "";
			}
		}
	}
}
