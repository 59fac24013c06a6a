/*
 * Opens a file from the application's assets, decodes it into a bitmap and wraps it in a drawable
 * sized for the device's screen density. Every failure is logged and returns null: a null input, a
 * missing file, a stream that does not decode, or any exception. The stream is always closed
 * before the method returns.
 */
package com.nativex.monetization.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nativex.common.Log;

import java.io.InputStream;

/**
 * Loads images that ship in the application's assets folder.
 */
public class ImageService {

	/**
	 * Decodes an image from the application's assets.
	 * 
	 * @param context
	 *            any context of the application
	 * @param fileName
	 *            path of the file inside the assets folder, e.g. "logo.png" or
	 *            "Themes/DarkTheme/line.png"
	 * @return the image as a BitmapDrawable for the screen density, or null if the file is
	 *         missing or is not an image
	 */
	public Drawable loadDrawableFromAssets(Context context, String fileName) {
		if (context == null || fileName == null) {
			Log.e("ImageService: no context or file name to load an asset image");
			return null;
		}
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			// BitmapFactory.decodeStream returns null rather than throwing when the bytes are not
			// a decodable image, so that case is checked separately from the catch below.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				Log.e("ImageService: " + fileName + " is not an image");
				return null;
			}
			// Files in assets are not compiled by aapt, so a .9.png carries no nine-patch data and
			// is shown as a plain bitmap stretched to its bounds.
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			Log.e("ImageService: could not load the asset " + fileName, e);
			return null;
		} finally {
			// The stream is null when open() itself threw, so there is nothing to close.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// nothing left to release
				}
			}
		}
	}
}
