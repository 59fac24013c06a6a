/*
 * Sends the SDK's monetization calls so that each one either reaches the server with a live
 * session or completes as failed. Calls flow through send(): with a session they go to
 * AsyncTaskManager's queue; without one they join pendingRequests and trigger createSession(),
 * whose single in-flight Session/Create gathers its waiters in sessionCallbacks. When that reply
 * is handled, sessionRequestCompleted() flushes or fails the queue and only then answers each
 * waiter. Session creation and session end bypass the queue through executeImmediate. Each list is
 * guarded by its own monitor, and isCreatingSession is changed only under the sessionCallbacks
 * lock.
 */
package com.nativex.monetization.communication;

import android.content.Context;

import com.google.gson.Gson;
import com.nativex.common.Log;
import com.nativex.common.OnRequestCompletedListener;
import com.nativex.common.OnTaskCompletedListener;
import com.nativex.common.Request;
import com.nativex.common.Response;
import com.nativex.common.ServerConfig;
import com.nativex.monetization.business.CTAOffer;
import com.nativex.monetization.business.GetDeviceBalanceResponseData;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.business.RedeemDeviceBalanceResponseData;
import com.nativex.monetization.communication.requests.EndSessionRequest;
import com.nativex.monetization.communication.requests.SaveOfferClickRequest;
import com.nativex.monetization.communication.responses.GetCTAOffersResponse;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.interfaces.IServerResponseHandler;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.OnGetCTAOffersCompletedListener;
import com.nativex.monetization.listeners.ProcessCompleteListener;
import com.nativex.monetization.listeners.ResponseListener;
import com.nativex.monetization.manager.HistoryManager;
import com.nativex.monetization.manager.ItemManager;
import com.nativex.monetization.manager.JsonParserFactory;
import com.nativex.monetization.manager.MonetizationJsonRequestManager;
import com.nativex.monetization.manager.OfferDownloadParams;
import com.nativex.monetization.manager.SDKResultManager;
import com.nativex.monetization.manager.SessionManager;
import com.nativex.monetization.manager.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds every monetization request, sends it through AsyncTaskManager and hands the reply to the
 * matching ServerResponseHandler method, which decides what the request's completion does. A
 * failed request hands the handler a reply without a body, so the handler's own failure path
 * runs. Requests that need a session and are made without one wait here: a session is requested,
 * and executePendingRequests() sends them once it exists; if it cannot be created they complete as
 * failed. The singleton lives in the private static field "instance" (a test app may swap it).
 */
public class ServerRequestManager
{
	/**
	 * Paths are relative; each is passed through ServerConfig.applyConfiguration when a request is
	 * constructed, and the resulting URL stays fixed except for the non-reward featured offer,
	 * which rebuilds it in generateRequest.
	 */
	private static final String PATH_CREATE_SESSION = "PublicServices/AfppApiRestV1.svc/Session/Create";
	private static final String PATH_QUALIFIED_OFFERS = "PublicServices/AfppApiRestV1.svc/Offer/Qualified/Get";
	private static final String PATH_FEATURED_OFFER = "PublicServices/AfppApiRestV1.svc/Offer/Featured/Get";
	private static final String PATH_ACTION_TAKEN = "PublicServices/AfppApiRestV1.svc/Device/ActionTaken/Put";
	private static final String PATH_DEVICE_BALANCE = "PublicServices/AfppApiRestV1.svc/Device/Balance/Get";
	private static final String PATH_REDEEM_BALANCE = "PublicServices/AfppApiRestV1.svc/Device/Balance/Redeem";
	private static final String PATH_HISTORY = "PublicServices/AfppApiRestV1.svc/Device/Offer/History/Get";
	private static final String PATH_CTA_OFFERS = "PublicServices/AfppApiRestV1.svc/Offer/CTA/Get";
	private static final String PATH_CTA_OFFER_CLICK = "PublicServices/AfppApiRestV1.svc/Device/Offer/CTA/Click/Put";
	private static final String PATH_NON_REWARD_FEATURED_OFFER = "MaapApi/GetFeaturedOffer.aspx";
	private static final String PATH_NON_REWARD_SAVE_OFFER_CLICK = "MaapApi/SaveOfferClick.aspx";

