package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nativex.advertiser.NetworkConnectionManager;
import com.nativex.common.Log;
import com.nativex.common.ServerConfig;
import com.nativex.monetization.business.Balance;
import com.nativex.monetization.business.GetDeviceBalanceResponseData;
import com.nativex.monetization.business.GetFeaturedOfferResponseData;
import com.nativex.monetization.business.RedeemDeviceBalanceResponseData;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.listeners.BannerCreated;
import com.nativex.monetization.listeners.ClickListenerBase;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.OnInterstitialDownloadComplete;
import com.nativex.monetization.listeners.OnSDKResult;
import com.nativex.monetization.listeners.ResponseListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.manager.ActivityManager;
import com.nativex.monetization.manager.BannerManager;
import com.nativex.monetization.manager.DensityManager;
import com.nativex.monetization.manager.DialogManager;
import com.nativex.monetization.manager.JsonParserFactory;
import com.nativex.monetization.manager.ManagementService;
import com.nativex.monetization.manager.MonetizationSharedDataManager;
import com.nativex.monetization.manager.SDKResultManager;
import com.nativex.monetization.manager.SessionManager;
import com.nativex.monetization.manager.SharedPreferenceManager;
import com.nativex.monetization.nonreward.NonRewardBanner;
import com.nativex.monetization.nonreward.NonRewardManager;
import com.nativex.monetization.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin front over static managers. An instance keeps no state of its own: every setting goes into
 * MonetizationSharedDataManager, so creating a second instance overwrites the app id, name,
 * package and user id of the first. Failures are reported through SDKResultManager.actionFailed
 * with one code per action: 1 offer wall, 2 web offer wall, 3 featured offer, 4 featured banner, 5
 * non-reward web wall, 7 non-reward banner, 9 balances, 10 rate, 11 upgrade, 12 interstitial
 * featured offer. Most methods catch Exception and report a code instead of throwing. The
 * constructors and the Activity-based createNonRewardBanner throw IllegalArgumentException
 * instead.
 */
public class MonetizationSDK  {
    public static final int ACTION_RATE_APP = 100;
    public static final int ACTION_UPGRADE_APP = 101;

    /**
     * Passes false, so no session is created. Null inputs throw before anything is stored.
     */
    public MonetizationSDK(Context context, ApplicationInputs applicationInputs) {
        if (applicationInputs == null) {
            Log.e("Inputs cannot be null in MonetizationSDK.intialize().");
            throw new IllegalArgumentException("Inputs cannot be null in MonetizationSDK.intialize().");
        }
        initialize(context, applicationInputs.getAppId(), applicationInputs.getApplicationName(),
                applicationInputs.getPackageName(), applicationInputs.getPublisherUserId(), false);
    }

    public MonetizationSDK(Context context, int appId, String applicationName, String packageName, String publisherUserId) {
        // This form creates a session right after storing the inputs.
        initialize(context, appId, applicationName, packageName, publisherUserId, true);
    }

    /**
     * Every check runs before any shared value is written, so a rejected call leaves the earlier
     * configuration intact. A null name or user id becomes an empty string. The app id must be
     * above 0. A package name of only spaces, such as " ", is rejected.
     */
    protected void initialize(Context context, int appId, String applicationName, String packageName,
                              String publisherUserId, boolean willCallCreateSession) {
        if (context == null) {
            Log.e("Context cannot be null in MonetizationSDK.intialize().");
            throw new IllegalArgumentException("Context cannot be null in MonetizationSDK.intialize().");
        }

        if (applicationName == null)
            applicationName = "";
        if (publisherUserId == null)
            publisherUserId = "";

        if (appId <= 0) {
            String err = appId + " is not a valid application id.";
            Log.e(err);
            throw new IllegalArgumentException(err);
        }
        if (packageName == null || packageName.trim().equals("")) {
            String err = "Package name cannot be empty or null.";
            Log.e(err);
            throw new IllegalArgumentException(err);
        }

        // The application context is stored rather than the passed one, so a passed Activity is
        // not kept alive by the shared data.
        MonetizationSharedDataManager.setContext(context.getApplicationContext());
        MonetizationSharedDataManager.setAppId(appId);
        MonetizationSharedDataManager.setApplicationName(applicationName);
        MonetizationSharedDataManager.setPublisherUserId(publisherUserId);
        MonetizationSharedDataManager.setPackageName(packageName);

        new SharedPreferenceManager(context);

        // Runs last, so the session request starts only once every shared value above is set.
        if (willCallCreateSession)
            this.createSession();
    }

