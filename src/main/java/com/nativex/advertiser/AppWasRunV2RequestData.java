/*
 * Setters fill the fields and Gson writes them under the @SerializedName keys. IsHacked and
 * IsFirstRun are JSON booleans here, not strings as in the AppWasRun body.
 */
package com.nativex.advertiser;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Gson body of the AppWasRunV2 request. Inputs holds the install referrer's parameters and is
 * left out of the JSON when none are stored.
 */
public class AppWasRunV2RequestData {

	@SerializedName("Udids")
	private List<JsonRequestManager.Udid> udids;

	@SerializedName("AppId")
	private int appId;

	@SerializedName("IsHacked")
	private boolean isHacked;

	@SerializedName("IsFirstRun")
	private boolean isFirstRun;

	/**
	 * Gson leaves null fields out by default, so a null map drops Inputs from the body, while an
	 * empty map would still be written as {}.
	 */
	@SerializedName("Inputs")
	private Map<String, String> inputs;

	public void setUdids(List<JsonRequestManager.Udid> udids) {
		this.udids = udids;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setIsHacked(boolean isHacked) {
		this.isHacked = isHacked;
	}

	public void setIsFirstRun(boolean isFirstRun) {
		this.isFirstRun = isFirstRun;
	}

	public void setInputs(Map<String, String> inputs) {
		this.inputs = inputs;
	}
}