	/** The ad unit asked for by the non-reward featured offer request. */
	private static final String NON_REWARD_FEATURED_AD_UNIT = "FeaturedOffer";

	/**
	 * Created lazily by getInstance and cleared by release; both lock on
	 * ServerRequestManager.class, so a release cannot interleave with lazy creation.
	 */
	private static ServerRequestManager instance = null;

	/**
	 * Most completions route their reply through this handler before the caller's own listener is
	 * told.
	 */
	private final IServerResponseHandler responseHandler = new ServerResponseHandler();

	/** Requests waiting for a session. */
	private final List<Request> pendingRequests = new ArrayList<Request>();

	/** Callers waiting for the session request in flight. */
	private final List<SessionCallback> sessionCallbacks = new ArrayList<SessionCallback>();
	/**
	 * True from the moment a Session/Create is sent until its reply has been handled, or until
	 * release resets it.
	 */
	private boolean isCreatingSession = false;

	protected ServerRequestManager()
	{
	}

	/**
	 * Synchronized on the class, the same lock release takes when it nulls instance, so two first
	 * callers still share one manager.
	 */
	public static synchronized ServerRequestManager getInstance()
	{
		if (instance == null)
		{
			instance = new ServerRequestManager();
		}
		return instance;
	}

	//region Session

	/**
	 * Requests a session unless one exists or is being created.
	 */
	public void createSession()
	{
		// With no listener and no SDKResult, a failed session creation is reported to nobody,
		// though waiting requests are still failed.
		createSession(null, null, null);
	}

	/**
	 * Requests a session; if it cannot be created, sdkResult is reported for the action type
	 * result.
	 */
	public void createSession(SDKResult sdkResult, Integer result)
	{
		createSession(null, sdkResult, result);
	}

	/**
	 * Requests a session unless one exists; only one Session/Create request is in flight at a
	 * time and every caller waiting for it hears its outcome. The listener gets the session id as
	 * text, or null when no session could be created, in which case sdkResult (when given) is
	 * reported for the action type result.
	 */
	public void createSession(OnTaskCompletedListener listener, SDKResult sdkResult, Integer result)
	{
		try
		{
			// An existing session short-circuits: the listener hears the id at once and any
			// requests queued earlier are flushed, covering a session that appeared while they
			// waited.
			if (SessionManager.hasSession())
			{
				if (listener != null)
				{
					listener.onTaskCompleted(String.valueOf(SessionManager.getSessionId()));
				}
				executePendingRequests();
				return;
			}

			// Adding the callback and testing the flag under one lock means only the first of
			// several racing callers sends Session/Create; with three callers arriving together,
			// one request goes out and all three callbacks are answered by its reply.
			synchronized (sessionCallbacks)
			{
				sessionCallbacks.add(new SessionCallback(listener, sdkResult, result));
				if (isCreatingSession)
				{
					return;
				}
				isCreatingSession = true;
			}

			// needsSession is false here, since this request is what creates the session and
			// shouldExecute would otherwise skip it.
			ServerRequest request = new ServerRequest("CreateSession", Request.HTTP_ACTION.POST, PATH_CREATE_SESSION, false)
			{
				@Override
				protected String createBody()
				{
					return MonetizationJsonRequestManager.getCreateSessionRequest();
				}

				@Override
				protected void completed(Response reply, String body)
				{
					sessionRequestCompleted(reply);
				}
			};

			// Sent at once, past the queue, so a session request always gets an answer.
			if (!AsyncTaskManager.getInstance().executeImmediate(request))
			{
				// A refused send is turned into a bodyless reply at once; without it
				// isCreatingSession would stay true and every later request would wait for a reply
				// that never comes.
				sessionRequestCompleted(responseOf(false, null));
			}
		}
		catch (Exception e)
		{
			Log.e("ServerRequestManager: Exception caught in createSession()", e);
		}
	}