    /**
     * Enable the SDK to output logging to LogCat.
     *
     * @param isEnabled - true enables logging to occur and false turns logging off
     */
    public void enableLogging(boolean isEnabled) {
        Log.enableLogging(isEnabled);
    }

    /**
     * This will show the Offer Wall.
     * If the OfferWall is not shown successfully, the OnSDKResult.actionFailed(1) will be called.
     */
    public void showOfferWall() {
        Log.d("SDK version: 4.0.0");
        try {
            Context context = MonetizationSharedDataManager.getContext();
            ActivityManager activityManager = new ActivityManager();
            activityManager.startOfferWallActivity(context);
            Log.d("In MonetizationSDK: Showing OfferWall");
        } catch (Exception ex) {
            Log.e("There was an unexpected exception while showing the OfferWall.", ex);
            SDKResultManager.actionFailed(SDKResult.TYPE_NATIVE_OFFERWALL);
        }
    }

    /**
     * This will show the Web Offer Wall.
     * If the WebOfferWall is not shown successfully, OnSDKResult.actionFailed(2) will be called - as the WebOfferWall requires a valid session
     * and a network connection. Without a session, a new session is requested.
     *
     * @return false if the WebOfferWall is not shown successfully
     */
    public boolean showWebOfferWall() {
        try {
            // Needs both a session and a connection. Without them a session is requested but not
            // awaited, and this call still fails with code 2. The caller has to try again once the
            // session exists.
            if (SessionManager.hasSession() && NetworkConnectionManager.getInstance().isConnected()) {
                String baseUrl = ServerConfig.applyConfiguration("Afpp?ClickedFromNative=false&SessionId=");
                // The URL is the configured base plus the session id. For example, session 42 ends
                // the URL in "SessionId=42".
                String url = baseUrl + SessionManager.getSessionId();
                Context context = MonetizationSharedDataManager.getContext();
                ActivityManager activityManager = new ActivityManager();
                activityManager.startWebOfferWallActivity(context, url, SDKResult.TYPE_WEB_OFFERWALL);
                Log.d("In MonetizationSDK: Showing Web OfferWall");
                return true;
            } else {
                SessionManager.createSession();
                Log.d("In MonetizationSDK: Cannot show Web OfferWall - No Session");
            }
        } catch (Exception ex) {
            Log.e("MonetizationSDK: Exception caught while showing Web OfferWall", ex);
        }
        // Reached with no session, no network, or an exception. True is returned only after the
        // activity start call has returned.
        SDKResultManager.actionFailed(SDKResult.TYPE_WEB_OFFERWALL);
        return false;
    }

    /**
     * This will show the non-reward offer wall
     *
     * @return false if the non-reward offer wall is not shown successfully
     */
    public boolean showNonRewardWebOfferWall() {
        try {
            // Same rules as showWebOfferWall, with code 5 in place of 2.
            if (SessionManager.hasSession() && NetworkConnectionManager.getInstance().isConnected()) {
                String baseUrl = ServerConfig.applyConfiguration("Maap?SessionId=");
                String url = baseUrl + SessionManager.getSessionId();
                Context context = MonetizationSharedDataManager.getContext();
                ActivityManager activityManager = new ActivityManager();
                activityManager.startWebOfferWallActivity(context, url, SDKResult.TYPE_NON_REWARD_WEB_OFFERWALL);
                Log.d("In MonetizationSDK: Showing non-reward Web OfferWall");
                return true;
            } else {
                SessionManager.createSession();
                Log.d("In MonetizationSDK: Cannot show non-reward Web OfferWall - No Session");
            }
        } catch (Exception ex) {
            Log.e("MonetizationSDK: Exception caught while showing non-reward Web OfferWall", ex);
        }
        SDKResultManager.actionFailed(SDKResult.TYPE_NON_REWARD_WEB_OFFERWALL);
        return false;
    }

