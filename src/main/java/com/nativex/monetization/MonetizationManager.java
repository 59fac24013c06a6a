package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.nativex.common.Log;
import com.nativex.common.billingtracking.BillingCallback;
import com.nativex.common.billingtracking.BillingInputs;
import com.nativex.monetization.business.Balance;
import com.nativex.monetization.listeners.BannerCreated;
import com.nativex.monetization.listeners.ClickListenerBase;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.OnInterstitialDownloadComplete;
import com.nativex.monetization.listeners.OnSDKResult;
import com.nativex.monetization.listeners.ResponseListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.manager.MonetizationSharedDataManager;
import com.nativex.monetization.theme.Theme;
import com.nativex.monetization.theme.ThemeManager;

import java.util.List;

/**
 * The entry point of the API. Initialize it with ApplicationInputs via one of the initialize methods and then use its
 * static API.
 */
public class MonetizationManager {
    /**
     * Receives every API call once the manager is initialized. It is set just after the
     * constructor runs.
     */
    private MonetizationSDK monetarizationSDK;

    /**
     * The single process-wide manager. It is null before initialize and after release, and
     * isInitialized and checkInstance test exactly this.
     */
    private static MonetizationManager instance = null;

    /**
     * Merely constructing the object replaces the singleton. Any previous instance's SDK is
     * dropped without release being called on it.
     */
    private MonetizationManager() {
        instance = this;
    }

    /**
     * Guard used by nearly every public method. Failure is reported as NullPointerException, so
     * callers catching IllegalStateException will not see it.
     */
    private static void checkInstance() {
        if (instance == null)
            throw new NullPointerException(
                    "MonetizationManager not initialized. Please call MonetizationManager.initialize() first.");
    }

    /**
     * Initializes the SDK with the given application inputs.
     * 
     * @param context
     *            the context with which the SDK will work
     * @param applicationData
     *            the application inputs
     */
    public static void initialize(Context context, ApplicationInputs applicationData) {
        // instance becomes non-null here, before the SDK exists. If the MonetizationSDK
        // constructor throws, isInitialized still returns true while the SDK field stays null.
        new MonetizationManager();
        // Calling initialize again swaps in a new SDK. The old one is not released.
        instance.monetarizationSDK = new MonetizationSDK(context, applicationData);
    }

    /**
     * Convenience overload. It builds ApplicationInputs from loose values, and publisherAppCode is
     * stored as the package name.
     */
    public static void initialize(Context context, String appName, int appId, String publisherUserId, String publisherAppCode) {
        ApplicationInputs appInputs = new ApplicationInputs();
        appInputs.setApplicationName(appName);
        appInputs.setAppId(appId);
        appInputs.setPublisherUserId(publisherUserId);
        appInputs.setPackageName(publisherAppCode);
        // The same construct-then-assign order as the other initialize, relying on the constructor
        // to publish the instance.
        new MonetizationManager().monetarizationSDK = new MonetizationSDK(context, appInputs);
    }

    /**
     * Create a new user session.
     */
    public static void createSession() {
        // Same as createSession(SessionListener) with a null listener.
        createSession(null);
    }

    /**
     * Same as {@link #createSession()} with an additional Session listener. {@link SessionListener}
     * 
     * @param sessionListener
     *            listens to session success / fail
     */
    public static void createSession(SessionListener sessionListener) {
        checkInstance();
        instance.monetarizationSDK.createSession(sessionListener);
    }

    /**
     * Needs no initialization. The listener lives in MonetizationSharedDataManager, not on the
     * instance, and is what the one-argument redeemCurrency uses.
     */
    public static void setCurrencyListener(CurrencyListenerBase currencyListener) {
        MonetizationSharedDataManager.setCurrencyListener(currencyListener);
    }

    /**
     * Show a dialog with a featured offer.
     * 
     * @param activity
     *            the current Activity
     */
    public static void showFeaturedOfferDialog(final Activity activity) {
        checkInstance();
        instance.monetarizationSDK.showFeaturedOffer(activity);
    }

    /**
     * Show a featured offer interstitial.
     * 
     * @param activity
     *            the current Activity
     */
    public static void showFeaturedOfferInterstitial(final Activity activity) {
        checkInstance();
        instance.monetarizationSDK.showFeaturedOfferInterstitial(activity);
    }

