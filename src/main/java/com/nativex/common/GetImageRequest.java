/*
 * Pairs a GET request with a response that keeps a Bitmap instead of text. The constructor passes
 * the URL with a null body, generateRequest adds none, and shouldExecute refuses a null URL.
 * GetImageResponse overrides setResponse(InputStream) to decode the stream directly, so the
 * response holds the decoded bitmap rather than the bytes.
 */
package com.nativex.common;

import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * GET request for an image. HTTPServiceManager runs it through its redirect-following path, and
 * its response decodes the body into a Bitmap while the stream is still open.
 */
public class GetImageRequest extends Request {

	public GetImageRequest(String url) {
		super(url, null, "GetImage", HTTP_ACTION.GET);
	}

	@Override
	public Response generateResponse() {
		return new GetImageResponse();
	}

	/**
	 * An image request has no body.
	 */
	@Override
	public void generateRequest() {
	}

	@Override
	public boolean shouldExecute() {
		return getUrl() != null;
	}

	/**
	 * Response of a {@link GetImageRequest}: the body is decoded into a Bitmap instead of being
	 * read as text. The bitmap is null when the body is missing or is not an image.
	 */
	public static class GetImageResponse extends Response {

		private Bitmap bitmap = null;

		public GetImageResponse() {
			setResponseType(TYPE.OTHER);
		}

		@Override
		public void setResponse(InputStream response) {
			if (response == null) {
				// A null stream also clears any earlier bitmap.
				bitmap = null;
				return;
			}
			try {
				// decodeStream returns null, rather than throwing, for data it cannot decode, so
				// the catch covers only other failures.
				bitmap = BitmapFactory.decodeStream(response);
			} catch (Exception e) {
				Log.e("GetImageRequest: could not decode the image from " + getUrl(), e);
				bitmap = null;
			}
		}

		public Bitmap getBitmap() {
			return bitmap;
		}
	}
}
