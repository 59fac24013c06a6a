/*
 * Holds the AppWasRunV2 reply values, each mapped to the JSON key named in its SerializedName
 * annotation.
 */
package com.nativex.advertiser;

import com.google.gson.annotations.SerializedName;

public class AppWasRunV2ResponseData {

	/**
	 * Boxed Long, so the field stays null when nothing sets it.
	 */
	@SerializedName("AdvertiserSessionId")
	private Long advertiserSessionId;
	
	@SerializedName("W3iDeviceId")
	private Long deviceId;
	
	@SerializedName("MediaBuyConversionUrl")
	private String mediaBuyURL;
	
	public Long getAdvertiserSessionId() {
		return advertiserSessionId;
	}
	public void setAdvertiserSessionId(Long advertiserSessionId) {
		this.advertiserSessionId = advertiserSessionId;
	}
	public Long getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}
	public String getMediaBuyURL() {
		return mediaBuyURL;
	}
	public void setMediaBuyURL(String mediaBuyURL) {
		this.mediaBuyURL = mediaBuyURL;
	}
		
}
