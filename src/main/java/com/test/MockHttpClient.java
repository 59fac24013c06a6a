/*
 * An abstract HttpClient whose every execute overload ends in the single abstract
 * execute(HttpUriRequest), either directly or through the target form. The response-handler forms
 * pass that reply to the handler and return its result. It keeps one parameter object for its
 * lifetime and has no connection manager.
 */
package com.test;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * An HttpClient for tests that answers requests in code instead of over the network. A test
 * subclasses it and implements execute(HttpUriRequest); every other execute form is routed there.
 * It holds no connections, so getConnectionManager() returns null and releasing it closes nothing.
 */
@SuppressWarnings("deprecation")
public abstract class MockHttpClient implements HttpClient {

	/**
	 * Created once per client, so changes made through getParams() persist across requests.
	 */
	private final HttpParams params = new BasicHttpParams();

	/**
	 * Answers one request. Implementations build the reply, usually a {@link MockHttpResponse}.
	 */
	@Override
	public abstract HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException;

	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException, ClientProtocolException {
		// The context is ignored, so the answer depends on the request alone.
		return execute(request);
	}

	/**
	 * Only requests that carry their own URI can be answered, so a plain HttpRequest is rejected.
	 */
	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException, ClientProtocolException {
		// The target host is ignored, so only the URI inside the request decides the answer; any
		// other request type fails with ClientProtocolException.
		if (request instanceof HttpUriRequest) {
			return execute((HttpUriRequest) request);
		}
		throw new ClientProtocolException("MockHttpClient only answers HttpUriRequest objects.");
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException, ClientProtocolException {
		// The context is dropped, so this form follows the same rules as the two-argument form.
		return execute(target, request);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
		// The handler's result or exception goes straight to the caller; the response is not
		// closed or consumed here.
		return responseHandler.handleResponse(execute(request));
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException, ClientProtocolException {
		return responseHandler.handleResponse(execute(request, context));
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
		return responseHandler.handleResponse(execute(target, request));
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException, ClientProtocolException {
		return responseHandler.handleResponse(execute(target, request, context));
	}

	@Override
	public HttpParams getParams() {
		return params;
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		return null;
	}
}
