package com.nativex.common;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Executes {@link Request}s over HTTP.
 */
public interface IHTTPServiceManager {

	/**
	 * Executes the request and returns its response.
	 */
	public Response execute(Request request) throws ClientProtocolException, IOException;

	/**
	 * Releases the resources held by the manager.
	 */
	public void release();
}
