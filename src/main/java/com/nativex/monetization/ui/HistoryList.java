/*
 * Builds the offer history screen on RowListView. loadHistory passes the entries and the footer
 * state to showRows, and the overrides createRow, bindRow and releaseRow supply, fill and free the
 * HistoryItem rows. Each row lays out an icon, a middle column of title, description and click
 * date, and a right column of reward, status and a Complete button. Every bind restyles all of
 * them from ThemeManager according to the entry's conversion status. The load-more listener is
 * kept here and handed to the footer, and release() drops it before the rows go.
 */
package com.nativex.monetization.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nativex.common.Log;
import com.nativex.monetization.business.GetOfferHistoryResponseData;
import com.nativex.monetization.business.VirtualCurrency;
import com.nativex.monetization.custom.views.CustomImageView;
import com.nativex.monetization.enums.ConversionStatus;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.interfaces.IHistoryList;
import com.nativex.monetization.manager.ActivityManager;
import com.nativex.monetization.manager.DensityManager;
import com.nativex.monetization.manager.ItemManager;
import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * The currency history table: one row per history entry, stacked from the top, with the
 * pull-to-load-more footer below the last row while the server holds more entries than shown.
 * A pending entry that can still be completed gets a "Complete" button that opens the offer again.
 */
public class HistoryList extends RowListView<GetOfferHistoryResponseData, HistoryList.HistoryItem> implements IHistoryList {

	/**
	 * Action type handed to the screens opened from a history row.
	 */
	private static final int ACTION_TYPE = SDKResult.TYPE_NATIVE_OFFERWALL;

	private static final String TEXT_COMPLETE = "Complete";
	private static final String TEXT_EMPTY = "No offers have been clicked yet.";

	/**
	 * Kept even while the footer is hidden, so loadHistory can hand it to showRows whenever the
	 * footer comes back.
	 */
	private View.OnClickListener onLoadMore;

	public HistoryList(Context context) {
		super(context, TEXT_EMPTY, ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_TITLE_TEXT_COLOR);
		setMessages("Pull up to load more history", "Release to load more history", "Loading ...");
		ThemeManager.setViewBackground(this, ThemeElementTypes.OFFERWALL_HISTORYLIST_BACKGROUND);
	}

	// ------------------------------------------------------------------
	// IHistoryList
	// ------------------------------------------------------------------

	@Override
	public void loadHistory(ItemManager<GetOfferHistoryResponseData> historyList) {
		// A null manager and a manager with no items both give count 0. showRows then gets true
		// for its empty flag and false for the footer flag.
		List<GetOfferHistoryResponseData> history = historyList == null ? null : historyList.getItems();
		// For example, with 20 entries held and getMaxItemsAvailable() at 35 the footer is shown.
		// At 35 of 35, or with 0 held, it is not.
		int count = history == null ? 0 : history.size();
		// The footer stays while the server reports more entries than are held.
		showRows(history, count == 0, historyList != null && count > 0 && count < historyList.getMaxItemsAvailable(), onLoadMore);
	}

	@Override
	public void setOnLoadMore(View.OnClickListener listener) {
		this.onLoadMore = listener;
		// The footer's current listener is swapped only while the footer is not GONE. A hidden
		// footer gets the new listener from loadHistory on the next load.
		if (loadMore != null && loadMore.getVisibility() != GONE) {
			loadMoreListener = listener;
		}
	}

	@Override
	public void loadMoreFailed() {
		// Lets the user pull again.
		resetLoadMore();
		// The target clamps the current scroll into scrollTop..scrollBottom. With scrollTop 0,
		// scrollBottom 400 and getScrollY() 520 the target is 400, and a scroll already inside the
		// range keeps its position.
		scrollSmoothTo(Math.max(scrollTop, Math.min(getScrollY(), scrollBottom)), 250, false);
	}

	@Override
	public void release() {
		onLoadMore = null;
		super.release();
	}

	// ------------------------------------------------------------------
	// Rows
	// ------------------------------------------------------------------

	@Override
	protected HistoryItem createRow(Context context) {
		return new HistoryItem(context);
	}

	@Override
	protected void bindRow(HistoryItem row, GetOfferHistoryResponseData item) {
		row.setData(item);
	}