    /**
     * This will "release" the SDK. This should only need to be called when the application wishes to shut down.
     * It ends the session and releases the SDK managers.
     */
    public void release() {
        // One catch covers every step, so a failure in any step skips all later ones. The session
        // end is requested first, with no listener.
        try {
            //close session in the background
            ServerRequestManager.getInstance().endSession(null, true);

            //clear out the stored interstitial data
            SharedPreferenceManager sharedPrefManager = new SharedPreferenceManager();
            // Cleared before SharedPreferenceManager.release() below.
            sharedPrefManager.clearInterstitialData();
            SharedPreferenceManager.release();

            ManagementService.getInstance().release();

            ThemeManager.release();
        } catch (Exception e) {
            Log.e("MonetizationSDK: Exception caught while releasing the managers", e);
        }
    }

    /**
     * This creates and shows an Alert Dialog that will allow the user to click to rate the application on the Android Market.
     * If the Rate application dialog cannot be shown successfully, OnSDKResult.actionFailed(10) will be called.
     *
     * @param dialogInputs The currency information used to display within the Alert dialog that is created.
     */
    public void rateMyApp(Activity activity, DialogInputs dialogInputs, ClickListenerBase clickListener) {
        // The package name comes from the shared data set at init, not from dialogInputs. A null
        // dialogInputs throws inside the try and reports code 10. With amount 50 and currency
        // "Gems" the title is "Earn FREE Gems" and the text ends "earn 50 Gems.". With amount 0 it
        // ends "earn free Gems.". A null currency name gives "Currency" in the title and
        // "currency" in the text. Here only a null app name becomes "this app"; a blank one is
        // used as given.
        try {
            String packageName = MonetizationSharedDataManager.getPackageName();
            String appName = MonetizationSharedDataManager.getApplicationName();

            if (packageName == null || packageName.trim().equals(""))
                throw new NullPointerException("Package name cannot be empty or null in dialog inputs.");

            String currencyTitle = dialogInputs.getCurrencyName() == null ? "Currency" : dialogInputs.getCurrencyName();
            String currencyLC = dialogInputs.getCurrencyName() == null ? "currency" : dialogInputs.getCurrencyName();
            String title = "Earn FREE " + currencyTitle;
            String applicationName = appName == null ? "this app" : appName;
            String reward = dialogInputs.getCurrencyAmount() == 0 ? "free" : String.valueOf(dialogInputs.getCurrencyAmount());
            String query = "If you like " + applicationName + ", please rate it and earn "
                    + reward + " " + currencyLC + ".";

            // 10 is the failure code and ACTION_RATE_APP identifies the action. Both are handed to
            // the shared dialog.
            DialogManager.getInstance().showRateUpgradeDialog(activity, dialogInputs.getIcon(), title, query, "Rate", packageName, clickListener, SDKResult.TYPE_RATE_APP, ACTION_RATE_APP);
        } catch (Exception e) {

            Log.e("MonetizationSDK: Exception caught in rateMyApp()", e);
            SDKResultManager.actionFailed(SDKResult.TYPE_RATE_APP);
        }
    }

    /**
     * This creates and shows an Alert Dialog that will allow the user to click to set the application to automatically update on the Android Market.
     * If the Upgrade Application dialog cannot be shown successfully, OnSDKResult.actionFailed(11) will be called.
     *
     * @param dialogInputs The currency information used to display within the Alert dialog that is created.
     */
    public void upgradeMyApp(Activity activity, DialogInputs dialogInputs, ClickListenerBase clickListener) {
        // Same text rules as rateMyApp with failure code 11, except that a null or blank app name
        // becomes "this app".
        try {
            String packageName = MonetizationSharedDataManager.getPackageName();
            String appName = MonetizationSharedDataManager.getApplicationName();

            if (packageName == null || packageName.trim().equals(""))
                throw new NullPointerException("Package name cannot be empty or null in dialog inputs.");

            String currencyTitle = dialogInputs.getCurrencyName() == null ? "Currency" : dialogInputs.getCurrencyName();
            String currencyLC = dialogInputs.getCurrencyName() == null ? "currency" : dialogInputs.getCurrencyName();
            String title = "Earn FREE " + currencyTitle;
            String applicationName = appName == null || appName.trim().equals("") ? "this app" : appName;
            String reward = dialogInputs.getCurrencyAmount() == 0 ? "free" : String.valueOf(dialogInputs.getCurrencyAmount());
            String query = "Enable automatic updating of " + applicationName + " at Android Market and earn "
                    + reward + " " + currencyLC + ".";

            // 11 is the failure code and ACTION_UPGRADE_APP identifies the action.
            DialogManager.getInstance().showRateUpgradeDialog(activity, dialogInputs.getIcon(), title, query, "Upgrade", packageName, clickListener, SDKResult.TYPE_UPGRADE_APP, ACTION_UPGRADE_APP);
        } catch (Exception e) {
            Log.e("MonetizationSDK: Exception caught in upgradeMyApp()", e);
            SDKResultManager.actionFailed(SDKResult.TYPE_UPGRADE_APP);
        }
    }