    /**
     * Show a featured offer banner.
     * 
     * @param viewGroup
     *            the parent viewGroup on which a banner will be added
     * @param layoutParams
     *            the layout parameters of the banner
     * @param index
     *            where to add the banner within the parent viewGroup
     */
    public static void showFeaturedOfferBanner(ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams, int index) {
        checkInstance();
        instance.monetarizationSDK.showFeaturedOfferBanner(viewGroup, layoutParams, index);
    }

    /**
     * Shows the offer wall.
     */
    public static void showOfferWall() {
        checkInstance();
        instance.monetarizationSDK.showOfferWall();
    }
    
    
    /**
     * Returns the SDK's own result, which tells the caller whether the wall was shown.
     */
    public static boolean showWebOfferWall() {
    	checkInstance();
    	return instance.monetarizationSDK.showWebOfferWall();
	}
    
    
    public static boolean showNonRewardWebOfferWall() {
    	checkInstance();
    	return instance.monetarizationSDK.showNonRewardWebOfferWall();
	}

    /**
     * Redeems currency using the currently set currency listener.
     * 
     * @param activity
     *            the current activity
     */
    public static void redeemCurrency(Activity activity) {
        // The listener is read when this is called. If none was set, null is passed on.
        redeemCurrency(activity, MonetizationSharedDataManager.getCurrencyListener());
    }

    /**
     * Redeems currency.
     * 
     * @param activity
     *            the current activity
     * @param currencyListener
     *            a CurrencyListener that receives the redeemed currency
     */
    public static void redeemCurrency(final Activity activity, final CurrencyListenerBase currencyListener) {
        checkInstance();
        instance.monetarizationSDK.redeemCurrency(activity, currencyListener);
    }

    /**
     * Same as the two-argument form, with showMessages passed through to the SDK unchanged.
     */
    public static void redeemCurrency(final Activity activity, final CurrencyListenerBase currencyListener,
            final boolean showMessages) {
        checkInstance();
        instance.monetarizationSDK.redeemCurrency(activity, currencyListener, showMessages);
    }

    /**
     * Get the next Featured Offer ad and cache it.
     * 
     * @param context
     *            the application context
     * @param responseListener
     *            callbacks according to success/failure in obtaining the Featured Offer ad
     */
    public static void getAndCacheFeaturedOffer(Context context, ResponseListener responseListener) {
        checkInstance();
        instance.monetarizationSDK.getAndCacheFeaturedOffer(context, responseListener);
    }

    /**
     * Collect all pending redeemable balances.
     * 
     * @param context
     *            the application context
     * @param responseListener
     *            the listener to get the list of balances
     */
    public static void getAvailableBalances(Context context, ResponseListener responseListener) {
        checkInstance();
        instance.monetarizationSDK.getAvailableBalances(context, responseListener);
    }

    /**
     * Display a featured offer that has been previously cached by getAndCacheFeaturedOffer().
     * 
     * @param activity
     *            the current Activity
     */
    public static void showCachedFeaturedOffer(final Activity activity) {
        checkInstance();
        instance.monetarizationSDK.showCachedFeaturedOffer(activity);
    }

    /**
     * Transfers all pending redeemable balances.
     * 
     * @param context
     *            The Application context.
     * @param showDialog
     *            whether the messages dialog is shown
     * @return the transferred balances
     */
    public static List<Balance> transferBalances(Context context, boolean showDialog) {
        // Returns whatever list the SDK produces, and showDialog is passed through unchanged.
        checkInstance();
        return instance.monetarizationSDK.transferBalances(context, showDialog);
    }

    /**
     * Dismisses the Featured Offer banner.
     * 
     * Note: If you wish to change the visibility of the banner instead of dismissing it, call
     * setFeaturedOfferBannerVisibility method instead.
     */
    public static void dismissFeaturedOfferBanner() {
        checkInstance();
        instance.monetarizationSDK.dismissFeaturedOfferBanner();
    }

    /**
     * Enable/Disable logging.
     * 
     * @param enabled
     *            <b>true</b> - enabled<br>
     *            <b>false</b> - otherwise
     */
    public static void enableLogging(boolean enabled) {
        // Works before initialize, so logging can be switched on before the SDK is created.
        Log.enableLogging(enabled);
    }

    /**
     * Terminate the current session. Does nothing if the manager is not initialized.
     */
    public static void endSession() {
        // Unlike most methods, this returns silently instead of throwing when not initialized, so
        // it is harmless during shutdown.
        if(instance == null){
            return;
        }
        instance.monetarizationSDK.endSession();
    }

    /**
     * Get the current session ID. Call {@link #createSession()} first to create a session.
     * 
     * @return the current Session ID
     */
    public static long getSessionId() {
        checkInstance();
        return instance.monetarizationSDK.getSessionId();
    }

