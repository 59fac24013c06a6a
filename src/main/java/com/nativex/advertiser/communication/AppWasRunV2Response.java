/*
 * Turns the body text held by Response into an AppWasRunV2ResponseData with Gson, parsing again on
 * every call. A blank body gives null, and so does a parse failure, which is also logged.
 */
package com.nativex.advertiser.communication;

import com.google.gson.Gson;
import com.nativex.advertiser.AppWasRunV2ResponseData;
import com.nativex.common.Log;
import com.nativex.common.Response;

/**
 * Response of {@link AppWasRunV2Request}; its body is the JSON of {@link AppWasRunV2ResponseData}.
 */
public class AppWasRunV2Response extends Response {

	/**
	 * @return the parsed body, or null when the body is missing or is not valid JSON.
	 */
	public AppWasRunV2ResponseData getResponseObject() {
		String body = getResponse();
		if (body == null || body.trim().length() == 0) {
			return null;
		}
		try {
			// Fields absent from the JSON keep their default values in the result.
			return new Gson().fromJson(body, AppWasRunV2ResponseData.class);
		} catch (Exception e) {
			Log.e("AppWasRunV2Response: the response body could not be parsed", e);
			return null;
		}
	}
}
