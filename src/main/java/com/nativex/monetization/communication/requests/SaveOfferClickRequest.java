/*
 * Builds the POST request that records a click on one offer. A caller stores the offer with
 * setOffer first. shouldExecute then checks that a session exists and an offer is set.
 * generateRequest marks that offer as the selected one in OfferManager and builds the JSON body
 * from it, and generateResponse supplies the SaveOfferClickResponse that will parse the reply.
 */
package com.nativex.monetization.communication.requests;

import com.nativex.common.Request;
import com.nativex.common.Response;
import com.nativex.common.ServerConfig;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.communication.responses.SaveOfferClickResponse;
import com.nativex.monetization.manager.MonetizationJsonRequestManager;
import com.nativex.monetization.manager.OfferManager;
import com.nativex.monetization.manager.SessionManager;

public class SaveOfferClickRequest extends Request
{
	private OfferBasic		offer;

	public SaveOfferClickRequest() 
	{
		setRequestType("SaveOfferClick");
        setHttpAction(Request.HTTP_ACTION.POST);
        setUrl(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Device/Offer/Click/Put"));
	}

	@Override
	public Response generateResponse() 
	{
		return new SaveOfferClickResponse();
	}

	@Override
	public void generateRequest() 
	{
		// The selected offer is recorded as a side effect each time the body is built, before the
		// body itself exists.
		OfferManager.getInstance().setSelectedOffer(this.offer);
		setRequest(MonetizationJsonRequestManager.getSaveOfferClickRequest(this.offer));
	}	
	
	public void setOffer(OfferBasic offer)
	{
		this.offer = offer;
	}
	
	@Override
	public boolean shouldExecute()
	{
		// Both conditions must hold; a missing session or a missing offer stops the request before
		// generateRequest is reached.
		if (!SessionManager.hasSession() || offer == null)
		{
			return false;
		}
		
		return true;
	}

}