	@Override
	protected void releaseRow(HistoryItem row) {
		row.release();
	}

	// ------------------------------------------------------------------
	// One history row
	// ------------------------------------------------------------------

	class HistoryItem extends RelativeLayout {
		/**
		 * These fixed ids let the RelativeLayout rules below refer to sibling views. They only
		 * need to be distinct within one row, because each row is its own layout.
		 */
		private static final int ID_ICON = 3301;
		private static final int ID_TITLE = 3302;
		private static final int ID_DESCRIPTION = 3303;
		private static final int ID_DATE = 3304;
		private static final int ID_STATUS = 3305;
		private static final int ID_REWARD = 3306;
		private static final int ID_COMPLETE = 3307;
		private static final int ID_RIGHT = 3308;

		private CustomImageView icon;
		private TextView title;
		private TextView description;
		private TextView date;
		private TextView status;
		private TextView reward;
		private Button complete;
		private GetOfferHistoryResponseData data;
		private String iconUrl;

		HistoryItem(Context context) {
			super(context);
			// Padding 6 and icon size 48 both go through DensityManager.getDIP, and the same
			// padding value is reused as the gap to the right of the icon.
			int padding = DensityManager.getDIP(context, 6);
			int iconSize = DensityManager.getDIP(context, 48);
			setPadding(padding, padding, padding, padding);

			icon = new CustomImageView(context);
			icon.setId(ID_ICON);
			LayoutParams params = new LayoutParams(iconSize, iconSize);
			params.addRule(ALIGN_PARENT_LEFT);
			params.addRule(CENTER_VERTICAL);
			params.setMargins(0, 0, padding, 0);
			addView(icon, params);

			// right column: reward, status and the complete button
			LinearLayout right = new LinearLayout(context);
			right.setId(ID_RIGHT);
			right.setOrientation(LinearLayout.VERTICAL);
			right.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_PARENT_RIGHT);
			params.addRule(CENTER_VERTICAL);
			addView(right, params);

			reward = newText(context, ID_REWARD, 14, true);
			status = newText(context, ID_STATUS, 12, false);
			complete = new Button(context);
			complete.setId(ID_COMPLETE);
			complete.setText(TEXT_COMPLETE);
			complete.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			// The listener reads the row's data field at click time, so after a rebind it
			// completes the entry bound last.
			complete.setOnClickListener(onCompleteClicked);
			right.addView(reward);
			right.addView(status);
			right.addView(complete, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			title = newText(context, ID_TITLE, 16, true);
			// TRUE is RelativeLayout's value for rules that take no anchor, such as
			// ALIGN_PARENT_TOP. The description and date then chain below the title and the
			// description.
			addBetweenIconAndRight(title, ALIGN_PARENT_TOP, TRUE);
			description = newText(context, ID_DESCRIPTION, 13, false);
			addBetweenIconAndRight(description, BELOW, ID_TITLE);
			date = newText(context, ID_DATE, 11, false);
			addBetweenIconAndRight(date, BELOW, ID_DESCRIPTION);
		}