    /**
     * Show a "rate my app" dialog built from the given inputs.
     * 
     * @param activity
     *            the current Activity
     * @param dialogInputs
     *            the data that should be presented on the dialog
     * @param clickListenerProxy
     *            an optional {@link ClickListenerBase} for the dialog buttons
     */
    public static void rateMyApp(Activity activity,
            DialogInputs dialogInputs,
            ClickListenerBase clickListenerProxy) {
        checkInstance();
        instance.monetarizationSDK.rateMyApp(activity, dialogInputs, clickListenerProxy);
    }

    /**
     * @param layoutParams
     *            the desired new layoutParams
     */
    public static void setFeaturedOfferBannerLayoutParams(ViewGroup.LayoutParams layoutParams) {
        checkInstance();
        instance.monetarizationSDK.setFeaturedOfferBannerLayoutParams(layoutParams);
    }

    /**
     * Updates the Featured Offer banner visibility.
     * 
     * @param visibility
     *            One of <b>VISIBLE</b>, <b>INVISIBLE</b> or <b>GONE</b> as defined by {@link android.view.View#setVisibility(int)}.
     */
    public static void setFeaturedOfferBannerVisibility(int visibility) {
        checkInstance();
        instance.monetarizationSDK.setFeaturedOfferBannerVisibility(visibility);
    }

    /**
     * Show an "upgrade my app" dialog built from the given inputs.
     * 
     * @param activity
     *            the current Activity
     * @param dialogInputs
     *            the data that should be presented on the dialog
     * @param clickListenerProxy
     *            an optional {@link ClickListenerBase} for the dialog buttons
     */
    public static void upgradeMyApp(Activity activity,
            DialogInputs dialogInputs,
            ClickListenerBase clickListenerProxy) {
        checkInstance();
        instance.monetarizationSDK.upgradeMyApp(activity, dialogInputs, clickListenerProxy);
    }

    /**
     * Set the Interstitial theme id.
     * 
     * @param interstitialThemeId
     */
    public static void setInterstitialThemeId(int interstitialThemeId) {
        checkInstance();
        instance.monetarizationSDK.setInterstitialThemeId(interstitialThemeId);
    }

    /**
     * Set the NonRewardBanner theme id.
     * 
     * @param themeId
     */
    public static void setNonRewardBannerThemeId(int themeId) {
        checkInstance();
        instance.monetarizationSDK.setNonRewardBannerThemeId(themeId);
    }

    /**
     * Create and track a Non Reward Banner (Banner Ad)
     * 
     * @param context
     *            the current Activity
     * @param bannerCreated
     *            A callback returning the banner view when it is ready
     * @return True if a banner was created.
     */
    public static boolean showNonRewardBanner(Context context, BannerCreated bannerCreated) {
        // All showNonRewardBanner overloads return the SDK's createNonRewardBanner result. false
        // means no banner was created.
        checkInstance();
        return instance.monetarizationSDK.createNonRewardBanner(context, bannerCreated);
    }

    /**
     * Create and track a Non Reward Banner (Banner Ad)
     * 
     * @param context
     *            the current Activity
     * @param bannerCreated
     *            A callback returning the banner view when it is ready
     * @param attachToWindow
     *            True if the banner view should be attached to the activity window right away.
     * @return True if a banner was created.
     */
    public static boolean showNonRewardBanner(Context context, BannerCreated bannerCreated, boolean attachToWindow) {
        checkInstance();
        return instance.monetarizationSDK.createNonRewardBanner(context, bannerCreated, attachToWindow);
    }

    /**
     * Create and track a Non Reward Banner (Banner Ad)
     * 
     * @param viewGroup
     *            The parent viewGroup to which the banner will be added
     * @param layoutParams
     *            The layout parameters to set on the new banner
     * @param viewGroupIndex
     *            Where to add the banner within the parent viewGroup
     * @return True if a banner was created.
     */
    public static boolean showNonRewardBanner(ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams, int viewGroupIndex) {
        checkInstance();
        return instance.monetarizationSDK.createNonRewardBanner(viewGroup, layoutParams, viewGroupIndex);
    }
    
