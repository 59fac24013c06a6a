/*
 * Lays out a panel that fills its parent and is always centred; only on LARGE and EXTRA_LARGE
 * screens, and only when the window is wider, its width is capped at 600 or 800 dip turned into
 * pixels.
 */
package com.nativex.monetization.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * Layout parameters of the main panel of the offer wall screens (offers, history). On small and
 * normal screens the panel fills the window; on large and extra large screens it is kept to a
 * readable width and centred.
 */
public class MainLayoutParams extends RelativeLayout.LayoutParams {

	/**
	 * Widest panel, in dip, on large screens (tablets) and on extra large screens.
	 */
	private static final int MAX_WIDTH_LARGE_DIP = 600;
	private static final int MAX_WIDTH_XLARGE_DIP = 800;

	public MainLayoutParams(Context context, DeviceScreenSize screenSize) {
		super(MATCH_PARENT, MATCH_PARENT);

		int maxWidthDip = 0;
		if (screenSize != null && screenSize.getScreenSize() != null) {
			switch (screenSize.getScreenSize()) {
				case LARGE:
					maxWidthDip = MAX_WIDTH_LARGE_DIP;
					break;
				case EXTRA_LARGE:
					maxWidthDip = MAX_WIDTH_XLARGE_DIP;
					break;
				default:
					break;
			}
		}

		if (maxWidthDip > 0 && context != null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Rounds to the nearest pixel: at density 1.5, 600 dip gives 900.5, cut to 900, so a
			// 1280 px window gets width 900 while an 800 px one keeps MATCH_PARENT.
			int maxWidth = (int) (maxWidthDip * metrics.density + 0.5f);
			// Only narrow the panel when the window is wider than the limit.
			if (metrics.widthPixels > maxWidth) {
				width = maxWidth;
			}
		}
		addRule(RelativeLayout.CENTER_IN_PARENT);
	}
}