	private void sessionRequestCompleted(Response reply)
	{
		try
		{
			// The handler runs first and its exceptions are contained, so SessionManager is
			// updated before hasSession is checked below and the waiters are released even if
			// handling throws.
			responseHandler.handleCreateSession(reply);
		}
		catch (Exception e)
		{
			Log.e("ServerRequestManager: Exception caught while handling the CreateSession reply", e);
		}

		List<SessionCallback> callbacks;
		// The waiters are copied and cleared, and the flag reset, under the lock, then answered
		// outside it; a listener that calls createSession again starts a new round instead of
		// altering the list being iterated.
		synchronized (sessionCallbacks)
		{
			isCreatingSession = false;
			callbacks = new ArrayList<SessionCallback>(sessionCallbacks);
			sessionCallbacks.clear();
		}

		// Success is judged by SessionManager's state after handling, not by whether the reply had
		// a body.
		boolean created = SessionManager.hasSession();
		// Queued requests are sent or failed before any waiter is told, so a listener that reacts
		// to the outcome finds the queued work already handed on.
		if (created)
		{
			executePendingRequests();
		}
		else
		{
			failPendingRequests();
		}

		String sessionId = created ? String.valueOf(SessionManager.getSessionId()) : null;
		for (SessionCallback callback : callbacks)
		{
			try
			{
				// The SDKResult is reported only on failure, together with the action type the
				// caller passed; a success reports nothing here.
				if (!created && callback.sdkResult != null)
				{
					SDKResultManager.sendResult(callback.sdkResult, callback.actionType);
				}
				if (callback.listener != null)
				{
					callback.listener.onTaskCompleted(sessionId);
				}
			}
			catch (Exception e)
			{
				Log.e("ServerRequestManager: Exception caught in a CreateSession listener", e);
			}
		}
	}

	/**
	 * Ends the current session and keeps its id and end time for the next Session/Create.
	 */
	public void endSession()
	{
		// Caches the ended session and passes no listener.
		endSession(null, true);
	}

	/**
	 * Ends the current session: it is cleared here at once, so a session created afterwards is a
	 * new one, and the server is told. With shouldCache the ended session's id and end time are
	 * stored, and the next Session/Create request reports them. The listener gets the reply body,
	 * or null if the request failed. Without a session nothing is sent and the listener is not
	 * called.
	 */
	public void endSession(final OnTaskCompletedListener listener, boolean shouldCache)
	{
		try
		{
			if (!SessionManager.hasSession())
			{
				Log.d("ServerRequestManager: endSession() called without a session.");
				return;
			}
			// Read before the session is cleared below, because the request must name the session
			// that ends.
			long sessionId = SessionManager.getSessionId();

			if (shouldCache)
			{
				try
				{
					SharedPreferenceManager spm = new SharedPreferenceManager();
					spm.storePreviousSessionId(sessionId);
					// The end time is stored as epoch milliseconds in text form.
					spm.storePreviousSessionEndTime(String.valueOf(System.currentTimeMillis()));
				}
				catch (Exception e)
				{
					Log.e("ServerRequestManager: Could not store the ended session.", e);
				}
			}

			// Cleared before the request goes out: from here on send() queues new work and asks
			// for a new session rather than using the ended one.
			SessionManager.setSessionResponse(null);

			EndSessionRequest request = new EndSessionRequest();
			request.setSessionId(sessionId);
			request.setListener(new OnRequestCompletedListener()
			{
				@Override
				public void requestCompleted(boolean isSuccess, Response response)
				{
					responseHandler.handleEndSession(responseOf(isSuccess, response));
					notifyListener(listener, bodyOf(isSuccess, response));
				}
			});
			// Sent through handleEndSession, not send(): with the session just cleared, send()
			// would park the request in pendingRequests and ask for a new session first.
			handleEndSession(request);
		}
		catch (Exception e)
		{
			Log.e("ServerRequestManager: Exception caught in endSession()", e);
		}
	}

	/**
	 * Sends a session end at once, past the queue: it must go out even while the app is leaving
	 * the foreground, and BaseAsyncTask lets it through after the other requests were cancelled.
	 */
	protected void handleEndSession(EndSessionRequest request)
	{
		// Protected, so a subclass can send the session end another way.
		AsyncTaskManager.getInstance().executeImmediate(request);
	}