    /**
     * Create and track a Non Reward Banner (Banner Ad)
     * 
     * @param activity
     *            The parent activity to which the banner will be added
     * @param parentViewId
     *            The viewId of the parent viewGroup which will get the new banner
     * @param layoutParams
     *            The layout params to set on the new banner
     * @param viewGroupIndex
     *            Where to add the banner within the parent viewGroup
     * @return True if a banner was created.
     */
    public static boolean showNonRewardBanner(Activity activity, int parentViewId, ViewGroup.LayoutParams layoutParams, int viewGroupIndex) {
        checkInstance();
        return instance.monetarizationSDK.createNonRewardBanner(activity, parentViewId, layoutParams, viewGroupIndex);
    }

    /**
     * Dismiss the current tracked Non Reward Banner if it exists
     */
    public static void destroyNonRewardBanner() {
        checkInstance();
        instance.monetarizationSDK.destroyNonRewardBanner();
    }

    /**
     * Show an interstitial.
     * 
     * @param context
     *            the current Activity
     * @return True if an interstitial offer was shown.
     */
    public static boolean showInterstitial(Context context) {
        checkInstance();
        // true only if the SDK reports that an interstitial was shown.
        return instance.monetarizationSDK.showInterstitial(context);
    }

    /**
     * Show an interstitial right after it was downloaded, or download it now and show it later.
     * 
     * @param context
     *            the current activity
     * @param callback
     *            an OnInterstitialDownloadComplete callback
     * @param showImmediatelyAfterDownload
     *            false will download the interstitial for later show.<br>
     *            true will show the interstitial right after it was downloaded.
     * @return the SDK's result
     */
    public static boolean showInterstitial(Context context,
            OnInterstitialDownloadComplete callback,
            boolean showImmediatelyAfterDownload) {
        checkInstance();
        return instance.monetarizationSDK.showInterstitial(context, callback, showImmediatelyAfterDownload);
    }

    /**
     * Attempts to show the pending interstitial.
     * 
     * @param context
     *            the current Activity
     * @return True if an interstitial was shown
     */
    public static boolean showPendingInterstitial(Context context) {
        checkInstance();
        return instance.monetarizationSDK.showPendingInterstitial(context);
    }

    /**
     * Tracks an in-app purchase.
     * 
     * @param billingInputs
     *            {@link BillingInputs}
     */
    public static void trackInAppPurchase(BillingInputs billingInputs) {
    	// No initialization check, so purchases go straight to BillingCallback. A null
    	// billingInputs throws NullPointerException here.
    	BillingCallback.trackPurchase(	billingInputs.getStoreProductId(),
    									billingInputs.getStoreTransactionId(),
    									billingInputs.getStoreTransactionTimeUTC(),
    									billingInputs.getCostPerItem(),
    									billingInputs.getCurrencyLocale(),
    									billingInputs.getQuantity(),
    									billingInputs.getProductTitle());
    }
    
    /**
     * Tracks an in-app purchase.
     * @param storeProductId
     *            the in-app productId with which the user bought the feature 
     * @param storeTransactionId
     *            the store transaction id
     * @param storeTransactionTimeUTC
     *            String representing the transaction time in UTC
     * @param costPerItem
     *            the product price.
     * @param currencyLocale
     *            the currency locale, e.g. en_US
     * @param quantity
     *            the number of units the user bought.
     * @param productTitle
     *            the human readable product title
     */
    public static void trackInAppPurchase(String storeProductId
                                        ,String storeTransactionId
                                        ,String storeTransactionTimeUTC
                                        ,float  costPerItem
                                        ,String currencyLocale
                                        ,int    quantity
                                        ,String productTitle) {
		// No initialization check. The values are passed through to BillingCallback as given.
		BillingCallback.trackPurchase(	storeProductId,
										storeTransactionId,
										storeTransactionTimeUTC,
										costPerItem,
										currencyLocale,
										quantity,
										productTitle);
	}
    
    /**
     * Set a listener that will receive SDK's results
     * 
     * @param sdkResultListener receiver of the OnSDKResult callbacks {@link OnSDKResult}
     */
    public static void setSDKResultListener(OnSDKResult sdkResultListener) {
        checkInstance();
        instance.monetarizationSDK.setSDKResultListener(sdkResultListener);
	}

	public static void setTheme(Theme theme) {
		// Requires initialization even though the theme is stored in ThemeManager rather than on
		// this instance.
		checkInstance();
		ThemeManager.setTheme(theme);
	}

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Releases the SDK and clears the manager instance. Does nothing if the manager is not initialized.
     */
    public static void release(){
        if(instance == null){
            return;
        }
        // The SDK is released before the instance is cleared. If release throws, the manager
        // remains initialized.
        instance.monetarizationSDK.release();
        // After this, every method that checks the instance throws until initialize is called
        // again.
        instance = null;
    }
}
