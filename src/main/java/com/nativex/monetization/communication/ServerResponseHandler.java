/*
 * Turns raw ad-server responses into SDK state changes, dialogs, activity launches and listener
 * callbacks. Each handler parses the response body through JsonParserFactory. On usable data it
 * updates the static managers for session, currency, offers, history and banner, or it shows UI.
 * Otherwise it reports failure through SDKResultManager or the given listener. Most handlers catch
 * any exception, log it and fall through to their failure path. handleGetDeviceBalance hands the
 * parsed balance to ServerRequestManager.redeemCurrency, and handleRedeemCurrency receives a
 * balance object whose balances it passes to the currency listener.
 */
package com.nativex.monetization.communication;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.nativex.advertiser.AdvertiserSessionManager;
import com.nativex.advertiser.DeviceManager;
import com.nativex.advertiser.SharedPreferenceManager;
import com.nativex.common.Log;
import com.nativex.common.Message;
import com.nativex.common.OnTaskCompletedListener;
import com.nativex.common.Response;
import com.nativex.common.Violation;
import com.nativex.monetization.business.CTAOffer;
import com.nativex.monetization.business.CTAOfferClickResponseData;
import com.nativex.monetization.business.DeviceHistoryResponseData;
import com.nativex.monetization.business.GetCTAOffersResponseData;
import com.nativex.monetization.business.GetDeviceBalanceResponseData;
import com.nativex.monetization.business.GetFeaturedOfferResponseData;
import com.nativex.monetization.business.GetOfferHistoryResponseData;
import com.nativex.monetization.business.GetQualifiedOffersResponseData;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.business.OfferFull;
import com.nativex.monetization.business.RedeemDeviceBalanceResponseData;
import com.nativex.monetization.business.SaveOfferClickResponseData;
import com.nativex.monetization.business.SessionResponseData;
import com.nativex.monetization.business.VirtualCurrency;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.interfaces.IServerResponseHandler;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.CurrencyListenerV1;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnGetCTAOffersCompletedListener;
import com.nativex.monetization.listeners.ResponseListener;
import com.nativex.monetization.manager.ActivityManager;
import com.nativex.monetization.manager.BannerManager;
import com.nativex.monetization.manager.DialogManager;
import com.nativex.monetization.manager.HistoryManager;
import com.nativex.monetization.manager.ItemManager;
import com.nativex.monetization.manager.JsonParserFactory;
import com.nativex.monetization.manager.MonetizationSharedDataManager;
import com.nativex.monetization.manager.OfferManager;
import com.nativex.monetization.manager.SDKResultManager;
import com.nativex.monetization.manager.SelectedCurrencyManager;
import com.nativex.monetization.manager.SessionManager;
import com.nativex.monetization.nonreward.NonRewardFeaturedOfferResponseData;
import com.nativex.monetization.nonreward.NonRewardSaveOfferClickResponseData;

import java.util.List;

/**
 * Handle responses from the mobile ad serving platform.
 * Every response has its specific valid data types and is processed accordingly.
 *
 */
public class ServerResponseHandler implements IServerResponseHandler
{
	/**
	 * One instance, created in the constructor and used by saveOfferClick to launch the video
	 * offer activity or the market redirect; handleGetFeaturedOffer builds its own local
	 * ActivityManager instead.
	 */
	private ActivityManager activityManager;
	
	public ServerResponseHandler()
	{
		activityManager = new ActivityManager();
	}
		
	@Override
	public void handleCreateSession(Response response)
	{
		try{
            SessionResponseData sessionResponse = JsonParserFactory.getCreateSessionResponse(response.getResponse());
            // Session state is only replaced when both the parsed object and its session are
            // present; otherwise the previous session stays and no failure is reported.
            if (sessionResponse!=null && sessionResponse.getSession() != null)
            {
                SessionManager.setSessionResponse(sessionResponse);

                AdvertiserSessionManager.setPublisherSession(sessionResponse.getSessionId());

                // The device id is written to shared preferences before
                // DeviceManager.updateDeviceId runs, so keep these two steps in this order.
                new SharedPreferenceManager().storeW3iDeviceId(sessionResponse.getDeviceId());
                DeviceManager.updateDeviceId();
            }
        }catch(Exception e){
            Log.d("ServerResponseHandler: Unexpected exception caught while handling CreateSession request.");
            e.printStackTrace();
        }				
	}