    /**
     * Shows the featured offer in a dialog that appears right away.
     *
     * @param activity - current activity or context. Cannot be null.
     */
    public void showFeaturedOffer(Activity activity) {
        try {
            // save screen size for later
            DensityManager.getDeviceScreenSize(activity);
            NetworkConnectionManager networkManager = NetworkConnectionManager.getInstance(activity);
            if (networkManager.isConnected()) {
                // The same getFeaturedOffer call serves types 0, 1 and 3, so the type stored first
                // is what tells these calls apart. The types are 0 for dialog, 1 for interstitial,
                // 2 for banner and 3 for cache only.
                MonetizationSharedDataManager.setFeaturedOfferType(0);
                ServerRequestManager.getInstance().getFeaturedOffer(activity);
                return;
            }
        } catch (Exception e) {
            Log.e("There was a problem calling GetFeaturedOffer", e);
        }

        // Reached offline or on an exception. Code 3 is shared with getAndCacheFeaturedOffer and
        // showCachedFeaturedOffer.
        SDKResultManager.actionFailed(SDKResult.TYPE_FEATURED_ALERT);
    }

    /**
     * Shows featured offer applicable for interstitial offers.
     *
     * @param activity - Unique activity or context. Cannot be null.
     */
    public void showFeaturedOfferInterstitial(Activity activity) {
        try {
            NetworkConnectionManager networkManager = NetworkConnectionManager.getInstance(activity);
            if (networkManager.isConnected()) {
                MonetizationSharedDataManager.setFeaturedOfferType(1);
                ServerRequestManager.getInstance().getFeaturedOffer(activity);
                return;
            }
        } catch (Exception e) {
            Log.e("There was a problem calling GetFeaturedOffer", e);
        }
        // This path uses code 12, not the 3 of showFeaturedOffer.
        SDKResultManager.actionFailed(SDKResult.TYPE_FEATURED_INTERSTITIAL);
    }

    /**
     * External integration point to show featured currency banner. The viewGroup variable will be the parent of the featured currency
     * banner.
     *
     * @param viewGroup The layout that will contain that layout view used to encapsulate the Banner.
     */
    public void showFeaturedOfferBanner(ViewGroup viewGroup, ViewGroup.LayoutParams params, int parentIndex) {
        try {
            NetworkConnectionManager networkManager = NetworkConnectionManager.getInstance(viewGroup.getContext());
            if (networkManager.isConnected()) {
                MonetizationSharedDataManager.setFeaturedOfferType(2);
                // The banner container is created before the request is sent. A null viewGroup
                // throws inside the try and reports code 4.
                BannerManager.createBanner(viewGroup, params, parentIndex);
                ServerRequestManager.getInstance().getFeaturedOfferBanner();
                return;
            } else {
                Log.e("No Internet Connectivity");
            }
        } catch (Exception e) {
            Log.e("There was a problem calling GetFeaturedOfferBanner", e);
        }
        SDKResultManager.actionFailed(SDKResult.TYPE_FEATURED_BANNER);
    }

