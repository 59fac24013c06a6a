/*
 * Keeps one static current Theme and routes every color, drawable and animation lookup through
 * getTheme(). getTheme() creates the OriginalTheme when none is set and initializes the theme
 * before returning it. Each public lookup therefore triggers initialization on first use and
 * retries it on every later use until it succeeds. setTheme, reset and release change the shared
 * field under the class lock.
 */
package com.nativex.monetization.theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import com.nativex.common.Log;

/**
 * Holds the theme the SDK screens are drawn with. Until setTheme is called, and again after
 * release(), the OriginalTheme is used. The theme is initialized on first use, so its images are
 * loaded only once the SDK has a context.
 */
public class ThemeManager {

	private static Theme theme = null;

	/**
	 * Makes the given theme the current one. The previous theme is released; a null theme brings
	 * back the OriginalTheme.
	 */
	public static synchronized void setTheme(Theme newTheme) {
		// Setting the same instance again does not release it. A theme is released only when
		// another replaces it, or by release().
		if (theme != null && theme != newTheme) {
			theme.release();
		}
		theme = newTheme;
		Log.d("ThemeManager: theme set to " + (newTheme == null ? "default" : newTheme.getClass().getSimpleName()));
	}

	/**
	 * The current theme, initialized.
	 */
	private static synchronized Theme getTheme() {
		if (theme == null) {
			theme = new OriginalTheme();
		}
		if (!theme.isInitialized()) {
			try {
				theme.initialize();
			} catch (Exception e) {
				// e.g. no context yet: the theme is initialized again on the next use
				Log.e("ThemeManager: Exception caught while initializing the theme", e);
			}
		}
		return theme;
	}

	/**
	 * @return the element's color, or Color.TRANSPARENT if the theme has none
	 */
	public static int getColor(ThemeElementTypes type) {
		Integer color = getTheme().getColor(type);
		// A missing color and an explicit Color.TRANSPARENT both come out as 0 here, so a text
		// with no themed color is drawn invisible.
		return color == null ? Color.TRANSPARENT : color;
	}

	/**
	 * Gives a drawable of its own to each caller, so views never share one instance. An element
	 * that the theme styles with a color gets a ColorDrawable of it.
	 * 
	 * @return the element's drawable, or null if the theme has neither a drawable nor a color for it
	 */
	public static Drawable getDrawable(ThemeElementTypes type) {
		Theme current = getTheme();
		Drawable drawable = current.getDrawable(type);
		if (drawable == null) {
			Integer color = current.getColor(type);
			return color == null ? null : new ColorDrawable(color);
		}
		// The theme's shape drawables return a new instance from mutate(); images give a new
		// instance, with a state of its own, through their constant state.
		Drawable copy = drawable.mutate();
		// copy == drawable means mutate() gave back the theme's own instance. If that instance has
		// no constant state, it is returned as is.
		if (copy == drawable && drawable.getConstantState() != null) {
			copy = drawable.getConstantState().newDrawable().mutate();
		}
		return copy;
	}

	/**
	 * @return the element's animation, or null if the theme has none
	 */
	public static Animation getAnimation(ThemeElementTypes type) {
		return getTheme().getAnimation(type);
	}

	/**
	 * Sets the element's drawable, or else its color, as the view's background. The view keeps
	 * its background if the theme has neither.
	 */
	@SuppressWarnings("deprecation")
	public static void setViewBackground(View view, ThemeElementTypes type) {
		if (view == null) {
			return;
		}
		Drawable drawable = getDrawable(type);
		// A color-only element arrives as a ColorDrawable, so even Color.TRANSPARENT replaces the
		// background. Only an element with neither a drawable nor a color leaves the background
		// untouched.
		if (drawable != null) {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Drops the loaded colors and images of the current theme, which stays selected and loads
	 * them again on its next use.
	 */
	public static synchronized void reset() {
		if (theme != null) {
			theme.reset();
		}
	}

	/**
	 * Releases the current theme; the OriginalTheme is used from then on.
	 */
	public static synchronized void release() {
		if (theme != null) {
			theme.release();
			theme = null;
		}
	}
}
