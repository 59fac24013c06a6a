/*
 * Declares a separate Response type for GetCTAOffers replies; it adds no fields or behaviour of
 * its own.
 */
package com.nativex.monetization.communication.responses;

import com.nativex.common.Response;

/**
 * The reply to a GetCTAOffers request. The body is kept as text; ServerResponseHandler parses it
 * into GetCTAOffersResponseData.
 */
public class GetCTAOffersResponse extends Response
{
	public GetCTAOffersResponse()
	{
		super();
	}
}