    /**
     * Calls a GetDeviceBalance and gets the device balance for the current session, showing messages.
     *
     * @param activity         - current activity or context. Cannot be null.
     * @param listener - callback to be notified of the server response.
     *
     * @see com.nativex.monetization.listeners.CurrencyListenerBase
     */
    public void redeemCurrency(Activity activity, CurrencyListenerBase listener) {
        // true makes the messages visible to the user.
        redeemCurrency(activity, listener, true);
    }

    /**
     * Call GetDeviceBalance to retrieve and cache any balances. No balances get fulfilled.
     * If balances are already stored, only a log and the registered callback will be notified.
     * Developer can retrieve them using MonetizationSDK.transferBalances()
     *
     * @param context         - current activity or context. Cannot be null.
     * @param response - callback to be notified of the server response.
     */
    public void getAvailableBalances(Context context, ResponseListener response) {
        // If a stored redeem balance parses to non-null, no server call is made and the method
        // completes with code 9 and onComplete(true). Repeated calls keep taking this path until
        // transferBalances clears the stored data.
        try {
            SharedPreferenceManager manager = new SharedPreferenceManager(context);
            String redeemBalanceJsonString = manager.loadRedeemBalance();
            RedeemDeviceBalanceResponseData balances = JsonParserFactory.getRedeemDeviceBalance(redeemBalanceJsonString);
            if(balances == null) {
                Log.d("MonetizationSDK.getAvailableBalances(): There are no stored balances. Running GetDeviceBalance call");
                ServerRequestManager.getInstance().getDeviceBalanceAndCache(context, response);


            } else {
                //return stored balance
                SDKResultManager.actionComplete(SDKResult.TYPE_CURRENCY_DIALOG);
                if(response != null)
                    response.onComplete(true);

                Log.e("MonetizationSDK.getAvailableBalances() -> There are balances already available. Please call MonetizationSDK.transferBalances().");
            }
        } catch (Exception e) {
            if(response != null)
                response.onComplete(false);


            Log.e("MonetizationSDK: Exception caught in getAvailableBalances", e);
            SDKResultManager.actionFailed(SDKResult.TYPE_CURRENCY_DIALOG);
        }
    }

    /**
     * Returns any Balances already stored in the device to be used within the app and clears the stored ones.
     * MonetizationSDK.getAvailableBalances() must be called first to return valid balances.
     * If no balances are returned, then there are no balances to be redeemed.
     *
     * @param showDialog - show messages dialog if there is any violation or messages
     * @return - a list of balance with non-null items or empty list if no balance found
     */
    public List<Balance> transferBalances(Context context, boolean showDialog) {
        // Both stored strings are parsed first and only then cleared. A parse exception therefore
        // leaves the stored data in place. Once clearing has run, the data is gone even if the
        // check below fails, so a second call returns an empty list. A result needs both parsed
        // objects and at least one balance. With showDialog the dialog reports under code 9 in
        // place of actionComplete(9) here.
        try {
            List<Balance> balances = new ArrayList<Balance>();
            SharedPreferenceManager manager = new SharedPreferenceManager(context);
            String balanceJsonString = manager.loadBalances();
            String redeemBalanceJsonString = manager.loadRedeemBalance();
            GetDeviceBalanceResponseData availableBalance = JsonParserFactory.getAvailableDeviceBalance(balanceJsonString);
            RedeemDeviceBalanceResponseData redeemedBalance = JsonParserFactory.getRedeemDeviceBalance(redeemBalanceJsonString);
            manager.storeRedeemBalance(null);
            manager.storeBalances(null);

            if(redeemedBalance != null && availableBalance != null && availableBalance.getBalances() != null && availableBalance.getBalances().size() > 0) {
                Log.d("MonetizationSDK.trasferBalance: There are balances to be redeemed");

                balances = availableBalance.getBalances();
                if (showDialog) {
                    DialogManager.getInstance().showMessagesDialog(context, redeemedBalance.getMessages(), redeemedBalance.getViolations(), SDKResult.TYPE_CURRENCY_DIALOG);
                } else {
                    SDKResultManager.actionComplete(SDKResult.TYPE_CURRENCY_DIALOG);
                }

                return balances;
            }

            Log.d("MonetizationSDK.trasferBalance: There are no balances to redeemed");
        } catch (Exception e) {
            Log.e("MonetizationSDK: Exception caught in transferBalances", e);
        }
        SDKResultManager.actionFailed(SDKResult.TYPE_CURRENCY_DIALOG);
        // Reached both when there is nothing to redeem and on an exception. Both cases report
        // failure 9 and return a fresh empty list, never null.
        return new ArrayList<Balance>(1);
    }