	/**
	 * Sends the requests that waited for a session, once there is one.
	 */
	public void executePendingRequests()
	{
		// Nothing is sent without a session; queued requests stay until a later call finds one.
		if (!SessionManager.hasSession())
		{
			return;
		}
		List<Request> requests;
		// Copying and clearing under the lock hands each queued request to exactly one caller,
		// even if two threads flush at once; requests added meanwhile wait for the next flush.
		synchronized (pendingRequests)
		{
			requests = new ArrayList<Request>(pendingRequests);
			pendingRequests.clear();
		}
		for (Request request : requests)
		{
			// Flushed requests go through the normal queue, not executeImmediate, in the order
			// they were queued.
			AsyncTaskManager.getInstance().executeRequest(request);
		}
	}

	/**
	 * Completes the waiting requests as failed when no session could be created.
	 */
	private void failPendingRequests()
	{
		List<Request> requests;
		synchronized (pendingRequests)
		{
			requests = new ArrayList<Request>(pendingRequests);
			pendingRequests.clear();
		}
		for (Request request : requests)
		{
			// Each request fails in its own try, so one throwing listener does not keep the rest
			// from being failed.
			try
			{
				// For a ServerRequest this reaches requestCompleted with isSuccess false, so
				// completed() receives a bodyless reply and a null body.
				request.executeListener(false, null);
			}
			catch (Exception e)
			{
				Log.e("ServerRequestManager: Exception caught while failing a " + request.getRequestType() + " request", e);
			}
		}
	}

	//endregion

	//region Offers

	/**
	 * Downloads the given window of offers into OfferManager.
	 */
	public void getQualifiedOffers(final Context context, final OfferDownloadParams offerDownloadParams, final ProcessCompleteListener listener)
	{
		// The listener's success is decided by whether a body arrived, not by what the handler
		// made of it.
		send(new ServerRequest("GetQualifiedOffers", PATH_QUALIFIED_OFFERS)
		{
			@Override
			protected String createBody()
			{
				return MonetizationJsonRequestManager.getQualifiedOffersRequest(offerDownloadParams);
			}

			@Override
			protected void completed(Response reply, String body)
			{
				responseHandler.handleGetQualifiedOffers(reply, context);
				if (listener != null)
				{
					if (body != null)
					{
						listener.onSuccess();
					}
					else
					{
						listener.onFailure();
					}
				}
			}
		});
	}

	public void getFeaturedOffer(Context context)
	{
		getFeaturedOffer(context, null);
	}

	/**
	 * Downloads the featured offer; MonetizationSharedDataManager's featured offer type tells how
	 * the handler presents it.
	 */
	public void getFeaturedOffer(final Context context, final OnTaskCompletedListener listener)
	{
		send(new SessionBodyRequest("GetFeaturedOffer", PATH_FEATURED_OFFER)
		{
			@Override
			protected void completed(Response reply, String body)
			{
				responseHandler.handleGetFeaturedOffer(reply, context);
				notifyListener(listener, body);
			}
		});
	}

	public void getFeaturedOfferBanner()
	{
		getFeaturedOfferBanner(null);
	}

	/**
	 * Downloads the featured offer for the banner BannerManager created.
	 */
	public void getFeaturedOfferBanner(final OnTaskCompletedListener listener)
	{
		send(new SessionBodyRequest("GetFeaturedOfferBanner", PATH_FEATURED_OFFER)
		{
			@Override
			protected void completed(Response reply, String body)
			{
				responseHandler.handleGetFeaturedOfferBanner(reply);
				notifyListener(listener, body);
			}
		});
	}

	public void saveOfferClick(Context context, OfferBasic offer, Integer actionType)
	{
		saveOfferClick(context, offer, actionType, null);
	}

	/**
	 * Records a click on a rewarded offer. actionType is the placement the click came from; the
	 * handler opens the offer and reports the result for it.
	 */
	public void saveOfferClick(final Context context, final OfferBasic offer, final Integer actionType, final OnTaskCompletedListener onDownloadCompletedListener)
	{
		// SaveOfferClickRequest is not a ServerRequest, so its listener applies responseOf and
		// bodyOf itself, giving the handler and caller the same failure shape as the other
		// requests.
		SaveOfferClickRequest request = new SaveOfferClickRequest();
		request.setOffer(offer);
		request.setActionType(actionType);
		request.setListener(new OnRequestCompletedListener()
		{
			@Override
			public void requestCompleted(boolean isSuccess, Response response)
			{
				responseHandler.handleSaveOfferClick(context, responseOf(isSuccess, response), offer, actionType);
				notifyListener(onDownloadCompletedListener, bodyOf(isSuccess, response));
			}
		});
		send(request);
	}

