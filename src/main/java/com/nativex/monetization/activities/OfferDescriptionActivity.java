/*
 * Builds in code a screen for one offer and settles the result of that offer's action. onCreate
 * takes the offer from transitOffer and the action type from the extra, marks the description open
 * and cancels any pending callback for that type. createLayout then stacks the header, a
 * separator, the scrolling messages and the cancel and proceed buttons. Proceeding saves the click
 * through ServerRequestManager and sets userProceeded, and onDestroy reports the action complete
 * after the standard delay only when that flag is unset, so each visit reports once. onResume
 * keeps a session open for the click.
 */
package com.nativex.monetization.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nativex.common.Log;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.business.VirtualCurrency;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.custom.views.CustomImageView;
import com.nativex.monetization.manager.DensityManager;
import com.nativex.monetization.manager.MonetizationSharedDataManager;
import com.nativex.monetization.manager.SDKResultManager;
import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

import java.util.List;

/**
 * Shows one offer in full before the user takes it: icon and name, the short and the full
 * conversion messages, the reward, and a proceed button that saves the click (the server's reply
 * then takes the user to the offer). The offer comes in transitOffer, set by ActivityManager right
 * before the start; the "offerType" extra is the action type whose result this screen reports.
 */
public class OfferDescriptionActivity extends Activity {

	/**
	 * The offer to show. Set by ActivityManager.startOfferDescriptionActivity before the start;
	 * each start overwrites it.
	 */
	public static OfferBasic transitOffer = null;

	public static final String INTENT_EXTRA_OFFER_TYPE = "offerType";

	public static final int ID_ICON = 3601;
	public static final int ID_TITLE = 3602;
	public static final int ID_SHORT_MESSAGE = 3603;
	public static final int ID_FULL_MESSAGE = 3604;
	public static final int ID_REWARD = 3605;
	public static final int ID_PROCEED = 3606;
	public static final int ID_CANCEL = 3607;

	private static final String TEXT_PROCEED = "Proceed";
	private static final String TEXT_CANCEL = "Cancel";

	private OfferBasic offer;
	private Integer offerType;
	/**
	 * Set when the user proceeds. The saved click then reports the result, so closing this screen
	 * does not report the action complete.
	 */
	private boolean userProceeded = false;

	private CustomImageView icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The static is read but not cleared here, so a re-created screen shows the same offer
		// until ActivityManager sets another.
		offer = transitOffer;
		// A missing extras bundle, or a value that is not an Integer, leaves offerType null, and
		// the pending callback is then not cancelled.
		Object type = getIntent().getExtras() != null ? getIntent().getExtras().get(INTENT_EXTRA_OFFER_TYPE) : null;
		offerType = type instanceof Integer ? (Integer) type : null;

		// Set before the null-offer check, so onDestroy, which follows the early finish, always
		// clears it again.
		SDKResultManager.setOfferDescriptionOpen(true);
		if (offerType != null) {
			SDKResultManager.cancelCallback(offerType);
		}

		// Without an offer nothing can be shown. finish leads to onDestroy, which still reports
		// the action complete because the user never proceeded.
		if (offer == null) {
			Log.e("OfferDescriptionActivity: No offer to show");
			finish();
			return;
		}

