/*
 * Turns the details of one purchase into a TrackPurchase POST to the advertiser API. trackPurchase
 * copies its arguments into a TrackPurchaseRequestData, wraps it in a TrackPurchaseRequest, gives
 * it an HTTP client and a listener that only logs, and hands it to AsyncRequestExecutor. The
 * device ids and publisher session are added only when the request is generated, and Gson then
 * turns the body into JSON. A request that finds no context on either the monetization or the
 * advertiser side is not executed.
 */
package com.nativex.common.billingtracking;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.nativex.advertiser.AdvertiserSessionManager;
import com.nativex.advertiser.AdvertiserSharedData;
import com.nativex.advertiser.DeviceManager;
import com.nativex.advertiser.HttpConnectionManager;
import com.nativex.advertiser.JsonRequestManager;
import com.nativex.advertiser.communication.AsyncRequestExecutor;
import com.nativex.common.Log;
import com.nativex.common.OnRequestCompletedListener;
import com.nativex.common.Request;
import com.nativex.common.Response;
import com.nativex.common.ServerConfig;
import com.nativex.monetization.manager.MonetizationSharedDataManager;

import java.util.List;

/**
 * Reports in-app purchases to the ad server so that they are tracked for the device. It only
 * tells the server about a purchase the app has made: it neither makes nor checks one.
 */
public class BillingCallback {

	/**
	 * Sends the purchase to the server in the background. The outcome is only logged.
	 *
	 * @param storeProductId the in-app product id the user bought
	 * @param storeTransactionId the store transaction id
	 * @param storeTransactionTimeUTC the transaction time in UTC
	 * @param costPerItem the price of one unit
	 * @param currencyLocale the currency locale, e.g. en_US
	 * @param quantity the number of units bought
	 * @param productTitle the human readable product title
	 */
	public static void trackPurchase(String storeProductId, String storeTransactionId, String storeTransactionTimeUTC,
			float costPerItem, String currencyLocale, int quantity, String productTitle) {
		// Every exception is caught and logged, including one thrown while building the client, so
		// a failure never reaches the app's purchase flow.
		try {
			TrackPurchaseRequestData data = new TrackPurchaseRequestData();
			data.storeProductId = storeProductId;
			data.storeTransactionId = storeTransactionId;
			data.storeTransactionTimeUTC = storeTransactionTimeUTC;
			data.costPerItem = costPerItem;
			data.currencyLocale = currencyLocale;
			data.quantity = quantity;
			data.productTitle = productTitle;

			TrackPurchaseRequest request = new TrackPurchaseRequest(data);
			// Each call builds a new HttpConnectionManager and a new client for this one request.
			request.setHttpClient(new HttpConnectionManager().getHttpClient());
			request.setListener(new OnRequestCompletedListener() {
				@Override
				public void requestCompleted(boolean isSuccess, Response response) {
					// Both the success flag and a non-null response are needed; a success with no
					// response is logged as a failure.
					if (isSuccess && response != null) {
						Log.d("BillingCallback: purchase tracked -> " + response.getResponse());
					} else {
						Log.e("BillingCallback: the purchase could not be tracked.");
					}
				}
			});

			// Runs on a new thread when called from the main thread.
			new AsyncRequestExecutor(request);
		} catch (Exception e) {
			Log.e("BillingCallback: Unexpected exception caught in trackPurchase()", e);
		}
	}

	/**
	 * Gson body of the TrackPurchase request. The device identifiers and the publisher session are
	 * filled in when the request is generated.
	 */
	private static class TrackPurchaseRequestData {
		/**
		 * Not set by trackPurchase; generateRequest fills this field and sessionId just before the
		 * body is serialised.
		 */
		@SerializedName("Udids")
		private List<JsonRequestManager.Udid> udids;
		@SerializedName("SessionId")
		private long sessionId;
		@SerializedName("StoreProductId")
		private String storeProductId;
		@SerializedName("StoreTransactionId")
		private String storeTransactionId;
		@SerializedName("StoreTransactionTimeUtc")
		private String storeTransactionTimeUTC;
		@SerializedName("CostPerItem")
		private float costPerItem;
		@SerializedName("CurrencyLocale")
		private String currencyLocale;
		@SerializedName("Quantity")
		private int quantity;
		@SerializedName("ProductTitle")
		private String productTitle;
	}

	private static class TrackPurchaseRequest extends Request {

		private final TrackPurchaseRequestData data;

		TrackPurchaseRequest(TrackPurchaseRequestData data) {
			this.data = data;
			// The request type, POST action and service path are fixed; the path goes through
			// ServerConfig.applyConfiguration before it becomes the URL.
			setRequestType("TrackPurchase");
			setHttpAction(Request.HTTP_ACTION.POST);
			setUrl(ServerConfig.applyConfiguration("PublicServices/AdvertiserApiRestV1.svc/TrackPurchase"));
		}

		private static Context getContext() {
			// The monetization context is preferred, and the advertiser context is used only when
			// that one is null; when both are null the result is null.
			Context context = MonetizationSharedDataManager.getContext();
			return (context != null) ? context : AdvertiserSharedData.getContext();
		}

		@Override
		public Response generateResponse() {
			// An empty Response is returned; nothing here parses the reply.
			return new Response();
		}

		@Override
		public void generateRequest() {
			// Device ids are gathered at generation, not when trackPurchase is called, so the
			// context must be available by then.
			data.udids = new JsonRequestManager(DeviceManager.getDeviceInstance(getContext()))
					.generateUdidJsonCollection();
			data.sessionId = AdvertiserSessionManager.getPublisherSession();
			// A default Gson omits null fields, so purchase values left null are left out of the
			// body rather than sent as null.
			setRequest(new Gson().toJson(data));
		}

		/**
		 * The device can only be identified once the SDK has a context.
		 */
		@Override
		public boolean shouldExecute() {
			return getContext() != null;
		}
	}
}