	public void nonRewardSaveOfferClick(Context context, OfferBasic offer, Integer actionType)
	{
		nonRewardSaveOfferClick(context, offer, actionType, null);
	}

	/**
	 * Records a click on a non-reward offer; actionType as for saveOfferClick.
	 */
	public void nonRewardSaveOfferClick(final Context context, final OfferBasic offer, final Integer actionType, final OnTaskCompletedListener onDownloadCompletedListener)
	{
		ServerRequest request = new ServerRequest("NonRewardSaveOfferClick", PATH_NON_REWARD_SAVE_OFFER_CLICK)
		{
			@Override
			protected String createBody()
			{
				return MonetizationJsonRequestManager.getNonRewardSaveOfferClickRequest(offer);
			}

			@Override
			protected void completed(Response reply, String body)
			{
				responseHandler.handleNonRewardSaveOfferClick(context, reply, actionType, offer);
				notifyListener(onDownloadCompletedListener, body);
			}
		};
		// The action type is set on the request object as well as passed to the handler.
		request.setActionType(actionType);
		send(request);
	}

	public void getNonRewardFeaturedOffer(Context context)
	{
		getNonRewardFeatuedOffer(context, null);
	}

	/**
	 * Downloads the non-reward featured offer (a GET whose URL carries the session) and shows it.
	 */
	public void getNonRewardFeatuedOffer(final Context context, final OnTaskCompletedListener listener)
	{
		// A GET that needs a session; the URL built by the constructor is replaced when
		// generateRequest runs.
		send(new ServerRequest("GetNonRewardFeaturedOffer", Request.HTTP_ACTION.GET, PATH_NON_REWARD_FEATURED_OFFER, true)
		{
			@Override
			protected String createBody()
			{
				return null;
			}

			// With session id 123 the path becomes
			// MaapApi/GetFeaturedOffer.aspx?SessionId=123&AdUnitId=FeaturedOffer&ThemeId=-1 before
			// ServerConfig.applyConfiguration is applied.
			@Override
			public void generateRequest()
			{
				// The session is read when the request goes out, as it may have waited for one.
				setUrl(ServerConfig.applyConfiguration(PATH_NON_REWARD_FEATURED_OFFER + "?SessionId=" + SessionManager.getSessionId()
						+ "&AdUnitId=" + NON_REWARD_FEATURED_AD_UNIT + "&ThemeId=-1"));
				// No body is sent; this override never calls createBody.
				setRequest(null);
			}

			@Override
			protected void completed(Response reply, String body)
			{
				responseHandler.handleNonRewardFeaturedOfferResponse(context, reply);
				notifyListener(listener, body);
			}
		});
	}

	//endregion

	//region Actions and CTA offers

	public void actionTaken(String reason, Context context)
	{
		actionTaken(reason, context, null);
	}

	/**
	 * Tells the server the user took an action (rated or upgraded the app, watched a video). The
	 * listener gets the reply body, or null if the request failed.
	 */
	public void actionTaken(final String reason, final Context context, final OnTaskCompletedListener onActionTakenCompletedListener)
	{
		send(new ServerRequest("ActionTaken", PATH_ACTION_TAKEN)
		{
			@Override
			protected String createBody()
			{
				return MonetizationJsonRequestManager.getActionTakenRequest(reason);
			}

			@Override
			protected void completed(Response reply, String body)
			{
				responseHandler.handleActionTaken(reply, context);
				notifyListener(onActionTakenCompletedListener, body);
			}
		});
	}