		// The theme is checked before the layout reads any colours or backgrounds from
		// ThemeManager.
		MonetizationSharedDataManager.checkTheme();
		setContentView(createLayout());
	}

	private View createLayout() {
		// Sizes are given in dip and converted to pixels: 10 dip for the padding and 64 dip for
		// each side of the square icon.
		int padding = DensityManager.getDIP(this, 10);
		int iconSize = DensityManager.getDIP(this, 64);

		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setPadding(padding, padding, padding, padding);
		ThemeManager.setViewBackground(main, ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_BACKGROUND);

		// icon and name
		LinearLayout header = new LinearLayout(this);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		main.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		icon = new CustomImageView(this);
		icon.setId(ID_ICON);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
		lp.setMargins(0, 0, padding, 0);
		header.addView(icon, lp);
		// With no small icon URL the icon view is gone and takes no space; otherwise
		// CustomImageView loads the image from the URL.
		if (offer.getSmallIconUrl() != null) {
			icon.setImageFromInternet(offer.getSmallIconUrl());
		} else {
			icon.setVisibility(View.GONE);
		}

		TextView title = new TextView(this);
		title.setId(ID_TITLE);
		title.setText(offer.getDisplayName());
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		title.setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_OFFER_TITLE_TEXT_COLOR));
		// Width 0 with weight 1 lets the title fill whatever the icon and its margin leave.
		header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		// separator
		View separator = new View(this);
		ThemeManager.setViewBackground(separator, ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_SEPARATOR);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityManager.getDIP(this, 2));
		lp.setMargins(0, padding, 0, padding);
		main.addView(separator, lp);

		// messages, scrolling when long
		ScrollView scroll = new ScrollView(this);
		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(body, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the scroll view the height that the header, separator and
		// buttons leave, so long messages scroll while the buttons stay on screen.
		main.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		int messageColor = ThemeManager.getColor(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_SHORT_MESSAGE_TEXT_COLOR);
		addText(body, ID_SHORT_MESSAGE, offer.getShortConversionActionMessage(), 16, messageColor, padding);
		// The full message uses the title colour, not the message colour.
		addText(body, ID_FULL_MESSAGE, offer.getFullConversionActionMessage(), 16,
				ThemeManager.getColor(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_OFFER_TITLE_TEXT_COLOR), padding);
		// addText skips a null or empty text, so a null reward adds no line.
		addText(body, ID_REWARD, rewardText(), 16, messageColor, padding);

		// buttons
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		main.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button cancel = new Button(this);
		cancel.setId(ID_CANCEL);
		cancel.setText(TEXT_CANCEL);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both buttons have width 0 and weight 1, so they split the row in half.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		Button proceed = new Button(this);
		proceed.setId(ID_PROCEED);
		proceed.setText(TEXT_PROCEED);
		// Only the proceed button is themed; cancel keeps the platform button look.
		proceed.setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_PROCEED_BUTTON_TEXT_COLOR));
		ThemeManager.setViewBackground(proceed, ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_PROCEED_BUTTON_BACKGROUND);
		proceed.setOnClickListener(onProceed);
		buttons.addView(proceed, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		return main;
	}

	private void addText(LinearLayout parent, int id, String text, int sizeDip, int color, int padding) {
		// An empty message adds no view, so its id is then absent from the layout.
		if (text == null || text.length() == 0) {
			return;
		}
		TextView view = new TextView(this);
		view.setId(id);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
		view.setTextColor(color);
		view.setPadding(0, 0, 0, padding);
		parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * "Reward: 20 Coins" in the offer's selected currency, or null when it names none.
	 */
	private String rewardText() {
		List<VirtualCurrency> currencies = offer.getPublisherCurrencies();
		if (currencies == null || currencies.isEmpty()) {
			return null;
		}
		// An index outside the list falls back to the first currency; for example, index 3 with
		// two currencies shows currency 0.
		int index = offer.getSelectedCurrencyIndex();
		VirtualCurrency currency = currencies.get(index >= 0 && index < currencies.size() ? index : 0);
		// A currency without an amount gives no reward line at all, even when it has a name.
		if (currency.getAmount() == null) {
			return null;
		}
		// The name is added only when present: amount 20 with name Coins gives "Reward: 20 Coins",
		// and amount 20 with no name gives "Reward: 20".
		return "Reward: " + currency.getAmount() + (currency.getDisplayName() != null ? " " + currency.getDisplayName() : "");
	}

	private final View.OnClickListener onProceed = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Set before the save, so onDestroy skips its own report whether or not the save
			// throws.
			userProceeded = true;
			try {
				ServerRequestManager.getInstance().saveOfferClick(OfferDescriptionActivity.this, offer, offerType);
			} catch (Exception e) {
				Log.e("OfferDescriptionActivity: Unexpected exception caught while saving the offer click", e);
				// When saving throws, no click reply will report the result, so the action is
				// completed here at once.
				SDKResultManager.actionComplete(offerType);
			}
			// The screen closes whether or not the save threw.
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Stores the application context rather than this activity, so the shared value stays
		// valid after the screen is destroyed.
		MonetizationSharedDataManager.setContext(getApplicationContext());
		// The screen that opened this one may have ended its session on pause; the click needs one.
		ServerRequestManager.getInstance().createSession();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (icon != null) {
				// The drawable is dropped before the reference, so the view no longer holds the
				// downloaded image.
				icon.setImageDrawable(null);
				icon = null;
			}
		} catch (Exception e) {
			Log.d("OfferDescriptionActivity: Exception caught in onDestroy().", e);
		}
		SDKResultManager.setOfferDescriptionOpen(false);
		if (!userProceeded) {
			// Cancel, back and the missing-offer finish all report through this delayed call; a
			// proceed never does.
			SDKResultManager.actionCompleteStandardDelay(offerType, true);
		}
	}
}
