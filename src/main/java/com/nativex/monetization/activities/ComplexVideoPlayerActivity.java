package com.nativex.monetization.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.nativex.common.Log;
import com.nativex.common.OnTaskCompletedListener;
import com.nativex.monetization.business.Balance;
import com.nativex.monetization.business.CTAOffer;
import com.nativex.monetization.communication.HttpRedirectResolver;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.custom.views.ComplexVideoPlayerLayout;
import com.nativex.monetization.dialogs.custom.CTADialog;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.CurrencyListenerV1;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnGetCTAOffersCompletedListener;
import com.nativex.monetization.manager.ActivityManager;
import com.nativex.monetization.manager.DensityManager;
import com.nativex.monetization.manager.MonetizationSharedDataManager;
import com.nativex.monetization.manager.SDKResultManager;
import com.nativex.monetization.manager.SessionManager;
import com.nativex.monetization.theme.ThemeManager;
import com.nativex.monetization.ui.DeviceScreenSize;
import com.nativex.monetization.util.Unbinder;

import java.util.List;

/**
 * A custom activity that plays a video offer and shows CTA offers after it finishes.
 *
 */
public class ComplexVideoPlayerActivity extends Activity 
{
	private ComplexVideoPlayerLayout video = null;
	private String videoUrl = null;
	private String actionUrl = null;
	private long parentOfferId;
	private CTADialog ctaDialog;
	private List<CTAOffer> ctaOffers;
	private boolean isActionTaken = false;
	private boolean isBalanceRedeemed = false;
	// variables to hold the redeemed balance name and amount, in order for them
	// to be added to the CTA message
	private String redeemedBalanceName;
	private String redeemedBalanceAmount;
	// boolean to flag explicitly that the url redirect has been
	// executed, and it is safe to start playing the video
	private boolean urlRedirectExecuted = false;
	
	private String selectedCurrencyId = null;
	
	private Integer actionType = SDKResult.TYPE_INVALID;//placement type; for some placements the actionCompleted callback is fired on destroy.
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		SDKResultManager.setComplexVideoOpen(true);
		super.onCreate( savedInstanceState );
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
		DeviceScreenSize screenSize = DensityManager.getDeviceScreenSize(this);
		
		MonetizationSharedDataManager.checkTheme();
		
		video = new ComplexVideoPlayerLayout(this, screenSize);
		setContentView(video);
		videoUrl = getIntent().getStringExtra("VideoURL");
		actionUrl = getIntent().getStringExtra("ActionURL");
		// Defaults to 0 when the extra is absent, and CTA offer clicks are only sent when this is
		// above 0.
		parentOfferId = getIntent().getLongExtra("ParentOfferId", 0);
		selectedCurrencyId = getIntent().getStringExtra("CurencyId");
		// The "IsFeatured" extra carries the placement type that onDestroy checks.
		actionType = getIntent().getIntExtra("IsFeatured", SDKResult.TYPE_INVALID);
		SDKResultManager.cancelCallback(actionType);
		
		// Playback starts only after the redirect resolves, and the resolved URL replaces
		// videoUrl. Exceptions are logged so a failed start does not crash the activity.
		HttpRedirectResolver task = new HttpRedirectResolver("Opera/9.80 (Linux; en) Presto/2.7.81 Version/11.00", new OnTaskCompletedListener(){
			@Override
			public void onTaskCompleted(String response) {
				try {
					videoUrl = response;
					urlRedirectExecuted = true;
					video.setVideoSource( videoUrl );
					video.start();
				} catch (Exception ex) {
					Log.d("ComplexVideoPlayerActivity: Unexpected exception caught in startComplexVideoOffer() onTaskCompleted()");
					ex.printStackTrace();
				}
			}
		});
		