	@Override
	public void handleEndSession(Response response)
	{	
		// The response content is ignored; ending a session always clears the stored session
		// response.
		SessionManager.setSessionResponse(null);
	}

	@Override
	public boolean handleGetDeviceBalance(Response response, Context activity, CurrencyListenerBase currencyListener,
										  boolean showMessages)
	{
		try{
            GetDeviceBalanceResponseData getDeviceBalance = JsonParserFactory.getAvailableDeviceBalance(response.getResponse());
            if (getDeviceBalance != null)
            {
				// The messages dialog is optional here, while the redeem request below is issued
				// either way.
				if (showMessages) {
					DialogManager.getInstance().showMessagesDialog(activity, getDeviceBalance.getMessages(), getDeviceBalance.getViolations());
				}
                ServerRequestManager.getInstance().redeemCurrency(getDeviceBalance, currencyListener, activity, showMessages);
                // True means the redeem request was handed off, not that currency was redeemed; a
                // null parse and an exception both fall through to the failure report and false.
                return true;
            }
        }catch(Exception e){
            Log.d("ServerResponseHandler: Unexpected exception caught while handling GetDeviceBalance request.");
            e.printStackTrace();
        }
		SDKResultManager.actionFailed(SDKResult.TYPE_CURRENCY_DIALOG);
		return false;
	}

	@Override
	public void handleGetHistory(Response response)
	{
		try{
            HistoryManager historyManager = HistoryManager.getInstance();

            // The inner catch only logs a ClassCastException as an error; any other exception,
            // such as a null history list in the loop, reaches the outer catch and the maximum
            // count is then not set.
            try
            {
                DeviceHistoryResponseData historyData = JsonParserFactory.getDeviceHistory(response.getResponse());

                if (historyData!=null)
                {
                    List<GetOfferHistoryResponseData> historyItems = historyData.getOfferHistories();

                    for(GetOfferHistoryResponseData historyItem:historyItems)
                    {
                        // Items are appended to the HistoryManager singleton without clearing it
                        // first, so repeated responses accumulate.
                        historyManager.add(historyItem);
                    }

                    historyManager.setMaxItemsAvailable(historyData.getTotalOfferCount());
                }
            }
            catch(ClassCastException e)
            {
                Log.e("Exception caught in Reward HistroyActivity:" + e);
                e.printStackTrace();
            }
        }catch(Exception e){
            Log.d("ServerResponseHandler: Unexpected exception caught while handling GetHistory request.");
            e.printStackTrace();
        }
	}

	@Override
	public void handleGetFeaturedOffer(Response response, Context activity)
	{
		// The listener is read before parsing so that every exit path, including the exception
		// path, can notify it.
		ResponseListener listener = MonetizationSharedDataManager.getFeaturedAlertListener();

        try{
            GetFeaturedOfferResponseData getFeaturedOfferResponse = JsonParserFactory.getFeaturedOffer(response.getResponse());
            if (getFeaturedOfferResponse != null)
            {
                OfferFull featuredData = getFeaturedOfferResponse.getOfferFull();
                if (featuredData == null)
                {
                    // A parsed response without an offer notifies the listener before recording
                    // the failure, the reverse of the order used by the generic failure path at
                    // the end.
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                    failFeaturedOfferCallback();
                    Log.e("No featured offer data to display!");
                    return;
                }

                // The offer's currencies replace the selected list and the selection is reset to
                // the default index before any dialog or activity is shown.
                SelectedCurrencyManager currencyManager = SelectedCurrencyManager.getInstance();
                currencyManager.setCurrencies(featuredData.getPublisherCurrencies());
                currencyManager.setSelectedCurrencyIndex(currencyManager.getDefaultCurrencyIndex());

                // The featured offer type picks the outcome: 0 shows a dialog, 1 starts the
                // description activity as an interstitial, and any other value, for example 3,
                // only stores the offer for later with no UI here.
                if (MonetizationSharedDataManager.getFeaturedOfferType() == 0)
                {
                    DialogManager.getInstance().showFeaturedOfferDialog(activity, getFeaturedOfferResponse);
                }
                else if (MonetizationSharedDataManager.getFeaturedOfferType() == 1)
                {
                    ActivityManager activityManager = new ActivityManager();
                    activityManager.startOfferDescriptionActivity(activity, getFeaturedOfferResponse.getOfferFull(), SDKResult.TYPE_FEATURED_INTERSTITIAL);
                }
                else
                {
                    MonetizationSharedDataManager.setFeaturedOffer(getFeaturedOfferResponse);
                }

                // Success is reported even when the offer was only stored rather than displayed.
                if (listener != null) {
                    listener.onComplete(true);
                }
                return;
            }
        }catch(Exception e){
            Log.d("ServerResponseHandler: Unexpected exception caught while handling GetFeaturedOffer request.");
            e.printStackTrace();
        }

		// Reached when parsing returned null or an exception was caught.
		failFeaturedOfferCallback();

		if (listener != null) {
			listener.onComplete(false);
		}
	}