    /**
     * set visibility (View.GONE/View.INVISIBLE/View.VISIBLE)
     *
     * @param visibility
     */
    public void setFeaturedOfferBannerVisibility(int visibility) {
        BannerManager.setBannerVisibility(visibility);
    }

    /**
     * set layout params for the banner.
     *
     * @param params
     */
    public void setFeaturedOfferBannerLayoutParams(ViewGroup.LayoutParams params) {
        BannerManager.setBannerLayoutParams(params);
    }

    /**
     * Dismisses the Featured Offer Banner by releasing the banner manager. Use release() to relinquish all of the managers.
     */
    public void dismissFeaturedOfferBanner() {
        // Releases the whole BannerManager, not only the banner view.
        BannerManager.release();
    }

    /**
     * Fetches the device balance. If no listener is given, the previously stored currency listener is used;
     * otherwise the given listener is stored. Without a network connection, actionFailed(9) is called.
     *
     * @param activity      - Cannot be null.
     * @param listener - The callback object that will be notified of the balance
     * @param isVisible - If true messages will be shown to the user.
     */
    public void redeemCurrency(Activity activity, CurrencyListenerBase listener, boolean isVisible) {
        try {
            // A non-null listener replaces the stored one, and a null one reuses it. The stored
            // one is replaced even if the call then fails offline. Offline or on an exception only
            // code 9 is reported, and the listener is not called.
            if (listener != null) {
                MonetizationSharedDataManager.setCurrencyListener(listener);
            } else {
                listener = MonetizationSharedDataManager.getCurrencyListener();
            }
            NetworkConnectionManager networkManager = NetworkConnectionManager.getInstance(activity);
            if (networkManager.isConnected()) {
                ServerRequestManager.getInstance().getDeviceBalance(activity, listener, isVisible);
                return;
            }
        } catch (Exception e) {
            Log.e("MonetizationSDK: Exception caught in redeemCurrency()", e);
        }
        SDKResultManager.actionFailed(SDKResult.TYPE_CURRENCY_DIALOG);
    }

    /**
     * Creates a session within the SDK.
     *
     * @param listener - notified about the session creation. Can be null.
     */
    public void createSession(SessionListener listener) {
        // Exceptions are only logged; no failure code is reported.
        try {
            SessionManager.createSession(listener);
        } catch (Exception e) {
            Log.e("MonetizationSDK: Exception caught in createSession()", e);
        }
    }

    /**
     * Creates a session within the SDK without a listener.
     */
    public void createSession() {
        createSession(null);
    }

    /**
     * End a session.
     */
    public void endSession() {
        try {
            SessionManager.endSession();
        } catch (Exception e) {
            Log.e("MonetizationSDK: Exception caught in endSession()", e);
        }
    }

    /**
     * Get current session id.
     *
     * @return id of current session. If no session, returns -1.
     */
    public long getSessionId() {
        // -1 means there is no session.
        if (SessionManager.hasSession()) {
            return SessionManager.getSessionId();
        }
        return -1;
    }

    /**
     * Make a call to server to API GetFeaturedOffer and cache it. __WARNING - This does not launch any dialog automatically__
     * To do that, call showCachedFeaturedOffer().
     *
     * @param context          - current activity or context. Cannot be null.
     * @param responseCallback - callback to be notified of the server response.
     */
    public void getAndCacheFeaturedOffer(
            Context context,
            ResponseListener responseCallback) {
        try {
            // The listener is stored before the network check. On the failure path below it gets
            // onComplete(false).
            MonetizationSharedDataManager.setFeaturedAlertListener(responseCallback);

            NetworkConnectionManager networkManager = NetworkConnectionManager.getInstance(context);
            if (networkManager.isConnected()) {
                MonetizationSharedDataManager.setFeaturedOfferType(3);
                ServerRequestManager.getInstance().getFeaturedOffer(context);

                return;
            }
        } catch (Exception e) {
            Log.e("MonetizationSDK: Exception caught in getAndCacheFeaturedOFfer", e);
        }

        if (responseCallback != null) {
            MonetizationSharedDataManager.setFeaturedAlertListener(responseCallback);
            responseCallback.onComplete(false);
        }

        SDKResultManager.actionFailed(SDKResult.TYPE_FEATURED_ALERT);
    }

