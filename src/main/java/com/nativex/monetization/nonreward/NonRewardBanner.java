/*
 * Web view that shows non-reward banner html, created full parent width and 50 dip tall under the
 * fixed id BANNER_ID. setLoaded shows the banner or hides it with GONE. destroy() first takes the
 * view out of its actual parent or, failing that, the remembered one, and then destroys the web
 * view.
 */
package com.nativex.monetization.nonreward;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.manager.DensityManager;

/**
 * The non-reward banner: a web view with the banner's html, as wide as its parent and 50 dip
 * high unless other layout params are given. It carries the fixed id BANNER_ID, by which a parent
 * finds a banner it already holds.
 */
public class NonRewardBanner extends NonRewardWebView {

	/**
	 * Fixed id shared by every banner, so a parent holds one banner it can find by id.
	 */
	public static final int BANNER_ID = 324243;

	private static final int BANNER_HEIGHT_DIP = 50;

	/**
	 * The view group the banner was placed in; destroy() takes the banner out of it.
	 */
	private ViewGroup parent = null;

	public NonRewardBanner(Context context) {
		super(context);
		type = SDKResult.TYPE_NON_REWARD_BANNER;
		setId(BANNER_ID);
		setBackgroundColor(Color.TRANSPARENT);
		// The height is converted from dip to pixels here; 50 dip is about 100 pixels at a density
		// of 2.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityManager.getDIP(context, BANNER_HEIGHT_DIP)));
	}

	/**
	 * @param parent the view group the banner is (to be) placed in
	 */
	public void setParent(ViewGroup parent) {
		this.parent = parent;
	}

	/**
	 * Called once the banner's html is set.
	 * @param show true shows the banner right away; false keeps it hidden (GONE) until it is made
	 *            visible
	 */
	public void setLoaded(boolean show) {
		// GONE, unlike INVISIBLE, takes no space, so a hidden banner leaves no 50 dip gap.
		setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Takes the banner out of its parent, then destroys the web view.
	 */
	@Override
	public void destroy() {
		ViewParent current = getParent();
		// The actual parent is preferred, since the view may sit in a different group than the one
		// set through setParent.
		if (current instanceof ViewGroup) {
			((ViewGroup) current).removeView(this);
		} else if (parent != null) {
			parent.removeView(this);
		}
		// The reference is dropped so the destroyed banner does not hold its parent group.
		parent = null;
		super.destroy();
	}
}
