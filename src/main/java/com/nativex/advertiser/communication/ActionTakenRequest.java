/*
 * The constructor sets this up as a POST to the ActionTaken path passed through
 * ServerConfig.applyConfiguration. The caller sets the ActionId. shouldExecute gates on a context
 * and an id, generateRequest builds the JSON body from the shared Device, and generateResponse
 * gives a plain Response that holds the reply text.
 */
package com.nativex.advertiser.communication;

import com.nativex.advertiser.AdvertiserJsonRequestManager;
import com.nativex.advertiser.AdvertiserSharedData;
import com.nativex.advertiser.DeviceManager;
import com.nativex.common.Request;
import com.nativex.common.Response;
import com.nativex.common.ServerConfig;

/**
 * Reports to the server that the action with the given ActionId was taken on this device. The
 * server puts "SUCCESS" in the body when it accepted it.
 */
public class ActionTakenRequest extends Request {

	/**
	 * -1 means no id has been set; shouldExecute refuses until setActionId gives 0 or more.
	 */
	private int actionId = -1;

	public ActionTakenRequest() {
		setRequestType("ActionTaken");
		setHttpAction(Request.HTTP_ACTION.POST);
		setUrl(ServerConfig.applyConfiguration("PublicServices/AdvertiserApiRestV1.svc/ActionTaken"));
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	@Override
	public Response generateResponse() {
		return new Response();
	}

	@Override
	public void generateRequest() {
		// The Device comes from DeviceManager, so the body carries the shared instance's
		// identifiers, built from the advertiser's stored context on first use.
		AdvertiserJsonRequestManager manager = new AdvertiserJsonRequestManager(
				DeviceManager.getDeviceInstance(AdvertiserSharedData.getContext()));
		setRequest(manager.getActionTakenRequestBody(actionId));
	}

	/**
	 * Runs only once the advertiser is initialized and an ActionId was set.
	 */
	@Override
	public boolean shouldExecute() {
		return AdvertiserSharedData.getContext() != null && actionId >= 0;
	}
}
