/*
 * Subclasses build their views in their constructors, call addCloseButton for their header, and
 * pass their root to setContent. The window is sized in onCreate, and again whenever a subclass
 * calls applyWindowSize. The close button and subclass action buttons go through dismissThen, so
 * the dialog is gone before listener code runs. fitWidth is the one width rule shared by dialogs
 * and pages: a share of the screen's pixel width, capped by a dip maximum converted to pixels.
 */
package com.nativex.monetization.dialogs.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nativex.common.Log;
import com.nativex.monetization.manager.DensityManager;
import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

/**
 * What the SDK's own dialogs share: no title bar, a transparent window around the themed content,
 * most of the screen width up to MAX_DIALOG_WIDTH_DIP, a bold title, and the "X" button at the
 * header's right that dismisses the dialog before the close listener runs.
 */
abstract class ClosableDialog extends Dialog {

	private static final String TEXT_CLOSE = "X";

	/**
	 * Widest dialog, in dip.
	 */
	private static final int MAX_DIALOG_WIDTH_DIP = 480;

	/**
	 * Null until addCloseButton runs; protected so CTADialog can pass it to the close listener on
	 * cancel.
	 */
	protected Button close;
	protected View.OnClickListener onCloseListener;

	ClosableDialog(Context context) {
		super(context);
		// Must precede setContentView, which subclasses reach through setContent after this
		// constructor returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Shows root in a transparent window.
	 */
	protected void setContent(View root) {
		setContentView(root);
		// A transparent window background leaves only the themed root's own background visible,
		// with no default frame around it.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Adds the close button at the header's right; verticalRule places it vertically.
	 */
	protected void addCloseButton(Context context, RelativeLayout header, int id, ThemeElementTypes background, int verticalRule) {
		close = new Button(context);
		close.setId(id);
		close.setText(TEXT_CLOSE);
		close.setTextColor(Color.WHITE);
		ThemeManager.setViewBackground(close, background);
		// onCloseClicked reads onCloseListener at tap time, so setOnCloseListener works before or
		// after this call.
		close.setOnClickListener(onCloseClicked);
		int closeSize = DensityManager.getDIP(context, 36);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(closeSize, closeSize);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// CTADialog passes ALIGN_PARENT_TOP and FeaturedOfferDialog passes CENTER_VERTICAL.
		params.addRule(verticalRule);
		header.addView(close, params);
	}

	/**
	 * A bold 20 dip title in the given colour.
	 */
	protected static TextView newTitle(Context context, int id, String text, ThemeElementTypes color) {
		TextView title = new TextView(context);
		title.setId(id);
		title.setText(text);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		title.setTextColor(ThemeManager.getColor(color));
		return title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs once, when the dialog is first created on show, so the width applies from the first
		// display.
		applyWindowSize();
	}

	/**
	 * The dialog takes most of the screen width, up to MAX_DIALOG_WIDTH_DIP.
	 */
	protected void applyWindowSize() {
		try {
			// Height wraps the content; only the width is fixed.
			getWindow().setLayout(fitWidth(getContext(), 0.9f, MAX_DIALOG_WIDTH_DIP), ViewGroup.LayoutParams.WRAP_CONTENT);
		} catch (Exception e) {
			// On failure the window keeps whatever size it had.
			Log.e(getClass().getSimpleName() + ": Unexpected exception caught while sizing the dialog", e);
		}
	}

	/**
	 * The given share of the screen width, at most maxDip.
	 */
	protected static int fitWidth(Context context, float share, int maxDip) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 rounds to the nearest pixel: 480 dip at density 1.5 is 720 px.
		int maxWidth = (int) (maxDip * metrics.density + 0.5f);
		// For example, a 1080 px screen at 0.9 gives 972 px, below a 1260 px cap, so 972 is used;
		// the cast truncates.
		return Math.min((int) (metrics.widthPixels * share), maxWidth);
	}

	/**
	 * Runs when the close button closes the dialog; the dialog is dismissed first.
	 */
	public void setOnCloseListener(View.OnClickListener listener) {
		this.onCloseListener = listener;
	}

	/**
	 * Dismisses the dialog, then runs the listener, if any, for the tapped view.
	 */
	protected void dismissThen(View.OnClickListener listener, View v) {
		// Dismissed first, so whatever the listener does happens with this dialog already closed.
		dismiss();
		if (listener != null) {
			listener.onClick(v);
		}
	}

	private final View.OnClickListener onCloseClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissThen(onCloseListener, v);
		}
	};
}
