/*
 * Gson writes an instance as the ActionTaken JSON body, using the keys in @SerializedName. The
 * setters fill the private fields, which only Gson reads. IsHacked goes out as a string.
 */
package com.nativex.advertiser;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson body of the ActionTaken request.
 */
public class ActionTakenRequestData {

	@SerializedName("Udids")
	private List<JsonRequestManager.Udid> udids;

	@SerializedName("ActionId")
	private int actionId;

	@SerializedName("IsHacked")
	private String isHacked;

	public void setUdids(List<JsonRequestManager.Udid> udids) {
		this.udids = udids;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public void setIsHacked(String isHacked) {
		this.isHacked = isHacked;
	}
}