    /**
     * To be called after getAndCacheFeaturedOffer().
     *
     * @param presenterActivity - current activity or context. Cannot be null.
     */
    public void showCachedFeaturedOffer(Activity presenterActivity) {
        try {
            GetFeaturedOfferResponseData featuredOffer = MonetizationSharedDataManager.getFeaturedOffer();
            // The type is reset to 0 even when nothing is cached. The cached offer is cleared
            // before showing, so a second call fails with code 3 unless getAndCacheFeaturedOffer
            // runs again.
            MonetizationSharedDataManager.setFeaturedOfferType(0);
            if (featuredOffer != null) {
                MonetizationSharedDataManager.setFeaturedOffer(null);
                DialogManager.getInstance().showFeaturedOfferDialog(presenterActivity, featuredOffer);
                return;
            }
        } catch (Exception e) {
            Log.e("MonetizationSDK: Exception caught in showCachedFeaturedOffer", e);
        }

        SDKResultManager.actionFailed(SDKResult.TYPE_FEATURED_ALERT);
    }

    /**
     * Create non-reward native banner.
     *
     * @param cxt
     * @param listener      - a callback that will be triggered when banner is ready.
     * @return true if the banner is created successfully
     */
    public boolean createNonRewardBanner(Context cxt, BannerCreated listener) {
        // On an exception the listener receives null, so it always hears back. The three-argument
        // overload below does not call the listener on an exception.
        try {
            return NonRewardManager.createBanner(cxt, listener);
        } catch (Exception ex) {
            Log.e("MonetizationSDK: Exception caught in createNonRewardBanner");
            if (listener != null) {
                listener.bannerCreated(null);
            }
            SDKResultManager.actionFailed(SDKResult.TYPE_NON_REWARD_BANNER);
            return false;
        }
    }

    /**
     * Create non-reward native banner.
     *
     * @param cxt
     * @param listener      - a callback that will be triggered when banner is ready.
     * @param showRightAway - will auto show if true
     * @return true if the banner is created successfully
     */
    public boolean createNonRewardBanner(Context cxt, BannerCreated listener, boolean showRightAway) {
        try {
            return NonRewardManager.createBanner(cxt, listener, showRightAway);
        } catch (Exception ex) {
            Log.e("MonetizationSDK: Exception caught in createNonRewardBanner");
            SDKResultManager.actionFailed(SDKResult.TYPE_NON_REWARD_BANNER);
            return false;
        }
    }

    /**
     * Create non-reward native banner and add it to the specified parent view group at parentIndex.
     *
     * @param activity    - cannot be null.
     * @param resId       - the id from r class of the parent view group.
     * @param params      - layout params for the banner view. can be null.
     * @param parentIndex - where to add the view in the specified parent view group.
     * @return true if the banner is created successfully
     */
    public boolean createNonRewardBanner(Activity activity, int resId, ViewGroup.LayoutParams params, int parentIndex) {
        // These checks sit outside the try, so they throw to the caller instead of reporting code
        // 7.
        if (activity == null)
            throw new IllegalArgumentException("The activity is null");

        final View parent = activity.findViewById(resId);
        if (parent == null)
            throw new IllegalArgumentException("The index for the parent ViewGroup of the banner provided is invalid.");
        else if (!(parent instanceof ViewGroup))
            throw new IllegalArgumentException("The view with index " + resId + " is not an instance of ViewGroup.");

        try {
            return createNonRewardBanner((ViewGroup) parent, params, parentIndex);
        } catch (Exception ex) {
            Log.e("MonetizationSDK: Exception caught in createNonRewardBanner");
            SDKResultManager.actionFailed(SDKResult.TYPE_NON_REWARD_BANNER);
            return false;
        }
    }

