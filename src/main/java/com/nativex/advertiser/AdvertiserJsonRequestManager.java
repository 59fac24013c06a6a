package com.nativex.advertiser;

import com.google.gson.Gson;
import com.nativex.common.Log;

import java.util.Map;

/**
 * Request manager for the {@link AdvertiserSDK} module. Clients should not call this class directly.
 */
public class AdvertiserJsonRequestManager extends JsonRequestManager
{
	 /**
	  * The SharedPreferenceManager instance used to store the state of the Advertiser.
	  */
	 SharedPreferenceManager spm;
	 

	/**
	 * Builds its own SharedPreferenceManager. The second constructor lets a caller supply one
	 * instead.
	 */
	public AdvertiserJsonRequestManager(Device device) {
		super(device);
		spm = new SharedPreferenceManager();
	}
	
	public AdvertiserJsonRequestManager(Device device, SharedPreferenceManager spm) {
		super(device);
		this.spm = spm;
	}

	/**
     * Generates and returns JSON data set formatted as a string.
	 *
	 * @param	appId	The AppId to put in the JSON payload.
	 * @return the JSON data set for the AppWasRun request payload.
	 */
	public String getAppWasRunRequestBody(int appId)
	{
		// Any failure while building the payload is logged and becomes a null return, so callers
		// must check for null rather than catch exceptions.
		try
		{
			Device device = DeviceManager.getDeviceInstance(AdvertiserSharedData.getContext());
			
			AppWasRunRequestData request = new AppWasRunRequestData();
			request.setUdids(generateUdidJsonCollection());
			request.setAppId(appId);
			request.setIsHacked(device.isHackedAsString());
			// The first-run flag is read through spm. The request managers write false to the
			// FirstRun preference after a successful response.
			request.setFirstRun(spm.isFirstRun());
			
			return new Gson().toJson(request);
		}
		catch(Exception ex)
		{
			Log.d("AdvertiserJsonRequestManager: Unexpected exception caught in getAppWasRunRequestBody().");
			ex.printStackTrace();
		};
		return null;
	}
	
	public String getAppWasRunV2RequestBody(int appId)
	{
		try
		{			
			Device device = DeviceManager.getDeviceInstance(AdvertiserSharedData.getContext());
			
			Map<String, String> androidMarketInputs = ReferralReceiver.retrieveReferralParams(AdvertiserSharedData.getContext());
			
			AppWasRunV2RequestData request = new AppWasRunV2RequestData();
			request.setUdids(generateUdidJsonCollection());
			request.setAppId(appId);
			// Unlike the v1 body, the hacked flag here is the raw value rather than its string
			// form.
			request.setIsHacked(device.isHacked());
			request.setIsFirstRun(spm.isFirstRun());

			// Referral parameters are optional. When none are stored, the inputs field is left
			// unset.
			if (androidMarketInputs != null)
				request.setInputs(androidMarketInputs);
			
			return new Gson().toJson(request);
		}
		catch(Exception ex)
		{
			Log.d("AdvertiserJsonRequestManager: Unexpected exception caught in getAppWasRunV2RequestBody().");
			ex.printStackTrace();
		};
		return null;
	}
	/**
     * Generates and returns JSON data set formatted as a string.
	 *
	 * @param	actionId	The ActionId to put in the JSON payload.
	 * @return the JSON data set for the ActionTaken request payload.
	 */
	public String getActionTakenRequestBody(int actionId)
	{
		try
		{
			Device device = DeviceManager.getDeviceInstance(AdvertiserSharedData.getContext());
			
			ActionTakenRequestData request = new ActionTakenRequestData();
			request.setUdids(generateUdidJsonCollection());
			request.setActionId(actionId);
			request.setIsHacked(device.isHackedAsString());
			
			return new Gson().toJson(request);
		}
		catch(Exception ex)
		{
			Log.d("AdvertiserJsonRequestManager: Unexpected exception caught in getActionTakenBody().");
			ex.printStackTrace();
		}
		return null;
	}
}
