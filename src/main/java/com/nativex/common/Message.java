/*
 * Holds one server message that Gson fills from the DisplayName, DisplayText and ReferenceName
 * keys of a response; the getters return the name and text to show.
 */
package com.nativex.common;

import com.google.gson.annotations.SerializedName;

/**
 * A message sent by the server with a response, meant to be shown to the user.
 */
public class Message {

	/**
	 * The SerializedName keys must match the server's JSON exactly, case included; a key absent
	 * from the reply leaves its field null.
	 */
	@SerializedName("DisplayName")
	private String displayName;

	@SerializedName("DisplayText")
	private String displayText;

	@SerializedName("ReferenceName")
	private String referenceName;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public void setReferenceName(String referenceName) {
		this.referenceName = referenceName;
	}
}