		task.execute(Uri.parse(videoUrl));
		Log.d("ComplexVideoPlayerActivity: VideoURL = " + videoUrl + ", ActionURL = " + actionUrl );

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MonetizationSharedDataManager.setContext(ComplexVideoPlayerActivity.this.getApplicationContext());
		ServerRequestManager.getInstance().createSession();
		// Once a CTA dialog exists, resuming does not reattach listeners or restart playback.
		if (this.ctaDialog == null)
		{
			video.setOnCompletionListener(onVideoFinished);
			video.setOnCloseListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View view) {
	    			finish();
	    		}
	    	});

			if (urlRedirectExecuted) {
				video.setVideoSource( videoUrl );
				video.start();
			}
		}
	}
	
	@Override
    protected void onPause() {
    	super.onPause();
    	// The session ends on pause and is created again in onResume.
    	SessionManager.endSession();
    }
	
	// disable back button for this activity
	@Override
    public void onBackPressed(){
        // Back is ignored, so only the close button or the CTA close button ends this activity.
        return;
    }
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		closeCTADialog();
		video.release();
		Unbinder.unbindReferences(video);
		SessionManager.createSession();
		SDKResultManager.setComplexVideoOpen(false);
		ThemeManager.reset();
		// Only these placement types get the action-completed callback when the activity is
		// destroyed; other types get nothing here.
		if (actionType == SDKResult.TYPE_FEATURED_BANNER || 
				actionType == SDKResult.TYPE_FEATURED_INTERSTITIAL || 
				actionType == SDKResult.TYPE_FEATURED_ALERT ||
				actionType == SDKResult.TYPE_NON_REWARD_BANNER ||
				actionType == SDKResult.TYPE_NON_REWARD_FEATURED_ALERT ||
				actionType == SDKResult.TYPE_INTERSTITIAL)
		{
			SDKResultManager.actionCompleteStandardDelay(actionType, true);			
		}
	}
	
	private void closeCTADialog() {
		if (ctaDialog != null) {
			ctaDialog.dismiss();
			ctaDialog = null;
		}
	}
	
	/**
	 * Event Handler for the Action Track Response (i.e. marked as being completed)
	 */
	private OnTaskCompletedListener onActionTakenResponse = new OnTaskCompletedListener(){
		@Override
		public void onTaskCompleted(String response) {
			// A null response leaves isActionTaken false, so the next video completion sends
			// actionTaken again.
			if (response != null) {
				isActionTaken = true;
				ServerRequestManager.getInstance().getDeviceBalance(ComplexVideoPlayerActivity.this, onRedeemCurrencyResponse, null, false);
			}
		}
	};
	
	/**
	 * Event Handler that will be triggered when the user clicks the Close CTA button
	 */
	private View.OnClickListener onCTADialogClosed = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			finish();
		}
	};
	
	/**
	 * Event Handler that will be triggered when the video finishes playing
	 */
	private ComplexVideoPlayerLayout.OnVideoCompleted onVideoFinished = new ComplexVideoPlayerLayout.OnVideoCompleted()
    {
		@Override
        public void videoCompleted( MediaPlayer mp, boolean error ) {
			Log.d("ComplexVideoPlayerActivity: in OnCompletionListener()");

            // If playback ends with an error, the activity closes without showing any CTA offers.
            if(noErrorCheck(error)) {
				Log.d("ComplexVideoPlayerActivity: Action taken -> " + actionUrl);
				
				ComplexVideoPlayerActivity.this.ctaDialog = new CTADialog(ComplexVideoPlayerActivity.this);
				if (ctaOffers == null)
				{
					ServerRequestManager.getInstance().getCTAOffers(parentOfferId, onGetCTAOffersResponse);
					ComplexVideoPlayerActivity.this.ctaDialog.startProgress();
				}
				else
				{
					ComplexVideoPlayerActivity.this.ctaDialog.addOffers(ctaOffers);
				}
				
				// The action is tracked once per activity. On later completions the balance
				// already stored by onRedeemCurrencyResponse is shown right away.
				if (!isActionTaken)
				{
					ServerRequestManager.getInstance().actionTaken(actionUrl, ComplexVideoPlayerActivity.this, onActionTakenResponse);
				}
				else
				{
					// if the balance is already set, call the method on the
					// CTA dialog straight away
					if (isBalanceRedeemed && redeemedBalanceAmount != null && redeemedBalanceName != null) {
						ComplexVideoPlayerActivity.this.ctaDialog.setRedeemedBalance(redeemedBalanceName, redeemedBalanceAmount);
					}
				}
				
				ComplexVideoPlayerActivity.this.ctaDialog.setOnOfferClickedListener(onCTAOfferClicked);
				ComplexVideoPlayerActivity.this.ctaDialog.setOnCloseListener(onCTADialogClosed);
				ComplexVideoPlayerActivity.this.ctaDialog.show();
			}
			else
				finish();
        }
		
	    private boolean noErrorCheck( boolean error ) {
	        return !error;
	    }
    };

	/**
	 * Event Handler the currency redemption completes
	 */
	private CurrencyListenerV2 onRedeemCurrencyResponse = new CurrencyListenerV2() {

		@Override
		public void onRedeem(String transactionId, List<Balance> balances) {
			isBalanceRedeemed = true;

			CurrencyListenerBase currencyListener = MonetizationSharedDataManager.getCurrencyListener();

			if (currencyListener != null) {
				// The app's listener is chosen by version, and only V2 receives the transaction
				// id.
				if (currencyListener instanceof CurrencyListenerV2) {
					((CurrencyListenerV2) currencyListener).onRedeem(transactionId, balances);
				}
				else if (currencyListener instanceof CurrencyListenerV1) {
					((CurrencyListenerV1) currencyListener).onRedeem(balances);
				}
			}
			
			// Balance name and amount are only captured while a dialog exists.
			if (ctaDialog != null) {

				if (balances != null && balances.size() > 0) {
					
					Log.d("ComplexVideoPlayerActivity: Selected Currency ID = " + selectedCurrencyId);
					
					for (Balance selectedBalance : balances) {
						
						// Only the balance matching the CurencyId extra is kept. If that extra is
						// missing, nothing matches and the dialog shows no balance.
						if (selectedBalance.getId().equals(selectedCurrencyId))
						{
							redeemedBalanceName = selectedBalance.getDisplayName();
							redeemedBalanceAmount = selectedBalance.getAmount();
							ctaDialog.setRedeemedBalance(redeemedBalanceName, redeemedBalanceAmount);			
						}
					}
				}
			}
		}
		
	};

	/**
	 * Event Handler the user has clicked on a CTA offer and the response has returned.
	 * Turns the loading signal off and opens the market with the returned url.
	 */
	private OnTaskCompletedListener onCTAOffersClickResponse = new OnTaskCompletedListener(){
		@Override
		public void onTaskCompleted(String response) {
			if (ctaDialog != null)
				ctaDialog.stopProgress();
			
			// A null response only clears the spinner; the market is not opened.
			if (response != null)
				new ActivityManager().moveToMarket(ComplexVideoPlayerActivity.this, response, null);
		}
	};
	
	/**
	 * Event Handler for the list of CTA offers supplied by the server.
	 * A replay offer is added to the list.
	 */
	private OnGetCTAOffersCompletedListener onGetCTAOffersResponse = new OnGetCTAOffersCompletedListener() {
		@Override
		public void onCompletion(boolean success, List<CTAOffer> offerList) {
			CTAOffer replayOffer = new CTAOffer();
			replayOffer.setDisplayName("Replay");
			replayOffer.setShortMessage("Replay the video");
			replayOffer.setSmallIconUrl("http://www.cdn.example/images_2011/ap-new/replay.png");
			// This id must stay negative, because onCTAOfferClicked treats any id below zero as a
			// replay.
			replayOffer.setOfferId(-1);
			
			if (success)
			{
				if (offerList != null && offerList.size() > 0)
				{
					// The replay entry is appended last to the server list, and the same list is
					// cached so later completions reuse it without another request.
					offerList.add(replayOffer);
					ctaOffers = offerList;
					
					if (ctaDialog != null)
					{
						ctaDialog.addOffers(ctaOffers);
					}
				}
			}
			else if (ctaDialog != null)
			{
				ctaDialog.addOffer(replayOffer);
			}
			
			// The dialog is gone once the user closed it and the activity was destroyed.
			if (ctaDialog != null)
				ctaDialog.stopProgress();
		}
		
	};
	
	/**
	 * Event Handler for when the user clicks on one of the CTA offer icons
	 */
	private CTADialog.OnOfferClickedListener onCTAOfferClicked = new CTADialog.OnOfferClickedListener() {
		@Override
		public void onClick(CTAOffer ctaOffer) {
			
			//Handle the replay case.
			if (ctaOffer.getOfferId() < 0)
			{
				video.replay();
				ctaDialog.dismiss();
				ctaDialog = null;
			}
			else if (parentOfferId > 0)
			{
				ctaOffer.setParentOfferId(parentOfferId);
				// The clicked offer is removed from both the cache and the dialog so it cannot be
				// clicked again, including after a replay. The progress spinner stays on until
				// onCTAOffersClickResponse stops it.
				ctaOffers.remove(ctaOffer);
				ctaDialog.removeOffer(ctaOffer);
				ctaDialog.startProgress();
				ServerRequestManager.getInstance().ctaOfferClick(ctaOffer, onCTAOffersClickResponse);
			}
		}
	};

}
