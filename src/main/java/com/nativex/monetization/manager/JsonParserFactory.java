/*
 * Deserializes server reply bodies into typed response objects through one private parse helper
 * that every public method calls. Blank input returns null before Gson is called. Any exception
 * Gson throws, such as a syntax error or a body whose shape does not match the target class, is
 * logged with the class name and also returns null. The public methods differ only in the target
 * class, including the two non-reward reply types.
 */
package com.nativex.monetization.manager;

import com.google.gson.Gson;
import com.nativex.common.Log;
import com.nativex.monetization.business.CTAOfferClickResponseData;
import com.nativex.monetization.business.DeviceHistoryResponseData;
import com.nativex.monetization.business.GetCTAOffersResponseData;
import com.nativex.monetization.business.GetDeviceBalanceResponseData;
import com.nativex.monetization.business.GetFeaturedOfferResponseData;
import com.nativex.monetization.business.GetQualifiedOffersResponseData;
import com.nativex.monetization.business.RedeemDeviceBalanceResponseData;
import com.nativex.monetization.business.SaveOfferClickResponseData;
import com.nativex.monetization.business.SessionResponseData;
import com.nativex.monetization.nonreward.NonRewardFeaturedOfferResponseData;
import com.nativex.monetization.nonreward.NonRewardSaveOfferClickResponseData;

/**
 * Turns the JSON bodies of the server's replies into the SDK's data objects. Every method returns
 * null for a null or empty body and for a body that is not JSON of the expected shape, so callers
 * treat "no usable reply" in one place.
 */
public class JsonParserFactory {

	/**
	 * One Gson instance serves every call; Gson instances are thread-safe, so parsing from several
	 * request threads at once is fine.
	 */
	private static final Gson gson = new Gson();

	private static <T> T parse(String json, Class<T> type) {
		// Trimming first means a body of only whitespace, such as "   ", has length 0 and returns
		// null without being handed to Gson.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			// Only the simple class name is logged, which tells which reply failed without dumping
			// the body.
			Log.e("JsonParserFactory: Could not parse " + type.getSimpleName() + " from the response.", e);
			return null;
		}
	}

	public static SessionResponseData getCreateSessionResponse(String json) {
		return parse(json, SessionResponseData.class);
	}

	public static GetQualifiedOffersResponseData getQualifiedOffers(String json) {
		return parse(json, GetQualifiedOffersResponseData.class);
	}

	public static DeviceHistoryResponseData getDeviceHistory(String json) {
		return parse(json, DeviceHistoryResponseData.class);
	}

	public static GetDeviceBalanceResponseData getAvailableDeviceBalance(String json) {
		return parse(json, GetDeviceBalanceResponseData.class);
	}

	public static RedeemDeviceBalanceResponseData getRedeemDeviceBalance(String json) {
		return parse(json, RedeemDeviceBalanceResponseData.class);
	}

	public static GetFeaturedOfferResponseData getFeaturedOffer(String json) {
		return parse(json, GetFeaturedOfferResponseData.class);
	}

	public static SaveOfferClickResponseData getSaveOfferClick(String json) {
		return parse(json, SaveOfferClickResponseData.class);
	}

	public static GetCTAOffersResponseData getCTAOffers(String json) {
		return parse(json, GetCTAOffersResponseData.class);
	}

	public static CTAOfferClickResponseData getCTAOfferClick(String json) {
		return parse(json, CTAOfferClickResponseData.class);
	}

	public static NonRewardFeaturedOfferResponseData getMAAPFeaturedOfferResponseData(String json) {
		return parse(json, NonRewardFeaturedOfferResponseData.class);
	}

	public static NonRewardSaveOfferClickResponseData getMAAPSaveOfferClick(String json) {
		return parse(json, NonRewardSaveOfferClickResponseData.class);
	}
}