		/**
		 * Adds a text of the middle column, between the icon and the right column; verb and anchor
		 * place it vertically.
		 */
		private void addBetweenIconAndRight(TextView text, int verb, int anchor) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RIGHT_OF, ID_ICON);
			params.addRule(LEFT_OF, ID_RIGHT);
			params.addRule(verb, anchor);
			addView(text, params);
		}

		/**
		 * Sizes are set in dip, so the text follows screen density but not the user's font scale
		 * setting.
		 */
		private TextView newText(Context context, int id, int sizeDip, boolean bold) {
			TextView text = new TextView(context);
			text.setId(id);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
			if (bold) {
				text.setTypeface(Typeface.DEFAULT_BOLD);
			}
			return text;
		}

		void setData(GetOfferHistoryResponseData data) {
			this.data = data;
			ConversionStatus conversion = data.getStatus();
			// A pending entry without a redirect url still shows the Complete button, but disabled
			// and in the disabled theme, and its reward takes the unavailable color.
			boolean canComplete = conversion == ConversionStatus.PENDING && data.hasRedirectUrl();

			title.setText(data.getDisplayName());
			// The conversion action message wins over the short description. When both are null,
			// the description line is made GONE rather than left blank.
			String message = data.getShortConversionActionMessage() != null ? data.getShortConversionActionMessage() : data.getShortDescription();
			description.setText(message);
			description.setVisibility(message == null ? GONE : VISIBLE);
			date.setText(formatClickDate(data.getClickDate()));
			status.setText(data.getDisplayStatus() != null ? data.getDisplayStatus() : conversion.toString());
			reward.setText(formatReward(data.getDevicePayoutCurrency()));

			// setData can run again on the same row with an entry of another status. Every color
			// and background is therefore reapplied here rather than only the ones that differ.
			applyStatusTheme(conversion, canComplete);
			complete.setVisibility(conversion == ConversionStatus.PENDING ? VISIBLE : GONE);
			complete.setEnabled(canComplete);
			setCompleteTheme(canComplete);

			String url = data.getsmallIconURL();
			// The icon is fetched only when the url differs from the one last set on this row, so
			// binding the same entry again keeps the image. A null url clears the image.
			if (url != null && !url.equals(iconUrl)) {
				icon.setImageFromInternet(url);
			} else if (url == null) {
				icon.setImageDrawable(null);
			}
			iconUrl = url;
		}

		private void applyStatusTheme(ConversionStatus conversion, boolean canComplete) {
			ThemeElementTypes background, titleColor, descriptionColor, dateColor, statusColor, rewardColor;
			// Any status other than VERIFIED, PENDING and EXPIRED takes the UNKNOWN set. The
			// default branch also leaves every local definitely assigned, which Java requires
			// before they are read below.
			switch (conversion) {
				case VERIFIED:
					background = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_BACKGROUND;
					titleColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_TITLE_TEXT_COLOR;
					descriptionColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_DESCRIPTION_TEXT_COLOR;
					dateColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_CLICKDATE_TEXT_COLOR;
					statusColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_STATUS_TEXT_COLOR;
					rewardColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_REWARD_TEXT_COLOR;
					break;
				case PENDING:
					background = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_BACKGROUND;
					titleColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_TITLE_TEXT_COLOR;
					descriptionColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_DESCRIPTION_TEXT_COLOR;
					dateColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_CLICKDATE_TEXT_COLOR;
					statusColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_STATUS_TEXT_COLOR;
					// the reward shows as still available while the offer can be completed
					rewardColor = canComplete ? ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_REWARD_AVAILABLE_TEXT_COLOR
							: ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_REWARD_UNAVAILABLE_TEXT_COLOR;
					break;
				case EXPIRED:
					background = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_BACKGROUND;
					titleColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_TITLE_TEXT_COLOR;
					descriptionColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_DESCRIPTION_TEXT_COLOR;
					dateColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_CLICKDATE_TEXT_COLOR;
					statusColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_STATUS_TEXT_COLOR;
					rewardColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_REWARD_TEXT_COLOR;
					break;
				default:
					background = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_BACKGROUND;
					titleColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_TITLE_TEXT_COLOR;
					descriptionColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_DESCRIPTION_TEXT_COLOR;
					dateColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_CLICKDATE_TEXT_COLOR;
					statusColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_STATUS_TEXT_COLOR;
					rewardColor = ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_REWARD_TEXT_COLOR;
					break;
			}
			// With the OriginalTheme these backgrounds are colors only, so ThemeManager installs a
			// ColorDrawable built from them.
			ThemeManager.setViewBackground(this, background);
			title.setTextColor(ThemeManager.getColor(titleColor));
			description.setTextColor(ThemeManager.getColor(descriptionColor));
			date.setTextColor(ThemeManager.getColor(dateColor));
			status.setTextColor(ThemeManager.getColor(statusColor));
			reward.setTextColor(ThemeManager.getColor(rewardColor));
		}

		private void setCompleteTheme(boolean enabled) {
			if (enabled) {
				Drawable normal = ThemeManager.getDrawable(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BACKGROUND_NORMAL);
				Drawable pressed = ThemeManager.getDrawable(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BACKGROUND_PRESSED);
				// Both states are built only when two distinct drawables exist. Otherwise the
				// button gets the normal element alone through setViewBackground, which keeps the
				// old background when even that element is missing.
				if (normal != null && pressed != null && normal != pressed) {
					StateListDrawable states = new StateListDrawable();
					// The pressed entry has to come before the empty state set. A
					// StateListDrawable uses the first entry that matches, and the empty set
					// matches every state.
					states.addState(new int[] { android.R.attr.state_pressed }, pressed);
					states.addState(new int[] {}, normal);
					complete.setBackgroundDrawable(states);
				} else {
					ThemeManager.setViewBackground(complete, ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BACKGROUND_NORMAL);
				}
				complete.setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BUTTON_ENABLED_TEXT_COLOR));
			} else {
				ThemeManager.setViewBackground(complete, ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BACKGROUND_DISABLED);
				complete.setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BUTTON_DISABLED_TEXT_COLOR));
			}
		}

		/**
		 * Opens the pending offer again: a video offer in the video player, an installed app by
		 * its package, otherwise the offer's redirect address.
		 */
		private final View.OnClickListener onCompleteClicked = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetOfferHistoryResponseData entry = data;
				// Nothing happens for an entry without a redirect url, which is the same test that
				// disables the button.
				if (entry == null || !entry.hasRedirectUrl()) {
					return;
				}
				try {
					Context context = getContext();
					ActivityManager activityManager = new ActivityManager();
					// When launchApp returns false, control falls through to the redirect url, so
					// a package that could not be launched is sent to the offer's address instead.
					if (entry.getVideoUrl() != null && entry.getActionUrl() != null) {
						long offerId = 0;
						try {
							// A null id also throws here and leaves offerId at 0.
							offerId = Long.parseLong(entry.getId());
						} catch (Exception e) {
							// an id that is not a number leaves the parent offer unknown
						}
						String currencyId = entry.getDevicePayoutCurrency() != null ? entry.getDevicePayoutCurrency().getId() : null;
						activityManager.startComplexVideoOfferActivity(context, entry.getVideoUrl(), entry.getActionUrl(),
								currencyId, offerId, ACTION_TYPE);
					} else if (entry.getPackageName() != null && activityManager.launchApp(context, entry.getPackageName())) {
						Log.d("HistoryList: launched " + entry.getPackageName());
					} else if (entry.getRedirectUrl() != null) {
						activityManager.moveToMarket(context, entry.getRedirectUrl());
					}
				} catch (Exception e) {
					// Any failure while starting an activity is logged here rather than thrown out
					// of the click handler.
					Log.e("HistoryList: Unexpected exception caught while completing a history offer", e);
				}
			}
		};

		void release() {
			// After this the row holds nothing of the entry. Once removeAllViews runs, its fields
			// still point at the detached views, so binding it again would fill views that are no
			// longer in the row.
			complete.setOnClickListener(null);
			icon.setImageDrawable(null);
			setBackgroundDrawable(null);
			data = null;
			removeAllViews();
		}
	}

	/**
	 * The server sends click dates as "/Date(milliseconds)/"; they show as a local date. Any
	 * other form is shown as sent.
	 */
	private static String formatClickDate(String clickDate) {
		if (clickDate == null) {
			return "";
		}
		int open = clickDate.indexOf('(');
		int close = clickDate.indexOf(')');
		if (open >= 0 && close > open) {
			String value = clickDate.substring(open + 1, close);
			// a time zone offset such as "+0100" may follow the milliseconds
			int zone = Math.max(value.indexOf('+', 1), value.indexOf('-', 1));
			// For "/Date(1500+0100)/" the brackets give "1500+0100", and the '+' at index 4 cuts
			// it to "1500". Searching from index 1 keeps the sign of a negative value such as
			// "-500".
			if (zone > 0) {
				value = value.substring(0, zone);
			}
			try {
				// The offset is dropped, not applied. The milliseconds are formatted in the
				// device's default time zone and locale, as a medium date and a short time.
				return "Clicked " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(Long.parseLong(value)));
			} catch (NumberFormatException e) {
				// shown as sent
			}
		}
		return clickDate;
	}

	private static String formatReward(VirtualCurrency currency) {
		// Amount "50" with display name "Coins" gives "50 Coins", and with no name just "50". No
		// currency or no amount gives an empty reward line.
		if (currency == null || currency.getAmount() == null) {
			return "";
		}
		String name = currency.getDisplayName();
		return name == null ? currency.getAmount() : currency.getAmount() + " " + name;
	}
}
