/*
 * Builds the request bodies for each monetization endpoint as JSON strings, using a Gson
 * JsonObject or a request data class. Apart from session creation and session end, every body
 * reads SessionManager.getSessionId at build time; with no session that value is -1. Methods
 * wrapped in try/catch log the exception and return null. getCreateSessionRequest gathers the
 * application inputs from MonetizationSharedDataManager, the device data from DeviceManager and
 * the previous session from SharedPreferenceManager. getSaveOfferClickRequest picks a currency
 * through getSelectedCurrencyId.
 */
package com.nativex.monetization.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nativex.advertiser.Device;
import com.nativex.advertiser.DeviceManager;
import com.nativex.advertiser.JsonRequestManager;
import com.nativex.common.Log;
import com.nativex.common.Version;
import com.nativex.monetization.business.CTAOffer;
import com.nativex.monetization.business.GetDeviceBalanceResponseData;
import com.nativex.monetization.business.GetHistoryRequestData;
import com.nativex.monetization.business.GetQualifiedOffersRequestData;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.business.SaveOfferClickRequestData;
import com.nativex.monetization.business.VirtualCurrency;

import java.util.List;

/**
 * Builds the JSON bodies of the monetization requests. Keys are PascalCase like the server's
 * replies. Requests made within a session carry its "SessionId", read when the body is built,
 * so a request that waited for a session sends the one that exists when it goes out. Every method
 * returns null when the body cannot be built; a POST without a body is rejected before sending.
 */
public class MonetizationJsonRequestManager {

	/**
	 * A single shared Gson serializes both JsonObject trees and request data classes.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Session/Create: the application inputs, the device and its identifiers and, when one was
	 * stored by endSession, the previous session and the time it ended.
	 */
	public static String getCreateSessionRequest() {
		try {
			// The context was stored at initialization; a null context here ends in the catch and
			// yields a null body.
			Context context = MonetizationSharedDataManager.getContext();
			JsonObject request = new JsonObject();
			request.addProperty("AppId", MonetizationSharedDataManager.getAppId());
			request.addProperty("ApplicationName", MonetizationSharedDataManager.getApplicationName());
			request.addProperty("PackageName", MonetizationSharedDataManager.getPackageName());
			request.addProperty("PublisherUserId", MonetizationSharedDataManager.getPublisherUserId());
			request.addProperty("SdkVersion", Version.MONETIZATION);

			// The device is identified as in the advertiser requests: a Udids list of {Type, Value}.
			Device device = DeviceManager.getDeviceInstance(context);
			// The Udid list from the advertiser-side JsonRequestManager is converted to a JSON
			// tree so it nests as an array rather than as a quoted string.
			request.add("Udids", gson.toJsonTree(new JsonRequestManager(device).generateUdidJsonCollection()));
			request.addProperty("DeviceName", device.getDeviceName());
			request.addProperty("OsVersion", device.getOsVersion());
			request.addProperty("IpAddress", device.getIpAddress());
			request.addProperty("IsHacked", device.isHacked());

			SharedPreferenceManager spm = new SharedPreferenceManager(context);
			long previousSessionId = spm.getPreviousSessionId();
			// A stored id of 0 or less counts as no previous session, and then neither
			// previous-session key is written.
			if (previousSessionId > 0) {
				request.addProperty("PreviousSessionId", previousSessionId);
				request.addProperty("PreviousSessionEndTime", spm.getPreviousSessionEndTime());
			}
			return gson.toJson(request);
		} catch (Exception e) {
			Log.e("MonetizationJsonRequestManager: Exception caught while building the CreateSession body.", e);
		}
		return null;
	}

	/**
	 * Session/End: the id of the session to end.
	 */
	public static String getEndSessionRequest(Long sessionId) {
		// Returning null for a missing id means no Session/End body is built.
		if (sessionId == null) {
			return null;
		}
		JsonObject request = new JsonObject();
		request.addProperty("SessionId", sessionId);
		return gson.toJson(request);
	}

	/**
	 * Offer/Qualified/Get: the inclusive window of offers and their sort order.
	 */
	public static String getQualifiedOffersRequest(OfferDownloadParams params) {
		try {
			GetQualifiedOffersRequestData request = new GetQualifiedOffersRequestData();
			// The session id is read when the body is built, not when the request was queued, so a
			// request that waited for a session carries the session that exists now.
			request.setSessionId(SessionManager.getSessionId());
			request.setOfferIndexStart(params.getOfferIndexStart());
			request.setOfferIndexStop(params.getOfferIndexStop());
			// The start and stop come from ItemManager's inclusive window, for example 30 and 59
			// for the second page of 30.
			request.setSortOrder(params.getSortOrder());
			return gson.toJson(request);
		} catch (Exception e) {
			Log.e("MonetizationJsonRequestManager: Exception caught while building the GetQualifiedOffers body.", e);
		}
		return null;
	}

	/**
	 * Device/Offer/History/Get: the inclusive window of history entries.
	 */
	public static String getHistoryRequest(ItemManager.DownloadParams params) {
		try {
			GetHistoryRequestData request = new GetHistoryRequestData();
			request.setSessionId(SessionManager.getSessionId());
			request.setOfferIndexStart(params.getOfferIndexStart());
			request.setOfferIndexStop(params.getOfferIndexStop());
			return gson.toJson(request);
		} catch (Exception e) {
			Log.e("MonetizationJsonRequestManager: Exception caught while building the GetHistory body.", e);
		}
		return null;
	}

