/*
 * Builds a fixed 200 OK HTTP/1.1 response that carries a UTF-8 JSON text body.
 */
package com.test;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * A 200 OK reply whose body is the given text, sent as UTF-8 JSON. Used by {@link MockHttpClient}
 * subclasses to answer requests without a server.
 */
public class MockHttpResponse extends BasicHttpResponse {

	/**
	 * @param body the reply body, e.g. a Gson-serialized response object; null is sent as empty
	 */
	public MockHttpResponse(String body) {
		super(HttpVersion.HTTP_1_1, HttpStatus.SC_OK, "OK");
		StringEntity entity;
		try {
			// A null body becomes an empty entity of length zero.
			entity = new StringEntity(body == null ? "" : body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
		// The JSON type is set on both the entity and the message headers, so a reader that checks
		// either one sees it.
		entity.setContentType("application/json; charset=UTF-8");
		setEntity(entity);
		setHeader("Content-Type", "application/json; charset=UTF-8");
	}
}