	private void failFeaturedOfferCallback() {
		// Types 0 and 3 report an alert failure and type 1 an interstitial failure; any other
		// type, such as 2, reports nothing, so only the listener learns of the failure.
		switch (MonetizationSharedDataManager.getFeaturedOfferType()) {
			case 0:
			case 3:
				SDKResultManager.actionFailed(SDKResult.TYPE_FEATURED_ALERT);
				break;
			case 1:
				SDKResultManager.actionFailed(SDKResult.TYPE_FEATURED_INTERSTITIAL);
				break;
		}
	}
	
	@Override
	public void handleGetQualifiedOffers(Response response, Context activity)
	{
		try{
            GetQualifiedOffersResponseData getQualifiedOffersResponse = JsonParserFactory.getQualifiedOffers(response.getResponse());
            Log.d("In GetQualifiedOffersTask.getQualifiedOfferData");
            if (getQualifiedOffersResponse != null)
            {
                // This loop only logs; if the offer list is null the exception is caught below and
                // nothing is stored.
                for (OfferBasic offer : getQualifiedOffersResponse.getOffers()) {
                    Log.d("OfferWallActivity: Offer:" + offer.getDisplayName());
                }

                // Unlike the device balance handler, messages are always shown here.
                DialogManager.getInstance().showMessagesDialog(activity, getQualifiedOffersResponse.getMessages(), getQualifiedOffersResponse.getViolations());

                ItemManager<OfferBasic> manager = OfferManager.getInstance();

                // An unparsable total count falls back to 0, so "abc" gives a maximum of 0; the
                // maximum is set before the items are added.
                int maxItems = 0;
                try
                {
                    maxItems = Integer.parseInt(getQualifiedOffersResponse.getTotalOfferCount());
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
                manager.setMaxItemsAvailable(maxItems);

                for(OfferBasic item : getQualifiedOffersResponse.getOffers())
                {
                    manager.add(item);
                }

                List<VirtualCurrency> currencies;
                // Currencies are taken from the first offer only; an empty offer list leaves
                // SelectedCurrencyManager's currencies unchanged.
                if (getQualifiedOffersResponse.getOffers().size() > 0) {
                    currencies = getQualifiedOffersResponse.getOffers().get(0).getPublisherCurrencies();

                    SelectedCurrencyManager.getInstance().setCurrencies(currencies);

                    for (VirtualCurrency c : currencies)
                        Log.d("Currency: " + c.getDisplayName());
                }
                else
                {
                    Log.e("No currencies found.");
                }
            }
        }catch(Exception e){
            Log.d("ServerResponseHandler: Unexpected exception caught while handling GetQualifiedOffers request.");
            e.printStackTrace();
        }			
	}
	
	@Override
	public void handleRedeemCurrency(Response response, Context activity, CurrencyListenerBase currencyListener, GetDeviceBalanceResponseData getDeviceBalance,
									 boolean showMessages)
	{
		// A single flag lets both a null parse and an exception reach the one failure report at
		// the end.
		boolean isSuccessful = false;
		try {
			RedeemDeviceBalanceResponseData redeemDeviceBalanceResponse = JsonParserFactory.getRedeemDeviceBalance(response.getResponse());
			if (redeemDeviceBalanceResponse != null)
			{
				// When messages are shown, the currency dialog result type is passed to the
				// dialog; when they are not, completion is reported immediately.
				if (showMessages) {
					DialogManager.getInstance().showMessagesDialog(activity, redeemDeviceBalanceResponse.getMessages(), redeemDeviceBalanceResponse.getViolations(),
							SDKResult.TYPE_CURRENCY_DIALOG);
				} else {
					SDKResultManager.actionComplete(SDKResult.TYPE_CURRENCY_DIALOG);
				}
				
				// V1 listeners get only the balances, and V2 listeners also get the receipt id.
				// The balances come from the earlier device-balance data passed in, not from this
				// response. A null or other listener type gets no callback but still counts as
				// successful.
				if(currencyListener instanceof CurrencyListenerV1){
					((CurrencyListenerV1)currencyListener).onRedeem(getDeviceBalance.getBalances());
				} else if(currencyListener instanceof CurrencyListenerV2){
            		((CurrencyListenerV2)currencyListener).onRedeem(redeemDeviceBalanceResponse.getReceiptId(),getDeviceBalance.getBalances());
            	}
				isSuccessful = true;
			}
		} catch (Exception e) {
			Log.d("ServerResponseHandler: Unexpected exception caught while handling RedeemCurrency request.");
			e.printStackTrace();
		}
		
		if(!isSuccessful) {
			SDKResultManager.actionFailed(SDKResult.TYPE_CURRENCY_DIALOG);
		}
	}

	@Override
	public void handleSaveOfferClick(Context activity, Response response, OfferBasic offerBasic, Integer actionType)
	{
		// There is no try block here, so a parsing exception reaches the caller; a null parse
		// reports completion, not failure.
		SaveOfferClickResponseData saveOfferClickResponseData = JsonParserFactory.getSaveOfferClick(response.getResponse());
		if (saveOfferClickResponseData != null) {
			saveOfferClick(activity, saveOfferClickResponseData.getRedirectURL(), saveOfferClickResponseData.getActionUrl(),
					saveOfferClickResponseData.getVideoUrl(), saveOfferClickResponseData.getMessages(),
					saveOfferClickResponseData.getViolations(), offerBasic, actionType);
		} else {
			SDKResultManager.actionComplete(actionType);
		}
	}

	@Override
	public void handleNonRewardSaveOfferClick(Context activity, Response response, Integer actionType, OfferBasic offerBasic) {
		// The non-reward variant supplies only the redirect URL, with action and video URLs null,
		// so saveOfferClick can take only the market branch.
		NonRewardSaveOfferClickResponseData saveOfferClickResponseData = JsonParserFactory.getMAAPSaveOfferClick(response.getResponse());
		if (saveOfferClickResponseData != null) {
			saveOfferClick(activity, saveOfferClickResponseData.getRedirectUrl(), null,
					null, saveOfferClickResponseData.getMessages(), saveOfferClickResponseData.getViolations(),
					offerBasic, actionType);
		} else {
			SDKResultManager.actionComplete(actionType);
		}
	}

	protected void saveOfferClick(Context activity, String redirectURL, String actionURL, String videoUrl,
								  List<Message> messages, List<Violation> violations, OfferBasic offerBasic, Integer actionType) {

		// show messages
		Dialog messagesDialog = null;

		try
		{
			// Both lists must be non-null, or the resulting exception is caught and logged; a
			// dialog appears only when at least one of them has entries.
			if (!messages.isEmpty() || !violations.isEmpty()) {
				messagesDialog = DialogManager.getInstance().showMessagesDialog(activity, messages,
						violations, actionType);
			}

			// The video branch needs an offer and a video URL longer than one character. If the
			// action URL is then too short, nothing is launched and the redirect URL is not tried.
			// For example, video "v1" with action "" launches nothing.
			if (offerBasic != null && videoUrl != null && videoUrl.length() > 1) {
				if (actionURL != null && actionURL.length() > 1) {
					// If no currency is selected, the resulting exception is caught below and
					// completion falls to the end of the method.
					String currencyid = SelectedCurrencyManager.getInstance().getSelectedCurrency().getId();
					// The launch uses the shared context from MonetizationSharedDataManager rather
					// than the activity argument.
					activityManager.startComplexVideoOfferActivity(MonetizationSharedDataManager.getContext(), videoUrl, actionURL, currencyid,
							offerBasic.getId(), actionType);
					return;
				}
			} else if (redirectURL != null) {
				activityManager.moveToMarket(MonetizationSharedDataManager.getContext(), redirectURL, actionType);
				return;
			}
		}
		catch (Exception e)
		{
			Log.d("ServerResponseHandler: Unexpected exception caught while handling SaveOfferClick request.", e);
		}

		// When a messages dialog was shown, actionType was handed to it and no completion is
		// reported here; otherwise completion is reported whether or not anything was launched.
		if (messagesDialog == null) {
			SDKResultManager.actionComplete(actionType);
		}

	}
	
	@Override
	public void handleActionTaken(Response response, Context activity)
	{		
		try
		{
		    // The response is not inspected; this handler only logs.
		    Log.d("Action Taken is success");		    
		}
		catch(Exception e){
			Log.d("ServerResponseHandler: Unexpected exception caught while handling ActionTaken request.");
			e.printStackTrace();
		}
	}

	@Override
	public void handleGetCTAOffers(Response response, OnGetCTAOffersCompletedListener listener) {
        try {
            // Each failure path calls onCompletion(false, null), and an empty offer list counts as
            // a failure. A null listener throws inside the try, so it is only logged and no
            // callback happens.
            if (response == null || response.getResponse() == null) {
                listener.onCompletion(false,null);
                return;
            } else {
                GetCTAOffersResponseData responseData = JsonParserFactory.getCTAOffers(response.getResponse());
                if(responseData == null){
                    listener.onCompletion(false,null);
                    return;
                } else {
                    List<CTAOffer> offers = responseData.getOffers();
                    if (offers == null || offers.size() == 0) {
                        listener.onCompletion(false,null);
                        return;
                    } else {
                        listener.onCompletion(true,offers);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("ServerResponseHandler: Unexpected exception caught while handling GetCTAOffers request.");
            e.printStackTrace();
        }
	}

	@Override
	public void handleCTAOfferClick(Response response, OnTaskCompletedListener listener) {
		try {
			// A null listener returns at once. A missing response or a null parse both deliver a
			// null redirect URL, so callers tell failure apart by the null.
			if(listener == null){
				return;
			}
			if (response == null || response.getResponse() == null) {
				listener.onTaskCompleted(null);
			} else {
				CTAOfferClickResponseData responseData = JsonParserFactory.getCTAOfferClick(response.getResponse());
				if (responseData != null) {
					listener.onTaskCompleted(responseData.getRedirectUrl());
				} else {
					listener.onTaskCompleted(null);
				}
			}
		} catch (Exception e) {
			Log.d("ServerResponseHandler: Unexpected exception caught while handling CTAOfferClick request.", e);
		}
	}

	@Override
	public void handleGetFeaturedOfferBanner(Response response) {
		// There is no exception handling here. The banner is shown only when a full offer is
		// present; otherwise failure is reported and the banner data is released.
		GetFeaturedOfferResponseData responseData = JsonParserFactory.getFeaturedOffer(response.getResponse());
		if(responseData!=null && responseData.getOfferFull() != null) {
			BannerManager.setBannerOffer(responseData.getOfferFull());
			BannerManager.setBannerVisibility(View.VISIBLE);
		} else {
			// failure
			SDKResultManager.actionFailed(SDKResult.TYPE_FEATURED_BANNER);
			// release data
			BannerManager.release();
		}
	}

	@Override
	public void handleNonRewardFeaturedOfferResponse(Context activity, Response response) {
		NonRewardFeaturedOfferResponseData getFeaturedOfferResponse = JsonParserFactory.getMAAPFeaturedOfferResponseData(response.getResponse());
		// Success needs both parsed data and its full offer, after which the dialog is shown and
		// the method returns; every other path records a non-reward featured alert failure.
		if(getFeaturedOfferResponse != null && getFeaturedOfferResponse.getOfferFull() != null) {
			OfferFull featuredData = getFeaturedOfferResponse.getOfferFull();
			if (featuredData == null) {
				Log.e("No non-incented data to display!");
			} else {
				DialogManager.getInstance().showNonRewardFeaturedOfferDialog(activity, getFeaturedOfferResponse);
				return;
			}
		}
		SDKResultManager.actionFailed(SDKResult.TYPE_NON_REWARD_FEATURED_ALERT);
	}
}
