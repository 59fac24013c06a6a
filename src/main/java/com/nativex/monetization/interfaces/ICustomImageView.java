/*
 * Lets the SDK set an image view's picture by URL or bitmap.
 */
package com.nativex.monetization.interfaces;

import android.graphics.Bitmap;

/**
 * An image view that can load its image from a URL.
 */
public interface ICustomImageView {
	/**
	 * Downloads the image at the url and shows it.
	 */
	public void setImageFromInternet(String url);

	/**
	 * Shows an already decoded bitmap, with no download.
	 */
	public void setImageBitmap(Bitmap bm);

	/**
	 * Clears the image.
	 */
	public void release();
}
