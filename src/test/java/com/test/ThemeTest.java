/*
 * Checks theme switching through the test app's theme menu and button, and the rules of
 * ThemeManager's static getters. The offer list background color serves as a marker of which theme
 * is loaded. The second test also covers the fallbacks for elements styled only by an image or
 * only by a color, and what reset and release do to the current theme.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nativex.monetization.theme.DarkTheme;
import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

/** Job 23 (Change Theme) and ThemeManager's rules. */
public class ThemeTest extends AppTestBase {

	/**
	 * List background of the default theme, used to tell which theme is loaded.
	 */
	private static final int ORIGINAL_LIST = Color.rgb(247, 249, 251);
	/**
	 * List background of the dark theme.
	 */
	private static final int DARK_LIST = Color.rgb(21, 23, 23);

	private static int listBackground() {
		return ThemeManager.getColor(ThemeElementTypes.OFFERWALL_OFFERLIST_BACKGROUND);
	}

	@Test
	public void changeThemeAppliesDarkThenOriginal() {
		startWithInputs();
		// Opens the themes item from the options menu, and the grid entry at position 1 is the one
		// that loads the dark theme.
		app.step("menu:menuTestThemes");
		app.step("gridView=1");
		assertNull("picking closes the dialog", app.topDialog());
		assertEquals(DARK_LIST, listBackground());

		// The second change goes through the button rather than the menu, and position 0 restores
		// the default.
		app.step("btnTestChangeTheme");
		app.step("gridView=0");
		assertEquals(ORIGINAL_LIST, listBackground());
	}

	@Test
	public void defaultThemeFallbacksAndLifecycle() {
		startWithInputs();
		assertEquals("the default theme", ORIGINAL_LIST, listBackground());
		// an element styled by an image only has no color; one styled by a color only gets a drawable of it
		assertEquals(Color.TRANSPARENT, ThemeManager.getColor(ThemeElementTypes.OFFERWALL_TOPBAR_BACKGROUND));
		// The cast throws ClassCastException, failing the test, if a color-only element does not
		// get a ColorDrawable.
		ColorDrawable verified = (ColorDrawable) ThemeManager.getDrawable(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_BACKGROUND);
		assertEquals(Color.rgb(227, 244, 227), verified.getColor());
		// An element with neither a color nor an image gets no drawable.
		assertNull(ThemeManager.getDrawable(ThemeElementTypes.PROGRESS_BAR_ANIMATION));
		assertNotNull(ThemeManager.getDrawable(ThemeElementTypes.OFFERWALL_TOPBAR_BACKGROUND));
		// Two calls give distinct objects, so a change one view makes to its drawable does not
		// reach another view.
		assertNotSame("each view gets its own drawable", ThemeManager.getDrawable(ThemeElementTypes.OFFERWALL_TOPBAR_BACKGROUND),
				ThemeManager.getDrawable(ThemeElementTypes.OFFERWALL_TOPBAR_BACKGROUND));

		ThemeManager.setTheme(new DarkTheme());
		assertEquals(DARK_LIST, listBackground());
		// In the dark theme the banner background is not a plain ColorDrawable.
		assertNotSame(ColorDrawable.class, ThemeManager.getDrawable(ThemeElementTypes.BANNER_BACKGROUND).getClass());
		ThemeManager.reset();
		assertEquals("reset keeps the theme and loads it again", DARK_LIST, listBackground());
		assertNotNull(ThemeManager.getDrawable(ThemeElementTypes.OFFERWALL_TOPBAR_BACKGROUND));
		ThemeManager.release();
		assertEquals("release goes back to the default", ORIGINAL_LIST, listBackground());
	}
}
