package com.nativex.monetization.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nativex.common.Log;
import com.nativex.monetization.activities.ComplexVideoPlayerActivity;
import com.nativex.monetization.activities.HistoryActivity;
import com.nativex.monetization.activities.OfferDescriptionActivity;
import com.nativex.monetization.activities.OfferwallActivity;
import com.nativex.monetization.activities.WebOfferwallActivity;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.enums.SDKResult;

/**
 * Launches the SDK screens and external apps. Every method catches all exceptions and logs them
 * instead of throwing; a failure reaches SDKResultManager only where a method says so.
 */
public class ActivityManager {

	/**
	 * Requests to launch a different activity in the application.
	 * 
	 * @param context
	 *            The current execution context of the application.
	 * @param videoUrl
	 *            Video URL
	 * @param actionUrl
	 *            Offer action
	 * @param currencyId
	 *            Offer currency ID
	 * @param parentOfferId
	 * 			  Offer parent offer ID
	 * @param actionType
	 *            Action Type - featured, IS, fabulous, etc.
	 */
	public void startComplexVideoOfferActivity(Context context,
			String videoUrl, String actionUrl, String currencyId,
			long parentOfferId, Integer actionType) {
		// Any failure, including one from a null context, ends in the catch block below.
		try {
			Intent videoActivityIntent = new Intent(context,
					ComplexVideoPlayerActivity.class);

			// Activities launched using application context MUST have this
			// specified
			if (context.getApplicationContext() == context) {
				videoActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			// Extras are found by exact key string; "IsFeatured" carries the Integer action type,
			// not a boolean.
			videoActivityIntent.putExtra("VideoURL",
					videoUrl);
			videoActivityIntent.putExtra(
					"ActionURL", actionUrl);
			videoActivityIntent.putExtra(
					"ParentOfferId", parentOfferId);
			videoActivityIntent.putExtra("CurencyId",
					currencyId);
			videoActivityIntent.putExtra("IsFeatured",
					actionType);

			context.startActivity(videoActivityIntent);

		} catch (Exception e) {
			Log.e("ActivityManager: Unexpected exception caught in startComplexVideoOffer()",
					e);

			// Only these six ad-unit types get a completion callback when the launch fails, as in
			// startOfferDescriptionActivity; offerwall, currency and app-prompt types get none.
			if (actionType != null
					&& (actionType == SDKResult.TYPE_FEATURED_BANNER
							|| actionType == SDKResult.TYPE_FEATURED_ALERT
							|| actionType == SDKResult.TYPE_NON_REWARD_BANNER
							|| actionType == SDKResult.TYPE_FEATURED_INTERSTITIAL
							|| actionType == SDKResult.TYPE_NON_REWARD_FEATURED_ALERT || actionType == SDKResult.TYPE_INTERSTITIAL)) {
				SDKResultManager.actionComplete(actionType);
			}
		}

	}

	/**
	 * Creates an Intent object that holds all of the information needed to start an activity showing redeemed completed offers from
	 * this application.
	 * 
	 * @param context
	 *            A context object with which the intent to start the history screen will be constructed.
	 */
	public void startHistoryActivity(Context context) {

		try {

			Intent historyIntent = new Intent(context, HistoryActivity.class);

			// Activities launched using application context MUST have this specified
			if (context == context.getApplicationContext()) {
				historyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			context.startActivity(historyIntent);

		} catch (Exception e) {
			Log.e("ActivityManager: Unexpected exception caught in startHistoryActivty()", e);
			// A failed history launch is reported as a completed native offerwall action.
			SDKResultManager.actionComplete(SDKResult.TYPE_NATIVE_OFFERWALL);
		}
	}

	/**
	 * Requests to launch a different activity in the application.
	 * 
	 * @param context
	 *            The current execution context of the application.
	 * @param offer
	 *            The offer that will be shown to the user.
	 * @param actionType
	 *            The action type, such as featured/interstitial/fabulous etc.
	 */
	public void startOfferDescriptionActivity(Context context, OfferBasic offer, Integer actionType) {
		try {
			Intent descriptionActivityIntent = new Intent(context, OfferDescriptionActivity.class);
			// Set unconditionally, unlike the other screen launches, so this works from any kind
			// of context.
			descriptionActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Put type as extra data
			descriptionActivityIntent.putExtra(OfferDescriptionActivity.INTENT_EXTRA_OFFER_TYPE, actionType);

			// Offer object is handed to the activity through a static field
			OfferDescriptionActivity.transitOffer = offer;
			// The static field is assigned before launching so the activity finds it when it
			// starts; each call overwrites the previous offer.
			context.startActivity(descriptionActivityIntent);
		} catch (Exception e) {
			Log.e("ActivityManager: Unexpected exception caught in startOfferDescriptionActivity()", e);

			// This will leave the user in the application most likely in the alert showing prompt so we need to make sure to return some value to
			// the callback in case they are waiting for an action.
			if (actionType != null
					&& (actionType == SDKResult.TYPE_FEATURED_BANNER
							|| actionType == SDKResult.TYPE_FEATURED_ALERT
							|| actionType == SDKResult.TYPE_NON_REWARD_BANNER
							|| actionType == SDKResult.TYPE_FEATURED_INTERSTITIAL
							|| actionType == SDKResult.TYPE_NON_REWARD_FEATURED_ALERT || actionType == SDKResult.TYPE_INTERSTITIAL)) {
				SDKResultManager.actionComplete(actionType);
			}
		}
	}

	/**
	 * Call to launched the Android Market for a given package name.
	 * 
	 * @param context
	 *            The current execution context of the application.
	 * @param marketUrl
	 *            The string url address of the market.
	 */
	public void moveToMarket(Context context, String marketUrl) {
		// Passing null means this overload never sends a result.
		moveToMarket(context, marketUrl, null);

	}

	/**
	 * Call to launched the Android Market for a given package name.
	 * 
	 * @param context
	 *            The current execution context of the application.
	 * @param marketUrl
	 *            The string url address of the market.
	 * @param actionType
	 *            The action type, such as featured/interstitial/fabulous etc.
	 */
	public void moveToMarket(Context context, String marketUrl, Integer actionType) {
		// LEAVING_APPLICATION on a successful launch, ACTION_COMPLETE on failure because the user
		// then stays in the app.
		SDKResult status;

		try {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);

			marketIntent.setData(Uri.parse(marketUrl));
			marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(marketIntent);
			status = SDKResult.LEAVING_APPLICATION;

		} catch (Exception e) {
			Log.e("ActivityManager: Unexpected exception caught in moveToMarket()", e);
			// This will leave the user in the application
			status = SDKResult.ACTION_COMPLETE;

		}

		// Sent after the try so both outcomes reach the listener, but only for the six ad-unit
		// types.
		if (actionType != null
				&& (actionType == SDKResult.TYPE_FEATURED_BANNER
						|| actionType == SDKResult.TYPE_FEATURED_ALERT
						|| actionType == SDKResult.TYPE_NON_REWARD_BANNER
						|| actionType == SDKResult.TYPE_FEATURED_INTERSTITIAL
						|| actionType == SDKResult.TYPE_NON_REWARD_FEATURED_ALERT || actionType == SDKResult.TYPE_INTERSTITIAL)) {
			SDKResultManager.sendResult(status, actionType);
		}
	}


	/**
	 * Requests to launch a different activity in the application. Depending on the context used the new activity may be part of the calling
	 * stack.
	 * 
	 * @param context
	 *            The current execution context of the application.
	 */
	public void startOfferWallActivity(Context context) {

		try {

			Intent infoActivityIntent = new Intent(context, OfferwallActivity.class);

			// Activities launched using application context MUST have this specified
			if (context == context.getApplicationContext()) {
				infoActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			context.startActivity(infoActivityIntent);

		} catch (Exception e) {
			// Reported before logging, and always as the native offerwall, whatever the caller was.
			SDKResultManager.actionFailed(SDKResult.TYPE_NATIVE_OFFERWALL);
			Log.e("ActivityManager: Unexpected exception caught in startOfferwallActivity()", e);
		}
	}

	/**
	 * Starts an instance of the custom Web activity style window activity.
	 * 
	 * @param context
	 *            A context object with which the activity will be created.
	 * @param url
	 *            A string specifying a valid URL in which the WebView inside the window activity will load.
	 */
	public void startWebOfferWallActivity(Context context, String url, Integer actionType) {

		try {
			Intent windowActivityIntent = new Intent(context, WebOfferwallActivity.class);

			windowActivityIntent.putExtra(WebOfferwallActivity.INTENT_EXTRA_URL, url);
			windowActivityIntent.putExtra(WebOfferwallActivity.INTENT_EXTRA_ACTION_TYPE, actionType);

			// Activities launched using application context MUST have this specified
			if (context == context.getApplicationContext()) {
				windowActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			context.startActivity(windowActivityIntent);
		} catch (Exception e) {
			// Unlike the ad-unit launches, a failure here is reported as failed, for any action
			// type.
			SDKResultManager.actionFailed(actionType);
			Log.e("ActivityManager: Unexpected exception caught in startWebOfferwallActivity()", e);
		}
	}

	/**
	 * Launches an app based on the package name the application is registered on. Basically like clicking on an app icon from the Android device
	 * home screen.
	 * 
	 * @param context
	 *            The current execution context of the application
	 * @param packageName
	 *            The package name for the app which will launch
	 * @return
	 *         boolean value indicating whether or not the app was launched or if an error occurred while attempting to launch app.
	 */
	public boolean launchApp(Context context, String packageName) {
		// Returns false when no launch intent exists or any step throws; true only after
		// startActivity returns.
		try {
			// Go get system intent for the given package name
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

			// If app was no longer installed or package name was invalid, this
			// will be null
			if (intent == null) {
				return false;
			}

			// On success, add the category to the intent
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			// Launch the app
			context.startActivity(intent);

		} catch (Exception e) {
			Log.e("ActivityManager: Launching app failed", e);
			return false;
		}

		return true;
	}


}
