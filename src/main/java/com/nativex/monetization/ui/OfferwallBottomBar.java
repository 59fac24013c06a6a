/*
 * Builds a bar of two single-line text views, a logo label pinned left and a privacy note filling
 * the space to its right with right-aligned text, sized in pixels from screen-dependent values and
 * coloured and backed by the theme. The constructor does all the work; release() empties the bar
 * for disposal.
 */
package com.nativex.monetization.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

/**
 * Bottom bar of the offer wall screens: the logo text at the left and the privacy note at the
 * right, on the themed bar background.
 */
public class OfferwallBottomBar extends RelativeLayout {

	public static final int ID_LOGO = 3201;
	public static final int ID_PRIVACY = 3202;

	private static final String TEXT_LOGO = "Rewarded Offers";
	private static final String TEXT_PRIVACY = "Offers are provided by third parties";

	private TextView logo;
	private TextView privacy;

	private ScreenDependendSize logoSize = new ScreenDependendSize(11, 13, 15, 16);
	private ScreenDependendSize privacySize = new ScreenDependendSize(8, 10, 12, 13);
	private ScreenDependendSize padding = new ScreenDependendSize(4, 6, 8, 8);

	public OfferwallBottomBar(Context context, DeviceScreenSize screenSize) {
		super(context);
		// Must run before any size field is read below, since the text sizes and the padding are
		// taken from each size field as plain pixel values.
		ScreenDependendSize.setScreensizes(screenSize, logoSize, privacySize, padding);

		logo = new TextView(context);
		logo.setId(ID_LOGO);
		logo.setText(TEXT_LOGO);
		logo.setSingleLine(true);
		logo.setGravity(Gravity.CENTER_VERTICAL);
		logo.setTextSize(TypedValue.COMPLEX_UNIT_PX, logoSize.size);
		logo.setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_BOTTOMBAR_LOGO_TEXT_COLOR));

		privacy = new TextView(context);
		privacy.setId(ID_PRIVACY);
		privacy.setText(TEXT_PRIVACY);
		privacy.setSingleLine(true);
		privacy.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		privacy.setTextSize(TypedValue.COMPLEX_UNIT_PX, privacySize.size);
		privacy.setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_BOTTOMBAR_PRIVACY_TEXT_COLOR));

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_LEFT);
		params.addRule(CENTER_VERTICAL);
		addView(logo, params);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		// Placing the note right of the logo, found by its id, and against the parent's right edge
		// stretches it over the remaining width, so its right gravity puts the text at the bar's
		// end without overlapping the logo.
		params.addRule(RIGHT_OF, ID_LOGO);
		params.addRule(CENTER_VERTICAL);
		addView(privacy, params);

		setPadding(padding.size, 0, padding.size, 0);
		ThemeManager.setViewBackground(this, ThemeElementTypes.OFFERWALL_BOTTOMBAR_BACKGROUND);
	}

	/**
	 * Drops the child references and the bar background and removes both views, so the bar shows
	 * nothing afterwards.
	 */
	public void release() {
		logo = null;
		privacy = null;
		setBackgroundDrawable(null);
		removeAllViews();
	}
}
