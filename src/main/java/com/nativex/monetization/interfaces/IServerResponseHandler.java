/*
 * Declares one handler per server request kind, each taking the Response plus whatever the
 * reaction needs: a Context, a listener to notify, or data from an earlier reply.
 */
package com.nativex.monetization.interfaces;

import android.content.Context;

import com.nativex.common.OnTaskCompletedListener;
import com.nativex.common.Response;
import com.nativex.monetization.business.GetDeviceBalanceResponseData;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.OnGetCTAOffersCompletedListener;

/**
 * Handles each kind of server response.
 */
public interface IServerResponseHandler {
	public void handleCreateSession(Response response);

	public void handleEndSession(Response response);

	/**
	 * @return true if the balance was read and its redeem requested
	 */
	public boolean handleGetDeviceBalance(Response response, Context activity, CurrencyListenerBase currencyListener,
										  boolean showMessages);

	public void handleGetHistory(Response response);

	public void handleGetFeaturedOffer(Response response, Context activity);

	public void handleGetQualifiedOffers(Response response, Context activity);

	/**
	 * Takes the balance reply that came before the redeem, along with the listener and the
	 * showMessages flag.
	 */
	public void handleRedeemCurrency(Response response, Context activity, CurrencyListenerBase currencyListener,
									 GetDeviceBalanceResponseData getDeviceBalance, boolean showMessages);

	/**
	 * Watch the argument order: here the offer comes before the action type.
	 */
	public void handleSaveOfferClick(Context activity, Response response, OfferBasic offerBasic, Integer actionType);

	/**
	 * Unlike handleSaveOfferClick, the action type comes before the offer.
	 */
	public void handleNonRewardSaveOfferClick(Context activity, Response response, Integer actionType, OfferBasic offerBasic);

	public void handleActionTaken(Response response, Context activity);

	/**
	 * Gets the listener that should receive the call-to-action offers.
	 */
	public void handleGetCTAOffers(Response response, OnGetCTAOffersCompletedListener listener);

	/**
	 * Gets a plain task listener instead.
	 */
	public void handleCTAOfferClick(Response response, OnTaskCompletedListener listener);

	public void handleGetFeaturedOfferBanner(Response response);

	public void handleNonRewardFeaturedOfferResponse(Context activity, Response response);
}
