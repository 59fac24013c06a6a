/*
 * Collects an asset path per theme element in a map and turns the paths into drawables when
 * initialize() runs, then hands on to Theme.initialize(). Subclasses call addFilename first and
 * initialize() last. release() empties the map along with the theme's state, so a later
 * initialize() loads nothing unless the paths are registered again. Both lifecycle methods are
 * synchronized on the theme, so a load and a release never interleave.
 */
package com.nativex.monetization.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nativex.common.Log;
import com.nativex.monetization.manager.ImageService;
import com.nativex.monetization.manager.MonetizationSharedDataManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * A theme whose images are files in the application's assets folder. Subclasses register a file
 * per element with addFilename before calling initialize(), which loads every registered file
 * into the theme's drawables. Loading needs MonetizationSharedDataManager to hold a context.
 */
public abstract class ThemeFromAssets extends Theme {

	// asset path per element; registering an element again replaces its earlier path
	private final Map<ThemeElementTypes, String> filenames = new EnumMap<ThemeElementTypes, String>(ThemeElementTypes.class);

	/**
	 * Registers the image of an element.
	 * @param elementType the element the image is for
	 * @param path the file's path inside the assets folder, used as given
	 */
	public void addFilename(ThemeElementTypes elementType, String path) {
		filenames.put(elementType, path);
	}

	/**
	 * Loads every registered file and marks the theme initialized. A file that cannot be loaded
	 * leaves its element without a drawable.
	 */
	@Override
	public synchronized void initialize() {
		Context context = MonetizationSharedDataManager.getContext();
		if (context == null) {
			Log.e("ThemeFromAssets: no context, the theme images are not loaded");
		} else {
			ImageService imageService = new ImageService();
			// An EnumMap iterates in the declaration order of ThemeElementTypes, so the files load
			// in that order. A path shared by several elements is loaded once per element.
			for (Map.Entry<ThemeElementTypes, String> entry : filenames.entrySet()) {
				Drawable drawable = imageService.loadDrawableFromAssets(context, entry.getValue());
				if (drawable != null) {
					setDrawable(entry.getKey(), drawable);
				} else {
					Log.e("ThemeFromAssets: could not load " + entry.getValue() + " for " + entry.getKey());
				}
			}
		}
		super.initialize();
	}

	/**
	 * Also forgets the registered files; initialize() registers them again.
	 */
	@Override
	public synchronized void release() {
		super.release();
		filenames.clear();
	}
}