	/**
	 * Device/Offer/Click/Put: the clicked offer and the currency the reward is paid in.
	 */
	public static String getSaveOfferClickRequest(OfferBasic offer) {
		try {
			SaveOfferClickRequestData request = new SaveOfferClickRequestData();
			request.setSessionId(SessionManager.getSessionId());
			request.setOfferId(offer.getId());
			// The currency may be null when none is selected anywhere; the reward then has no
			// currency in the body.
			request.setCurrencyId(getSelectedCurrencyId(offer));
			return gson.toJson(request);
		} catch (Exception e) {
			Log.e("MonetizationJsonRequestManager: Exception caught while building the SaveOfferClick body.", e);
		}
		return null;
	}

	/**
	 * MaapApi/SaveOfferClick.aspx: the clicked non-reward offer. No currency is paid for it.
	 */
	public static String getNonRewardSaveOfferClickRequest(OfferBasic offer) {
		try {
			// It reuses the reward click data class and leaves the currency unset.
			SaveOfferClickRequestData request = new SaveOfferClickRequestData();
			request.setSessionId(SessionManager.getSessionId());
			request.setOfferId(offer.getId());
			return gson.toJson(request);
		} catch (Exception e) {
			Log.e("MonetizationJsonRequestManager: Exception caught while building the non-reward SaveOfferClick body.", e);
		}
		return null;
	}

	/**
	 * Offer/Featured/Get, Device/Balance/Get: the session alone.
	 */
	public static String getSessionRequest() {
		// Without a session this writes SessionId -1; no try is needed because nothing here can be
		// null.
		JsonObject request = new JsonObject();
		request.addProperty("SessionId", SessionManager.getSessionId());
		return gson.toJson(request);
	}

	/**
	 * Device/Balance/Redeem: the balances a Device/Balance/Get reply listed, and its time stamp.
	 */
	public static String getRedeemCurrencyRequest(GetDeviceBalanceResponseData deviceBalance) {
		try {
			JsonObject request = new JsonObject();
			request.addProperty("SessionId", SessionManager.getSessionId());
			// The time stamp and balances are copied unchanged from the balance reply.
			request.addProperty("BalanceDateTime", deviceBalance.getBalanceDateTime());
			// toJsonTree keeps the balances as a nested array.
			request.add("Balances", gson.toJsonTree(deviceBalance.getBalances()));
			return gson.toJson(request);
		} catch (Exception e) {
			Log.e("MonetizationJsonRequestManager: Exception caught while building the RedeemCurrency body.", e);
		}
		return null;
	}

	/**
	 * Device/ActionTaken/Put: what the user did, e.g. rated the app or watched a video (its
	 * action URL).
	 */
	public static String getActionTakenRequest(String reason) {
		JsonObject request = new JsonObject();
		request.addProperty("SessionId", SessionManager.getSessionId());
		request.addProperty("Reason", reason);
		return gson.toJson(request);
	}

	/**
	 * Offer/CTA/Get: the offer whose call-to-action offers are wanted.
	 */
	public static String getCTAOffersRequest(long offerId) {
		JsonObject request = new JsonObject();
		request.addProperty("SessionId", SessionManager.getSessionId());
		request.addProperty("OfferId", offerId);
		return gson.toJson(request);
	}

	/**
	 * Device/Offer/CTA/Click/Put: the clicked call-to-action offer and the offer it belongs to.
	 */
	public static String getCTAOfferClickRequest(CTAOffer offer) {
		try {
			JsonObject request = new JsonObject();
			request.addProperty("SessionId", SessionManager.getSessionId());
			// Both ids come from the call-to-action offer itself, so the parent offer need not be
			// at hand.
			request.addProperty("OfferId", offer.getOfferId());
			request.addProperty("ParentOfferId", offer.getParentOfferId());
			return gson.toJson(request);
		} catch (Exception e) {
			Log.e("MonetizationJsonRequestManager: Exception caught while building the CTAOfferClick body.", e);
		}
		return null;
	}

	/**
	 * The currency picked for the offer: the one selected in SelectedCurrencyManager, else the
	 * offer's own selected currency, else none.
	 */
	private static String getSelectedCurrencyId(OfferBasic offer) {
		try {
			// The currency chosen in the currency manager wins over the offer's own choice.
			VirtualCurrency selected = SelectedCurrencyManager.getInstance().getSelectedCurrency();
			if (selected != null) {
				return selected.getId();
			}
		} catch (Exception e) {
			// no currencies selected yet
		}
		List<VirtualCurrency> currencies = offer.getPublisherCurrencies();
		int index = offer.getSelectedCurrencyIndex();
		// The bounds check covers a missing list and an index outside it: with two currencies
		// index 1 gives the second id, while -1 or 2 falls through to null.
		if (currencies != null && index >= 0 && index < currencies.size()) {
			return currencies.get(index).getId();
		}
		return null;
	}
}
