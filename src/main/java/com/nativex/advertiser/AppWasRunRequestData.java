/*
 * Setters fill the fields and Gson writes them under the @SerializedName keys; there are no
 * getters. Unlike the V2 body, IsHacked here is a string and the first-run flag goes out as
 * FirstRun.
 */
package com.nativex.advertiser;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson body of the AppWasRun request.
 */
public class AppWasRunRequestData {

	@SerializedName("Udids")
	private List<JsonRequestManager.Udid> udids;

	@SerializedName("AppId")
	private int appId;

	@SerializedName("IsHacked")
	private String isHacked;

	@SerializedName("FirstRun")
	private boolean firstRun;

	public void setUdids(List<JsonRequestManager.Udid> udids) {
		this.udids = udids;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setIsHacked(String isHacked) {
		this.isHacked = isHacked;
	}

	public void setFirstRun(boolean firstRun) {
		this.firstRun = firstRun;
	}
}