	/**
	 * Downloads the call-to-action offers shown after the video of the given offer.
	 */
	public void getCTAOffers(final long offerId, final OnGetCTAOffersCompletedListener listener)
	{
		send(new ServerRequest("GetCTAOffers", PATH_CTA_OFFERS)
		{
			@Override
			protected String createBody()
			{
				return MonetizationJsonRequestManager.getCTAOffersRequest(offerId);
			}

			@Override
			public Response generateResponse()
			{
				// The reply object is a GetCTAOffersResponse, so the handler receives that
				// subtype.
				return new GetCTAOffersResponse();
			}

			@Override
			protected void completed(Response reply, String body)
			{
				// The caller's listener goes to the handler, which decides what it receives; no
				// body listener is called here.
				responseHandler.handleGetCTAOffers(reply, listener);
			}
		});
	}

	/**
	 * Records a click on a call-to-action offer; the listener gets the URL to open, or null.
	 */
	public void ctaOfferClick(final CTAOffer offer, final OnTaskCompletedListener listener)
	{
		send(new ServerRequest("CTAOfferClick", PATH_CTA_OFFER_CLICK)
		{
			@Override
			protected String createBody()
			{
				return MonetizationJsonRequestManager.getCTAOfferClickRequest(offer);
			}

			@Override
			protected void completed(Response reply, String body)
			{
				// As with the CTA offers, only the handler notifies the listener.
				responseHandler.handleCTAOfferClick(reply, listener);
			}
		});
	}

	//endregion

	//region Currency

	public void getDeviceBalance(Context context, CurrencyListenerBase listener, boolean shouldShowMessages)
	{
		getDeviceBalance(context, listener, null, shouldShowMessages);
	}

	/**
	 * Asks for the device's balances; the handler then redeems them and reports them to the
	 * currency listener. onGetBalanceCompletedListener gets the balance reply body, or null.
	 */
	public void getDeviceBalance(final Context context, final CurrencyListenerBase listener, final OnTaskCompletedListener onGetBalanceCompletedListener,
			final boolean shouldShowMessages)
	{
		send(new SessionBodyRequest("GetDeviceBalance", PATH_DEVICE_BALANCE)
		{
			@Override
			protected void completed(Response reply, String body)
			{
				// The handler goes on to redeem the balances; the body listener fires after it
				// returns.
				responseHandler.handleGetDeviceBalance(reply, context, listener, shouldShowMessages);
				notifyListener(onGetBalanceCompletedListener, body);
			}
		});
	}

	public void redeemCurrency(GetDeviceBalanceResponseData deviceBalance, CurrencyListenerBase listener, Context context, boolean shouldShowMessages)
	{
		redeemCurrency(deviceBalance, listener, context, null, shouldShowMessages);
	}

	/**
	 * Redeems the balances of a balance reply; the currency listener receives them with the
	 * receipt.
	 */
	public void redeemCurrency(final GetDeviceBalanceResponseData deviceBalance, final CurrencyListenerBase listener, final Context context,
			final OnTaskCompletedListener onRedeemCurrencyCompletedListener, final boolean shouldShowMessages)
	{
		send(new ServerRequest("RedeemCurrency", PATH_REDEEM_BALANCE)
		{
			@Override
			protected String createBody()
			{
				return MonetizationJsonRequestManager.getRedeemCurrencyRequest(deviceBalance);
			}

			@Override
			protected void completed(Response reply, String body)
			{
				responseHandler.handleRedeemCurrency(reply, context, listener, deviceBalance, shouldShowMessages);
				notifyListener(onRedeemCurrencyCompletedListener, body);
			}
		});
	}

	/**
	 * Asks for the device's balances and, if there are any, redeems and stores them for
	 * MonetizationSDK.transferBalances() (see redeemCurrencyAndCache). With no balances, or on
	 * failure, action 9 fails and the listener gets false.
	 */
	public void getDeviceBalanceAndCache(final Context context, final ResponseListener listener)
	{
		// Uses the same request type as getDeviceBalance, but parses the body itself instead of
		// using the handler.
		send(new SessionBodyRequest("GetDeviceBalance", PATH_DEVICE_BALANCE)
		{
			@Override
			protected void completed(Response reply, String body)
			{
				GetDeviceBalanceResponseData deviceBalance = JsonParserFactory.getAvailableDeviceBalance(body);
				// Caching goes on only with a parsed reply holding at least one balance; a null
				// parse result or an empty list ends here as a failure.
				if (deviceBalance != null && deviceBalance.getBalances() != null && deviceBalance.getBalances().size() > 0)
				{
					redeemCurrencyAndCache(context, deviceBalance, listener);
					return;
				}
				Log.d("ServerRequestManager.getDeviceBalanceAndCache(): no balances to cache.");
				SDKResultManager.actionFailed(SDKResult.TYPE_CURRENCY_DIALOG);
				if (listener != null)
				{
					listener.onComplete(false);
				}
			}
		});
	}

