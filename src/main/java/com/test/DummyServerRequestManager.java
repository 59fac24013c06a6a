/*
 * Stands in for the SDK's server request manager with overrides that do nothing, so no session is
 * created or ended, no offers, balances or history are fetched, and no clicks or currency
 * redemptions are sent. None of the overrides calls the listener passed in, so code waiting on an
 * OnTaskCompletedListener, ResponseListener or CurrencyListenerBase gets no callback. Only release
 * reaches the superclass.
 */
package com.test;

import android.content.Context;

import com.nativex.common.OnTaskCompletedListener;
import com.nativex.monetization.business.CTAOffer;
import com.nativex.monetization.business.GetDeviceBalanceResponseData;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.communication.requests.EndSessionRequest;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.OnGetCTAOffersCompletedListener;
import com.nativex.monetization.listeners.ProcessCompleteListener;
import com.nativex.monetization.listeners.ResponseListener;
import com.nativex.monetization.manager.OfferDownloadParams;

public class DummyServerRequestManager extends ServerRequestManager {

	/**
	 * Construction goes through the superclass constructor, so any setup it does still runs even
	 * though no request method uses it.
	 */
	public DummyServerRequestManager() {
		super();
	}

	/**
	 * Ends no session, which matters only if the superclass routes end-session requests here.
	 */
	@Override
	protected void handleEndSession(EndSessionRequest request) {

	}

	/**
	 * None of the createSession overloads records the SDK result or code it receives, so no
	 * session state is ever set up.
	 */
	@Override
	public void createSession(SDKResult sdkResult, Integer result) {

	}

	@Override
	public void createSession(OnTaskCompletedListener listener, SDKResult sdkResult, Integer result) {

	}

	@Override
	public void createSession() {

	}

	/**
	 * The listener is never told the process finished, so a caller showing progress while waiting
	 * keeps waiting.
	 */
	@Override
	public void getQualifiedOffers(Context context, OfferDownloadParams offerDownloadParams, ProcessCompleteListener listener) {

	}

	@Override
	public void getFeaturedOffer(Context context, OnTaskCompletedListener listener) {

	}

	@Override
	public void getFeaturedOffer(Context context) {

	}

	@Override
	public void getFeaturedOfferBanner() {

	}

	@Override
	public void getFeaturedOfferBanner(OnTaskCompletedListener listener) {

	}

	/**
	 * Offer clicks, reward and non-reward alike, are not recorded, and actionType is ignored.
	 */
	@Override
	public void saveOfferClick(Context context, OfferBasic offer, Integer actionType, OnTaskCompletedListener onDownloadCompletedListener) {

	}

	@Override
	public void saveOfferClick(Context context, OfferBasic offer, Integer actionType) {

	}

	@Override
	public void actionTaken(String reason, Context context, OnTaskCompletedListener onActionTakenCompletedListener) {

	}

	@Override
	public void actionTaken(String reason, Context context) {

	}

	@Override
	public void endSession() {

	}

	/**
	 * shouldCache is ignored along with the listener, so nothing is cached for a later send.
	 */
	@Override
	public void endSession(OnTaskCompletedListener listener, boolean shouldCache) {

	}

	/**
	 * Neither balance overload reaches the currency listener, and shouldShowMessages has no
	 * effect.
	 */
	@Override
	public void getDeviceBalance(Context context, CurrencyListenerBase listener, OnTaskCompletedListener onGetBalanceCompletedListener, boolean shouldShowMessages) {

	}

	@Override
	public void getDeviceBalanceAndCache(Context context, ResponseListener listener) {

	}

	@Override
	public void redeemCurrencyAndCache(Context context, GetDeviceBalanceResponseData deviceBalance, ResponseListener listener) {

	}

	@Override
	public void getDeviceBalance(Context context, CurrencyListenerBase listener, boolean shouldShowMessages) {

	}

	/**
	 * No currency is redeemed and no message is shown, whatever deviceBalance holds.
	 */
	@Override
	public void redeemCurrency(GetDeviceBalanceResponseData deviceBalance, CurrencyListenerBase listener, Context context, OnTaskCompletedListener onRedeemCurrencyCompletedListener, boolean shouldShowMessages) {

	}

	@Override
	public void redeemCurrency(GetDeviceBalanceResponseData deviceBalance, CurrencyListenerBase listener, Context context, boolean shouldShowMessages) {

	}

	@Override
	public void getHistory(Context context, OnTaskCompletedListener onGetHistoryCompletedListener) {

	}

	/**
	 * offerId is ignored and the CTA listener is never handed any offers.
	 */
	@Override
	public void getCTAOffers(long offerId, OnGetCTAOffersCompletedListener listener) {

	}

	@Override
	public void ctaOfferClick(CTAOffer offer, OnTaskCompletedListener listener) {

	}

	@Override
	public void getNonRewardFeaturedOffer(Context context) {

	}

	@Override
	public void getNonRewardFeatuedOffer(Context context, OnTaskCompletedListener listener) {

	}

	@Override
	public void nonRewardSaveOfferClick(Context context, OfferBasic offer, Integer actionType) {

	}

	@Override
	public void nonRewardSaveOfferClick(Context context, OfferBasic offer, Integer actionType, OnTaskCompletedListener onDownloadCompletedListener) {

	}

	/**
	 * Queued requests are neither sent nor cleared here.
	 */
	@Override
	public void executePendingRequests() {

	}

	@Override
	public void release() {
		// Cleanup stays with the superclass, the one place this class defers to it.
		super.release();
	}
}
