/*
 * Holds one rule violation that Gson reads from the Entity, Message and Type keys of a response,
 * kept in plain fields behind getters and setters.
 */
package com.nativex.common;

import com.google.gson.annotations.SerializedName;

/**
 * A rule of the request that the server found broken, sent back with a response.
 */
public class Violation {

	/**
	 * A key missing from the reply leaves its field null.
	 */
	@SerializedName("Entity")
	private String entity;

	@SerializedName("Message")
	private String message;

	@SerializedName("Type")
	private String type;

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