    /**
     * Create non-reward native banner and add it to the specified parent view group at parentIndex.
     *
     * @param parent      - cannot be null.
     * @param params      - layout params for the banner view. can be null.
     * @param parentIndex - where to add the view in the specified parent view group. A negative value appends it.
     * @return true if the banner is created successfully
     */
    public boolean createNonRewardBanner(final ViewGroup parent, final ViewGroup.LayoutParams params, final int parentIndex) {
        // The banner arrives later through the listener, so true here only means the request
        // started. Params are applied before the view is added. A null parent reports 7 and
        // returns false.
        try {
            if (parent != null) {
                BannerCreated listener = new BannerCreated() {

                    @Override
                    public void bannerCreated(View bannerView) {
                        // A null banner returns quietly with no failure code. A view that is not a
                        // NonRewardBanner, or an exception, reports code 7.
                        if (bannerView == null)
                            return;
                        try {
                            if (bannerView instanceof NonRewardBanner) {
                                if (params != null)
                                    bannerView.setLayoutParams(params);
                                NonRewardBanner banner = (NonRewardBanner) bannerView;
                                banner.setParent(parent); // set it to manage the parent

                                // Skip adding if the banner is already in the parent.
                                View previousBanner = parent.findViewById(NonRewardBanner.BANNER_ID);
                                if (previousBanner == bannerView)
                                    return;

                                // A negative index appends the banner at the end of the parent.
                                if (parentIndex >= 0)
                                    parent.addView(bannerView, parentIndex);
                                else
                                    parent.addView(bannerView);
                                return;
                            }
                        } catch (Exception e) {
                            Log.e("MonetizationSDK: Exception caught in createNonRewardBanner listener", e);
                        }
                        SDKResultManager.actionFailed(SDKResult.TYPE_NON_REWARD_BANNER);
                    }
                };
                // true shows the banner as soon as it is ready.
                return NonRewardManager.createBanner(parent.getContext(), listener, true);
            }
        } catch (Exception ex) {
            Log.e("MonetizationSDK: Exception caught in createNonRewardBanner");
        }
        // Also reached when parent is null.
        SDKResultManager.actionFailed(SDKResult.TYPE_NON_REWARD_BANNER);

        return false;
    }

    /**
     * Destroy existing banner.
     */
    public void destroyNonRewardBanner() {
        NonRewardManager.destroyBanner();
    }

    /**
     * Set your custom theme Id for interstitial
     *
     * @param themeId
     */
    public void setInterstitialThemeId(int themeId) {
        NonRewardManager.setInterstitialTheme(themeId);
    }

    /**
     * Set your custom theme id for the banner
     *
     * @param themeId
     */
    public void setNonRewardBannerThemeId(int themeId) {
        NonRewardManager.setBannerTheme(themeId);
    }

    /**
     * create an interstitial and automatically show it (if the offer is found).
     * @param cxt
     * @return true if there is an interstitial that is ready to show
     */
    public boolean showInterstitial(Context cxt) {
        // No listener is given, and the interstitial shows as soon as it is ready.
        return NonRewardManager.createInterstitial(cxt, null, true);
    }

    /**
     * Create or set an interstitial using the given callback and context
     * @param cxt - the context used for the interstitial
     * @param listener - a listener that is notified when the interstitial creation is complete.
     * @param showRightAway - show the interstitial right away when it is ready to show
     * @return true if there is an interstitial ready to show
     */
    public boolean showInterstitial(Context cxt, OnInterstitialDownloadComplete listener, boolean showRightAway) {
        return NonRewardManager.createInterstitial(cxt, listener, showRightAway);
    }

    /**
     * Show a pending interstitial - this should be called inside of the context that the interstitial is attached to
     * @param cxt - The context that the interstitial is manipulating
     * @return true if the pending interstitial is shown
     */
    public boolean showPendingInterstitial(Context cxt) {
        return NonRewardManager.showPendingInterstitial(cxt);
    }

    /**
     * Sets the listener for this class. This listener will get a callback when there is a success or failure of the particular action.
     *
     * @param listener
     */
    public void setSDKResultListener(OnSDKResult listener) {
        // One listener is shared by all instances; a later call replaces it.
        MonetizationSharedDataManager.setOnSDKActionResult(listener);
    }
}
