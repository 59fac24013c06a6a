/*
 * Posts a Session/End call whose JSON body is built from the stored id only when generateRequest
 * runs, and which declines through shouldExecute to run until an id has been set.
 */
package com.nativex.monetization.communication.requests;

import com.nativex.common.Request;
import com.nativex.common.Response;
import com.nativex.common.ServerConfig;
import com.nativex.monetization.manager.MonetizationJsonRequestManager;

/**
 * Ends a session on the server. The session id is given when the request is made, because the
 * local session is cleared at once and a new one may exist by the time this runs. BaseAsyncTask
 * sends it even after the running requests were cancelled.
 */
public class EndSessionRequest extends Request
{
	/**
	 * A boxed Long, so null can mark an id that was never set; setSessionId autoboxes the
	 * primitive it receives.
	 */
	private Long sessionId = null;

	public EndSessionRequest()
	{
		setRequestType("EndSession");
		setHttpAction(Request.HTTP_ACTION.POST);
		setUrl(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Session/End"));
	}

	@Override
	public Response generateResponse()
	{
		return new Response();
	}

	@Override
	public void generateRequest()
	{
		// Called when the request is sent, so the body carries the id given at creation even if a
		// newer session exists by then.
		setRequest(MonetizationJsonRequestManager.getEndSessionRequest(sessionId));
	}

	public void setSessionId(long sessionId)
	{
		this.sessionId = sessionId;
	}

	@Override
	public boolean shouldExecute()
	{
		// Skipped when no session id was given.
		return sessionId != null;
	}
}
