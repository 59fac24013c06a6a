/*
 * Keeps one theme animation running only while the view is both attached and visible. Attach,
 * detach and every setVisibility call lead to updateAnimation, which starts the animation if none
 * is set and clears it otherwise.
 */
package com.nativex.monetization.custom.views;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

/**
 * Busy indicator: the theme's progress image, turned by the theme's progress animation while the
 * view is shown.
 */
public class CustomProgressBar extends ImageView {

	public CustomProgressBar(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		setImageDrawable(ThemeManager.getDrawable(ThemeElementTypes.PROGRESS_BAR_IMAGE));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Visibility may have been set before attaching, when there was no window token; this is
		// the second chance to start turning.
		updateAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cleared before super so no animation stays on the view once it leaves the window.
		clearAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		updateAnimation();
	}

	/**
	 * Turns while attached and visible, stands still otherwise.
	 */
	private void updateAnimation() {
		if (getVisibility() == VISIBLE && getWindowToken() != null) {
			// Skipping when an animation is already set keeps repeated VISIBLE calls from
			// restarting the turn from its beginning.
			if (getAnimation() == null) {
				Animation animation = ThemeManager.getAnimation(ThemeElementTypes.PROGRESS_BAR_ANIMATION);
				// A theme without this animation leaves the image still.
				if (animation != null) {
					startAnimation(animation);
				}
			}
		} else {
			clearAnimation();
		}
	}
}
