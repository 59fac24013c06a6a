/*
 * Declares a separate Response subclass for SaveOfferClick replies; it adds no fields, and its
 * constructor only calls super.
 */
package com.nativex.monetization.communication.responses;

import com.nativex.common.Response;

/**
 * The reply to a SaveOfferClick request. The body is kept as text; ServerResponseHandler parses
 * it into SaveOfferClickResponseData.
 */
public class SaveOfferClickResponse extends Response
{
	public SaveOfferClickResponse()
	{
		super();
	}
}
