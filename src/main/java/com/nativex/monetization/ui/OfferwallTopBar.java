/*
 * Builds a themed bar with a close button pinned left, a group of two tab buttons pinned right and
 * a bold title centred between them, all sized in pixels from screen-dependent values. The
 * constructor resolves the sizes, creates and places the views, then styles them and marks the
 * Rewards tab selected. Callers attach click listeners through the three setters and switch the
 * pushed tab with setRewardsSelected or setHistorySelected. After release() clears listeners and
 * backgrounds, every setter and selection call does nothing.
 */
package com.nativex.monetization.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

/**
 * Top bar of the offer wall screens: a close button at the left, the title, and the two tabs
 * "Rewards" (the offer list) and "History" (the currency history) at the right. The selected tab
 * is drawn pushed.
 */
public class OfferwallTopBar extends RelativeLayout {

	public static final int ID_CLOSE = 3101;
	public static final int ID_TITLE = 3102;
	public static final int ID_TABS = 3103;
	public static final int ID_REWARDS = 3104;
	public static final int ID_HISTORY = 3105;

	private static final String TEXT_TITLE = "Earn Rewards";
	private static final String TEXT_CLOSE = "Close";
	private static final String TEXT_REWARDS = "Rewards";
	private static final String TEXT_HISTORY = "History";

	private Button close;
	private TextView title;
	private Button rewards;
	private Button history;

	private ScreenDependendSize textSize = new ScreenDependendSize(12, 14, 16, 18);
	private ScreenDependendSize titleSize = new ScreenDependendSize(14, 16, 20, 22);
	private ScreenDependendSize buttonPadding = new ScreenDependendSize(4, 6, 8, 8);

	public OfferwallTopBar(Context context, DeviceScreenSize screenSize) {
		super(context);
		// Sizes are resolved first because createViews and setupViews read them, and setupViews
		// needs the views that createViews builds.
		ScreenDependendSize.setScreensizes(screenSize, textSize, titleSize, buttonPadding);
		createViews(context);
		setupViews();
	}

	private void createViews(Context context) {
		close = new Button(context);
		close.setId(ID_CLOSE);
		close.setText(TEXT_CLOSE);

		title = new TextView(context);
		title.setId(ID_TITLE);
		title.setText(TEXT_TITLE);

		LinearLayout tabs = new LinearLayout(context);
		tabs.setId(ID_TABS);
		tabs.setOrientation(LinearLayout.HORIZONTAL);

		rewards = new Button(context);
		rewards.setId(ID_REWARDS);
		rewards.setText(TEXT_REWARDS);

		history = new Button(context);
		history.setId(ID_HISTORY);
		history.setText(TEXT_HISTORY);

		// Both tabs wrap their text and fill the group's height, so they sit side by side in the
		// order Rewards, History.
		tabs.addView(rewards, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		tabs.addView(history, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_LEFT);
		params.addRule(CENTER_VERTICAL);
		addView(close, params);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_VERTICAL);
		addView(tabs, params);

		// The title is bounded by the close button and the tab group through their ids, so a long
		// single-line title is kept to the gap between them instead of running under either.
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(RIGHT_OF, ID_CLOSE);
		params.addRule(LEFT_OF, ID_TABS);
		params.addRule(CENTER_IN_PARENT);
		addView(title, params);
	}

	private void setupViews() {
		ThemeManager.setViewBackground(this, ThemeElementTypes.OFFERWALL_TOPBAR_BACKGROUND);

		title.setGravity(Gravity.CENTER);
		title.setSingleLine(true);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.size);
		title.setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_TOPBAR_TITLE_TEXT_COLOR));

		close.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.size);
		// Horizontal padding is twice the screen value and vertical padding is zero; with a value
		// of 6 px, each side gets 12 px.
		close.setPadding(buttonPadding.size * 2, 0, buttonPadding.size * 2, 0);
		close.setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_TOPBAR_BUTTON_NORMAL_TEXT_COLOR));
		ThemeManager.setViewBackground(close, ThemeElementTypes.OFFERWALL_TOPBAR_CLOSE_BACKGROUND);

		setupTab(rewards);
		setupTab(history);
		// Rewards starts selected, so a new bar always shows the offer list tab pushed.
		setRewardsSelected();
	}

	private void setupTab(Button tab) {
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.size);
		tab.setPadding(buttonPadding.size * 2, 0, buttonPadding.size * 2, 0);
	}

	/**
	 * Draws one tab pushed (selected) and the other one normal. A pushed tab still takes clicks.
	 */
	private void selectTab(Button selected, Button other) {
		// Both tabs are null only after release(), so selecting then does nothing.
		if (selected == null || other == null) {
			return;
		}
		selected.setSelected(true);
		other.setSelected(false);
		selected.setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_TOPBAR_BUTTON_PUSHED_TEXT_COLOR));
		other.setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_TOPBAR_BUTTON_NORMAL_TEXT_COLOR));
		setTabBackground(selected, ThemeElementTypes.OFFERWALL_TOPBAR_BUTTON_PUSHED_BACKGROUND);
		setTabBackground(other, ThemeElementTypes.OFFERWALL_TOPBAR_BUTTON_NORMAL_BACKGROUND);
	}

	/**
	 * Gives the tab a background that shows the pushed drawable while pressed and the given type
	 * otherwise. The pressed state is added before the empty state set because a StateListDrawable
	 * uses the first state set that matches, and the empty set matches every state. When either
	 * drawable is missing, or both lookups return the same object, the theme sets the given type
	 * directly and there is no pressed state.
	 */
	private void setTabBackground(Button tab, ThemeElementTypes normal) {
		Drawable background = ThemeManager.getDrawable(normal);
		Drawable pressed = ThemeManager.getDrawable(ThemeElementTypes.OFFERWALL_TOPBAR_BUTTON_PUSHED_BACKGROUND);
		if (background != null && pressed != null && background != pressed) {
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed }, pressed);
			states.addState(new int[] {}, background);
			tab.setBackgroundDrawable(states);
		} else {
			ThemeManager.setViewBackground(tab, normal);
		}
	}

	/**
	 * Marks the offer list tab as the current screen.
	 */
	public void setRewardsSelected() {
		selectTab(rewards, history);
	}

	/**
	 * Marks the history tab as the current screen.
	 */
	public void setHistorySelected() {
		selectTab(history, rewards);
	}

	/**
	 * The listener setters check for null so that calls made after release() do nothing.
	 */
	public void setRewardsListener(OnClickListener listener) {
		if (rewards != null) rewards.setOnClickListener(listener);
	}

	public void setHistoryListener(OnClickListener listener) {
		if (history != null) history.setOnClickListener(listener);
	}

	public void setCloseListener(OnClickListener listener) {
		if (close != null) close.setOnClickListener(listener);
	}

	/**
	 * Drops the listeners and backgrounds; the bar is empty afterwards.
	 */
	public void release() {
		// Each button loses its listener and background before its reference is dropped. The title
		// is only dereferenced, and the bar is then emptied.
		if (close != null) {
			close.setOnClickListener(null);
			close.setBackgroundDrawable(null);
			close = null;
		}
		if (rewards != null) {
			rewards.setOnClickListener(null);
			rewards.setBackgroundDrawable(null);
			rewards = null;
		}
		if (history != null) {
			history.setOnClickListener(null);
			history.setBackgroundDrawable(null);
			history = null;
		}
		title = null;
		setBackgroundDrawable(null);
		removeAllViews();
	}
}