	/**
	 * Redeems the given balances and stores both the balances and the redeem reply, which
	 * MonetizationSDK.transferBalances() hands to the app later. Action 9 completes and the
	 * listener gets true once both are stored; on failure nothing is stored, action 9 fails and
	 * the listener gets false.
	 */
	public void redeemCurrencyAndCache(final Context context, final GetDeviceBalanceResponseData deviceBalance, final ResponseListener listener)
	{
		send(new ServerRequest("RedeemCurrency", PATH_REDEEM_BALANCE)
		{
			@Override
			protected String createBody()
			{
				return MonetizationJsonRequestManager.getRedeemCurrencyRequest(deviceBalance);
			}

			@Override
			protected void completed(Response reply, String body)
			{
				// Turns true only after both the balances and the raw redeem body are written; a
				// null parse result or any exception leaves it false.
				boolean stored = false;
				try
				{
					RedeemDeviceBalanceResponseData redeemed = JsonParserFactory.getRedeemDeviceBalance(body);
					if (redeemed != null)
					{
						SharedPreferenceManager spm = new SharedPreferenceManager(context);
						// The balances are stored as Gson JSON and the redeem reply as the body
						// text received.
						spm.storeBalances(new Gson().toJson(deviceBalance));
						spm.storeRedeemBalance(body);
						stored = true;
					}
				}
				catch (Exception e)
				{
					Log.e("ServerRequestManager: Exception caught while caching the redeemed balances", e);
				}

				if (stored)
				{
					SDKResultManager.actionComplete(SDKResult.TYPE_CURRENCY_DIALOG);
				}
				else
				{
					SDKResultManager.actionFailed(SDKResult.TYPE_CURRENCY_DIALOG);
				}
				// The listener hears the outcome after the SDK result has been reported.
				if (listener != null)
				{
					listener.onComplete(stored);
				}
			}
		});
	}

	//endregion

	//region History

	/**
	 * Downloads the next page of history into HistoryManager. The listener gets the reply body,
	 * or null if the request failed.
	 */
	public void getHistory(Context context, final OnTaskCompletedListener onGetHistoryCompletedListener)
	{
		// The window is taken now, from the history held when the page is asked for.
		final ItemManager.DownloadParams window = HistoryManager.getInstance().getDownloadParams();
		// The body uses the window captured above, even if the history changes while the request
		// waits.
		send(new ServerRequest("GetHistory", PATH_HISTORY)
		{
			@Override
			protected String createBody()
			{
				return MonetizationJsonRequestManager.getHistoryRequest(window);
			}

			@Override
			protected void completed(Response reply, String body)
			{
				responseHandler.handleGetHistory(reply);
				notifyListener(onGetHistoryCompletedListener, body);
			}
		});
	}

	//endregion

	/**
	 * Drops the requests waiting for a session, releases AsyncTaskManager (queued requests are
	 * dropped and running ones cancelled, except a session end) and clears the singleton.
	 */
	public void release()
	{
		// Requests still waiting for a session are dropped without being completed, so their
		// listeners are never called.
		synchronized (pendingRequests)
		{
			pendingRequests.clear();
		}
		synchronized (sessionCallbacks)
		{
			// Clearing waiters and resetting the flag lets a later createSession send a fresh
			// request even if one was in flight.
			sessionCallbacks.clear();
			isCreatingSession = false;
		}
		AsyncTaskManager.getInstance().release();
		synchronized (ServerRequestManager.class)
		{
			// Clears the singleton only if it is still this manager, so releasing an old instance
			// does not drop a newer one.
			if (instance == this)
			{
				instance = null;
			}
		}
	}

