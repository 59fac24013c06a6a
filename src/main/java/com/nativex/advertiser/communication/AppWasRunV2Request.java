/*
 * The constructor sets this up as a POST to the AppWasRunV2 path passed through
 * ServerConfig.applyConfiguration. The caller sets the AppId. shouldExecute gates on a context and
 * an id, generateRequest builds the body from the shared Device, and generateResponse supplies the
 * AppWasRunV2Response that parses the reply.
 */
package com.nativex.advertiser.communication;

import com.nativex.advertiser.AdvertiserJsonRequestManager;
import com.nativex.advertiser.AdvertiserSharedData;
import com.nativex.advertiser.DeviceManager;
import com.nativex.common.Request;
import com.nativex.common.Response;
import com.nativex.common.ServerConfig;

/**
 * Reports to the server that the app with the given AppId was run on this device. The reply is
 * parsed by {@link AppWasRunV2Response}.
 */
public class AppWasRunV2Request extends Request {

	/**
	 * -1 means no id has been set; shouldExecute refuses until setAppId gives 0 or more.
	 */
	private int appId = -1;

	public AppWasRunV2Request() {
		setRequestType("AppWasRunV2");
		setHttpAction(Request.HTTP_ACTION.POST);
		setUrl(ServerConfig.applyConfiguration("PublicServices/AdvertiserApiRestV1.svc/AppWasRunV2"));
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	@Override
	public Response generateResponse() {
		return new AppWasRunV2Response();
	}

	@Override
	public void generateRequest() {
		// The Device comes from DeviceManager, so the body carries the identifiers of the one
		// shared instance.
		AdvertiserJsonRequestManager manager = new AdvertiserJsonRequestManager(
				DeviceManager.getDeviceInstance(AdvertiserSharedData.getContext()));
		setRequest(manager.getAppWasRunV2RequestBody(appId));
	}

	/**
	 * Runs only once the advertiser is initialized and an AppId was set.
	 */
	@Override
	public boolean shouldExecute() {
		return AdvertiserSharedData.getContext() != null && appId >= 0;
	}
}
