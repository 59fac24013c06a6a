/*
 * Holds the outcome of a request: status code, status text, URL and a body read from an
 * InputStream into a String. Both constructors set the type to STRING, so setResponse converts the
 * stream at once. A subclass can call setResponseType with OTHER first, and setResponse then
 * leaves the body unchanged.
 */
package com.nativex.common;

import java.io.InputStream;
import java.util.Scanner;

public class Response {

	private int statusCode;
	private String response;
	private String url;
	private TYPE responseType;
	/**
	 * Kept by the no-argument constructor until setStatus is called.
	 */
	private String status = "Unknown";

	protected enum TYPE {
		STRING,
		OTHER;
	}

	public Response() {
		responseType = TYPE.STRING;
	}

	public Response(int statusCode, String status, InputStream response) {
		responseType = TYPE.STRING;
		this.statusCode = statusCode;
		this.status = status;
		setResponse(response);
	}

	public String getResponse() {
		return response;
	}

	// Joins all lines of the stream without line separators.
	private String convertInputStreamToString(InputStream iStream) {
		if (iStream == null) {
			return null;
		}
		// A non-null but empty stream gives "" rather than null.
		String responseString = "";
		Scanner sc = new Scanner(iStream);
		while (sc.hasNext()) {
			responseString += sc.nextLine();
		}
		sc.close();
		return responseString;
	}

	public void setResponse(InputStream response) {
		if (responseType == TYPE.STRING) {
			this.response = convertInputStreamToString(response);
		}
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	protected void setResponseType(TYPE t) {
		responseType = t;
	}

	protected TYPE getResponseType() {
		return responseType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