	/**
	 * Sends the request, or keeps it until a session exists and asks for one.
	 */
	private void send(Request request)
	{
		try
		{
			if (!SessionManager.hasSession())
			{
				Log.d("ServerRequestManager: " + request.getRequestType() + " waits for a session.");
				synchronized (pendingRequests)
				{
					pendingRequests.add(request);
				}
				// Every waiting request calls this, but the isCreatingSession flag keeps it to one
				// Session/Create in flight.
				createSession();
				return;
			}
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (Exception e)
		{
			Log.e("ServerRequestManager: Exception caught while sending a " + request.getRequestType() + " request", e);
		}
	}

	/**
	 * The reply for a handler: the received one, or one without a body when the request failed.
	 */
	private static Response responseOf(boolean isSuccess, Response response)
	{
		// A successful call with no Response object is treated as a failure too.
		if (isSuccess && response != null)
		{
			return response;
		}
		// A new Response is returned instead of null, so handlers never receive null.
		return new Response();
	}

	private static String bodyOf(boolean isSuccess, Response response)
	{
		// Null on failure; on success, whatever getResponse returns.
		return (isSuccess && response != null) ? response.getResponse() : null;
	}

	private static void notifyListener(OnTaskCompletedListener listener, String body)
	{
		if (listener != null)
		{
			listener.onTaskCompleted(body);
		}
	}

	/**
	 * A request whose JSON body is built when it goes out, and whose outcome goes to completed().
	 * Requests that need a session are skipped, and complete as failed, when there is none by then.
	 */
	private abstract static class ServerRequest extends Request implements OnRequestCompletedListener
	{
		/**
		 * Of the requests built here, false only for Session/Create; checked when the request is
		 * about to run, not when it is queued.
		 */
		private final boolean needsSession;

		/**
		 * A POST that needs a session.
		 */
		ServerRequest(String requestType, String path)
		{
			this(requestType, Request.HTTP_ACTION.POST, path, true);
		}

		ServerRequest(String requestType, Request.HTTP_ACTION action, String path, boolean needsSession)
		{
			setRequestType(requestType);
			setHttpAction(action);
			// The URL is fixed here; a subclass that needs runtime data in it must override
			// generateRequest, as the non-reward featured offer does.
			setUrl(ServerConfig.applyConfiguration(path));
			this.needsSession = needsSession;
			// Being its own listener, every outcome arrives at requestCompleted and then
			// completed(); setting another listener would bypass completed().
			setListener(this);
		}

		protected abstract String createBody();

		/**
		 * reply is the received reply, or one without a body when the request failed; body is the
		 * reply's body, or null when the request failed.
		 */
		protected abstract void completed(Response reply, String body);

		@Override
		public final void requestCompleted(boolean isSuccess, Response response)
		{
			// completed() always receives a non-null reply, and a body that is null on failure.
			completed(responseOf(isSuccess, response), bodyOf(isSuccess, response));
		}

		@Override
		public Response generateResponse()
		{
			return new Response();
		}

		@Override
		public void generateRequest()
		{
			// The body is built when the request is generated, so it reflects state at the moment
			// of sending, not of queuing.
			setRequest(createBody());
		}

		@Override
		public boolean shouldExecute()
		{
			// Evaluated when the request runs, so a session ended after queuing makes a queued
			// request skip.
			return !needsSession || SessionManager.hasSession();
		}
	}

	/**
	 * A POST that needs a session and whose body carries the session alone.
	 */
	private abstract static class SessionBodyRequest extends ServerRequest
	{
		SessionBodyRequest(String requestType, String path)
		{
			super(requestType, path);
		}

		@Override
		protected String createBody()
		{
			// Every SessionBodyRequest sends this same body; they differ only in path, request
			// type and completion.
			return MonetizationJsonRequestManager.getSessionRequest();
		}
	}

	/**
	 * A caller waiting for the session request in flight.
	 */
	private static class SessionCallback
	{
		final OnTaskCompletedListener listener;
		final SDKResult sdkResult;
		/**
		 * The Integer passed as result to createSession, reported with sdkResult when creation
		 * fails.
		 */
		final Integer actionType;

		SessionCallback(OnTaskCompletedListener listener, SDKResult sdkResult, Integer actionType)
		{
			this.listener = listener;
			this.sdkResult = sdkResult;
			this.actionType = actionType;
		}
	}
}
