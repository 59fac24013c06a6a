/*
 * Strips a view tree recursively. Every view loses its background and drawable callbacks, image
 * views lose their image, and every group except an AdapterView loses its children, deepest groups
 * first.
 */
package com.nativex.monetization.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nativex.common.Log;

/**
 * Cuts the references a finished view tree keeps to drawables and children, so that a destroyed
 * screen and its images can be collected.
 */
public class Unbinder {

	/**
	 * Walks the view and all its children: drawable callbacks are cleared, images dropped and
	 * child views removed. The view must not be shown again afterwards.
	 * 
	 * @param view the root of the tree to unbind; null does nothing
	 */
	public static void unbindReferences(View view) {
		// Any exception is logged as a warning and ends the walk where it happened, leaving the
		// rest of the tree as it was.
		try {
			if (view != null) {
				unbindViewReferences(view);
				if (view instanceof ViewGroup) {
					unbindViewGroupReferences((ViewGroup) view);
				}
			}
		} catch (Exception e) {
			Log.w("Unbinder: Exception caught while unbinding the view references.", e);
		}
	}

	private static void unbindViewGroupReferences(ViewGroup viewGroup) {
		int childCount = viewGroup.getChildCount();
		// Children are removed only after the loop, so the count read before it and every index
		// stay valid.
		for (int i = 0; i < childCount; i++) {
			View child = viewGroup.getChildAt(i);
			unbindViewReferences(child);
			if (child instanceof ViewGroup) {
				unbindViewGroupReferences((ViewGroup) child);
			}
		}
		// An AdapterView does not support removeAllViews; its adapter owns the children.
		if (!(viewGroup instanceof AdapterView)) {
			viewGroup.removeAllViews();
		}
	}

	private static void unbindViewReferences(View view) {
		// The callback is cleared before the background is dropped, so the drawable no longer
		// points back at the view.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			if (imageView.getDrawable() != null) {
				imageView.getDrawable().setCallback(null);
			}
			imageView.setImageDrawable(null);
		}
		view.setBackgroundDrawable(null);
	}
}
