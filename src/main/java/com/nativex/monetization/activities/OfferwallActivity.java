/*
 * Builds the offer wall in code and drives its offer paging and result reporting. onCreate marks
 * the wall open, drops pending completions, restores the sort order, and clears OfferManager
 * unless the static instantiated flag shows a re-creation. onResume opens a session, then either
 * attaches to a running download, starts one, or shows the offers already held. Downloads report
 * to onOffersDownloaded, which redraws the list through showOffers and updateCurrencies. The sort
 * and currency spinners reset or redraw the list, offer taps go through onOfferClicked, and
 * onDestroy releases the views and reports the action complete after the standard delay.
 */
package com.nativex.monetization.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nativex.advertiser.NetworkConnectionManager;
import com.nativex.common.Log;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.business.VirtualCurrency;
import com.nativex.monetization.communication.AsyncTaskManager;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.dialogs.custom.OfferLayout;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.enums.SortOrder;
import com.nativex.monetization.listeners.ResponseListener;
import com.nativex.monetization.manager.ActivityManager;
import com.nativex.monetization.manager.DensityManager;
import com.nativex.monetization.manager.DialogManager;
import com.nativex.monetization.manager.MonetizationSharedDataManager;
import com.nativex.monetization.manager.OfferClickManager;
import com.nativex.monetization.manager.OfferManager;
import com.nativex.monetization.manager.SDKResultManager;
import com.nativex.monetization.manager.SelectedCurrencyManager;
import com.nativex.monetization.manager.SessionManager;
import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;
import com.nativex.monetization.ui.DeviceScreenSize;
import com.nativex.monetization.ui.MainLayoutParams;
import com.nativex.monetization.ui.OfferwallBottomBar;
import com.nativex.monetization.ui.OfferwallTopBar;
import com.nativex.monetization.ui.RowListView;
import com.nativex.monetization.ui.ScreenDependendSize;

import java.util.ArrayList;
import java.util.List;

/**
 * The native offer wall: a top bar (close, the Rewards and History tabs), a sorting bar (sort order
 * and, with more than one, the currency the rewards show in), the offer list paged from the server
 * through OfferManager with pull-to-load-more, and the bottom bar. Tapping an offer that has a full
 * conversion message opens its description first; any other offer has its click saved at once, and
 * the server's reply takes the user to the offer.
 */
public class OfferwallActivity extends Activity {

	/**
	 * True while an offer wall holds its downloaded offers. A new offer wall that finds it false
	 * starts from an empty list; one re-created (e.g. on rotation) finds it true and keeps the
	 * offers. Cleared when the offer wall finishes and when the history screen replaces it.
	 */
	public static boolean instantiated = false;

	/**
	 * Bundle key under which the sort order's enum name survives re-creation.
	 */
	public static final String KEY_SORT_ORDER = "sortOrder";

	public static final int ID_TOPBAR = 3701;
	public static final int ID_SORTING_BAR = 3702;
	public static final int ID_SORT_SPINNER = 3703;
	public static final int ID_CURRENCY_SPINNER = 3704;
	public static final int ID_OFFER_LIST = 3705;
	public static final int ID_BOTTOMBAR = 3706;

	/**
	 * The action type of every result this screen and its offer clicks report.
	 */
	private static final int ACTION_TYPE = SDKResult.TYPE_NATIVE_OFFERWALL;

	private RelativeLayout mainLayout;
	private LinearLayout offerwall;
	private OfferwallTopBar topBar;
	private LinearLayout sortingBar;
	private Spinner sortSpinner;
	private Spinner currencySpinner;
	private OfferList offerList;
	private OfferwallBottomBar bottomBar;

	/**
	 * Starts at the first SortOrder constant, which is also spinner position 0.
	 */
	private SortOrder sortOrder = SortOrder.values()[0];
	/**
	 * The currency list last put in the spinner, kept so the adapter is not rebuilt when the list
	 * is unchanged.
	 */
	private List<VirtualCurrency> shownCurrencies = new ArrayList<VirtualCurrency>();

	/**
	 * Heights in dip for each screen size class; ScreenDependendSize.setScreensizes resolves them
	 * in createLayout before any size is read.
	 */
	private ScreenDependendSize topbarHeight = new ScreenDependendSize(40, 40, 40, 40);
	private ScreenDependendSize sortingBarHeight = new ScreenDependendSize(36, 40, 44, 48);
	private ScreenDependendSize bottomBarHeight = new ScreenDependendSize(25, 35, 40, 40);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before anything can finish the screen, so onDestroy always clears it again.
		SDKResultManager.setNativeOfferwallOpen(true);
		// A completion still waiting from an earlier offer wall or history screen is dropped.
		SDKResultManager.cancelCallback(ACTION_TYPE);

		if (savedInstanceState != null) {
			String saved = savedInstanceState.getString(KEY_SORT_ORDER);
			if (saved != null) {
				try {
					// valueOf needs the exact constant name; any other saved text keeps the first
					// order.
					sortOrder = SortOrder.valueOf(saved);
				} catch (IllegalArgumentException e) {
					// keep the default order
				}
			}
		}

		// A new offer wall starts from the first page; a re-created one keeps what it has.
		if (!instantiated) {
			OfferManager.getInstance().clear();
		}
		// Set after the check, so only the first creation of a wall clears OfferManager.
		instantiated = true;

		// The theme is checked before any view reads colours from ThemeManager.
		MonetizationSharedDataManager.checkTheme();
		createLayout();
		setContentView(mainLayout);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_SORT_ORDER, sortOrder.name());
	}

	// ------------------------------------------------------------------
	// layout
	// ------------------------------------------------------------------

	private void createLayout() {
		DeviceScreenSize screenSize = DensityManager.getDeviceScreenSize(this);
		// The three bar heights must be resolved for this screen size before the layout reads
		// their size field.
		ScreenDependendSize.setScreensizes(screenSize, topbarHeight, sortingBarHeight, bottomBarHeight);

		mainLayout = new RelativeLayout(this);
		offerwall = new LinearLayout(this);
		offerwall.setOrientation(LinearLayout.VERTICAL);
		ThemeManager.setViewBackground(offerwall, ThemeElementTypes.OFFERWALL_OFFERLIST_BACKGROUND);
		// MainLayoutParams sizes the panel for the screen; onConfigurationChanged replaces them
		// when the screen changes.
		mainLayout.addView(offerwall, new MainLayoutParams(this, screenSize));

		topBar = new OfferwallTopBar(this, screenSize);
		topBar.setId(ID_TOPBAR);
		// The wall always opens on the Rewards tab.
		topBar.setRewardsSelected();
		topBar.setCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBar.setHistoryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The history screen replaces the offer wall, as the offer wall replaces it.
				new ActivityManager().startHistoryActivity(OfferwallActivity.this);
				// Finishing here also clears instantiated in onDestroy, so a wall opened later
				// from history starts from the first page.
				finish();
			}
		});
		offerwall.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topbarHeight.size));

		createSortingBar();
		offerwall.addView(sortingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sortingBarHeight.size));

		offerList = new OfferList(this);
		offerList.setId(ID_OFFER_LIST);
		// Height 0 with weight 1 gives the list whatever height the three bars leave.
		offerwall.addView(offerList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		bottomBar = new OfferwallBottomBar(this, screenSize);
		bottomBar.setId(ID_BOTTOMBAR);
		offerwall.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeight.size));
	}

	private void createSortingBar() {
		int padding = DensityManager.getDIP(this, 6);

		sortingBar = new LinearLayout(this);
		sortingBar.setId(ID_SORTING_BAR);
		sortingBar.setOrientation(LinearLayout.HORIZONTAL);
		sortingBar.setGravity(Gravity.CENTER_VERTICAL);
		sortingBar.setPadding(padding, 0, padding, 0);
		ThemeManager.setViewBackground(sortingBar, ThemeElementTypes.OFFERWALL_SORTINGBAR_BACKGROUND);

		TextView label = new TextView(this);
		label.setText("Sort by:");
		label.setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_SORTINGBAR_LABEL_TEXT_COLOR));
		label.setPadding(0, 0, padding, 0);
		sortingBar.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		List<String> orders = new ArrayList<String>();
		for (SortOrder order : SortOrder.values()) {
			// Spinner positions follow SortOrder.values(), so a position equals an ordinal;
			// onSortOrderSelected relies on this.
			orders.add(displayName(order));
		}
		sortSpinner = new Spinner(this);
		sortSpinner.setId(ID_SORT_SPINNER);
		sortSpinner.setAdapter(new ThemedAdapter(this, orders));
		// false skips the change animation, and the restored order is set before the listener is
		// attached.
		sortSpinner.setSelection(sortOrder.ordinal(), false);
		ThemeManager.setViewBackground(sortSpinner, ThemeElementTypes.OFFERWALL_SORTINGBAR_DROPDOWN_BACKGROUND);
		sortSpinner.setOnItemSelectedListener(onSortOrderSelected);
		sortingBar.addView(sortSpinner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		currencySpinner = new Spinner(this);
		currencySpinner.setId(ID_CURRENCY_SPINNER);
		ThemeManager.setViewBackground(currencySpinner, ThemeElementTypes.OFFERWALL_SORTINGBAR_DROPDOWN_BACKGROUND);
		// Hidden until updateCurrencies finds more than one currency, and it gets its adapter only
		// then.
		currencySpinner.setVisibility(View.GONE);
		currencySpinner.setOnItemSelectedListener(onCurrencySelected);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		params.setMargins(padding, 0, 0, 0);
		sortingBar.addView(currencySpinner, params);
	}

	/**
	 * "REWARD" shows as "Reward", "PRICE_LOW" as "Price low".
	 */
	private static String displayName(SortOrder order) {
		// Underscores become spaces and the whole name is lowercased, then only the first letter
		// is raised again.
		String name = order.name().replace('_', ' ').toLowerCase();
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The panel width follows the new screen size.
		if (offerwall != null) {
			offerwall.setLayoutParams(new MainLayoutParams(this, DensityManager.getDeviceScreenSize(this)));
		}
	}

	// ------------------------------------------------------------------
	// life cycle
	// ------------------------------------------------------------------

	@Override
	protected void onResume() {
		super.onResume();

		MonetizationSharedDataManager.setContext(getApplicationContext());

		// if monetization was never set up correctly, close this activity
		if (!MonetizationSharedDataManager.isManagerInstantiated()) {
			// Returns before opening a session; onPause still runs afterwards and calls
			// endSession.
			AsyncTaskManager.cancelRequests();
			finish();
			return;
		}
		// A session is opened on resume and ended in onPause.
		ServerRequestManager.getInstance().createSession();

		// There are three cases. A running download only gets this screen's listener, an empty
		// list starts a download, and offers already held are shown at once without a request.
		if (OfferManager.isDownloading()) {
			// a download started before (e.g. before a rotation) reports here
			offerList.showProgress(OfferManager.getInstance().getItems().isEmpty());
			// Only the listener is set here; no second download is started while one is running.
			OfferManager.setOnDownloadOffersListener(onOffersDownloaded);
		} else if (OfferManager.getInstance().getItems().isEmpty()) {
			offerList.showProgress(true);
			downloadOffers();
		} else {
			showOffers();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every resume opens a session and every pause ends one, so the two stay paired, rotation
		// included.
		ServerRequestManager.getInstance().endSession();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unhooks the listener so that a download finishing later does not call into this
		// destroyed screen.
		if (OfferManager.isDownloading()) {
			OfferManager.setOnDownloadOffersListener(null);
		}
		try {
			if (topBar != null) topBar.release();
			if (bottomBar != null) bottomBar.release();
			if (offerList != null) offerList.release();
			if (mainLayout != null) mainLayout.removeAllViews();
		} catch (Exception e) {
			// exceptions while releasing the layout are ignored
		}
		// A rotation destroys the screen without finishing it, so instantiated stays true and the
		// next onCreate keeps the offers; only a real finish clears it.
		if (isFinishing()) {
			instantiated = false;
		}
		// ThemeManager is reset on every destroy, rotation included; the next onCreate calls
		// checkTheme before drawing.
		ThemeManager.reset();

		SessionManager.createSession();

		SDKResultManager.setNativeOfferwallOpen(false);
		// Reported after the standard delay on every destroy, rotation included; when the wall
		// comes straight back, cancelCallback in the next onCreate drops it.
		SDKResultManager.actionCompleteStandardDelay(ACTION_TYPE, true);
	}

	// ------------------------------------------------------------------
	// offers
	// ------------------------------------------------------------------

	/**
	 * Asks the server for the next page of offers in the current sort order.
	 */
	private void downloadOffers() {
		try {
			// With no network, the progress and the load-more footer are reset, a dialog is shown,
			// and no request is made.
			if (!NetworkConnectionManager.getInstance().isConnected()) {
				offerList.showProgress(false);
				offerList.loadMoreFailed();
				DialogManager.getInstance().showNoNetrowkConnectivityDialog(this);
				return;
			}
			// A download already running only gets this screen's listener, so a page is never
			// requested twice.
			if (OfferManager.isDownloading()) {
				OfferManager.setOnDownloadOffersListener(onOffersDownloaded);
			} else {
				// The current sortOrder goes with the request, so a changed order must clear
				// OfferManager first, as onSortOrderSelected does.
				OfferManager.downloadOffers(this, onOffersDownloaded, sortOrder);
			}
		} catch (Exception e) {
			// A failure here is only logged, and the list is left as it was, progress included.
			Log.e("OfferwallActivity: Unexpected exception caught in downloadOffers()", e);
		}
	}

	private final ResponseListener onOffersDownloaded = new ResponseListener() {
		@Override
		public void onComplete(boolean isAvailable) {
			// A reply that arrives after the views are released, or while the screen is finishing,
			// is dropped.
			if (offerList == null || isFinishing()) {
				return;
			}
			offerList.showProgress(false);
			if (isAvailable) {
				showOffers();
			} else {
				// On failure the load-more footer is reset first, then the offers already held are
				// shown as on success.
				offerList.loadMoreFailed();
				showOffers();
			}
		}
	};

	/**
	 * Shows every offer OfferManager holds, and the load-more footer while the server has more.
	 */
	private void showOffers() {
		updateCurrencies();
		OfferManager manager = OfferManager.getInstance();
		List<OfferBasic> offers = manager.getItems();
		// More offers remain while fewer are held than the server reports: 20 of 45 shows the
		// footer, and 45 of 45 hides it.
		boolean hasMore = offers.size() < manager.getMaxItemsAvailable();
		offerList.loadOffers(offers, hasMore);
	}

	/**
	 * The currency spinner shows only when the offers pay in more than one currency.
	 */
	private void updateCurrencies() {
		SelectedCurrencyManager scm = SelectedCurrencyManager.getInstance();
		List<VirtualCurrency> currencies = scm.getCurrencies();
		// With one currency or none the spinner hides, and the list is still stored so that a
		// later change to two rebuilds the adapter.
		if (currencies.size() <= 1) {
			currencySpinner.setVisibility(View.GONE);
			shownCurrencies = currencies;
			return;
		}
		// The adapter is rebuilt only when the currency ids differ in count or in position.
		if (!sameCurrencies(currencies, shownCurrencies)) {
			List<String> names = new ArrayList<String>();
			for (VirtualCurrency currency : currencies) {
				names.add(currency.getDisplayName());
			}
			currencySpinner.setAdapter(new ThemedAdapter(this, names));
			shownCurrencies = currencies;
		}
		int selected = scm.getSelectedCurrencyIndex();
		// An index out of range, for example 3 when only two currencies remain, is replaced by the
		// default and saved back, so the spinner and the manager agree.
		if (selected < 0 || selected >= currencies.size()) {
			selected = scm.getDefaultCurrencyIndex();
			scm.setSelectedCurrencyIndex(selected);
		}
		// false skips the animation, and onCurrencySelected returns early because the position
		// equals the stored index.
		currencySpinner.setSelection(selected, false);
		currencySpinner.setVisibility(View.VISIBLE);
	}

	/**
	 * Compares ids position by position: two null ids count as equal, and lists of different
	 * length never match.
	 */
	private static boolean sameCurrencies(List<VirtualCurrency> a, List<VirtualCurrency> b) {
		if (a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			String idA = a.get(i).getId();
			String idB = b.get(i).getId();
			if (idA == null ? idB != null : !idA.equals(idB)) {
				return false;
			}
		}
		return true;
	}

	private final AdapterView.OnItemSelectedListener onSortOrderSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			SortOrder selected = SortOrder.values()[position];
			// Returns when the spinner reports the order already in use, as it does for its
			// initial selection, so no download starts then.
			if (selected == sortOrder) {
				return;
			}
			// A new order starts again from the first page.
			sortOrder = selected;
			OfferManager.getInstance().clear();
			// The old rows are removed at once, so offers of the previous order are never shown
			// under the new one.
			offerList.loadOffers(new ArrayList<OfferBasic>(), false);
			offerList.showProgress(true);
			downloadOffers();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private final AdapterView.OnItemSelectedListener onCurrencySelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			SelectedCurrencyManager scm = SelectedCurrencyManager.getInstance();
			if (position == scm.getSelectedCurrencyIndex()) {
				return;
			}
			scm.setSelectedCurrencyIndex(position);
			// the click carries the offer's selected currency
			for (OfferBasic offer : OfferManager.getInstance().getItems()) {
				offer.setSelectedCurrencyIndex(position);
			}
			// Rows read the index from SelectedCurrencyManager through rewardText, so
			// refreshRewards redraws every row in the new currency.
			offerList.refreshRewards();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * An offer with a full conversion message opens its description; the description's proceed
	 * button saves the click. Any other offer has its click saved at once. Taps within a second of
	 * the last one are ignored.
	 */
	private void onOfferClicked(OfferBasic offer) {
		// A null offer, such as one from a released row, and taps while clicks are disabled are
		// ignored before anything changes.
		if (offer == null || OfferClickManager.isClickDisabled()) {
			return;
		}
		// Disabled before either path starts, so a quick double tap cannot run both paths or one
		// twice.
		OfferClickManager.disableClick();
		try {
			OfferManager.getInstance().setSelectedOffer(offer);
			if (offer.hasFullConvertionActionMessage()) {
				new ActivityManager().startOfferDescriptionActivity(this, offer, ACTION_TYPE);
			} else {
				ServerRequestManager.getInstance().saveOfferClick(this, offer, ACTION_TYPE);
			}
		} catch (Exception e) {
			// A failure in either path is only logged; no result is reported here.
			Log.e("OfferwallActivity: Unexpected exception caught while handling an offer click", e);
		}
	}

	/**
	 * "20 Coins" in the selected currency, or the offer's payout when it names no currency.
	 */
	private static String rewardText(OfferBasic offer) {
		List<VirtualCurrency> currencies = offer.getPublisherCurrencies();
		if (currencies != null && !currencies.isEmpty()) {
			// Reads the manager's index, not the offer's own, so every row follows the currency
			// spinner; an index out of range falls back to the first currency.
			int index = SelectedCurrencyManager.getInstance().getSelectedCurrencyIndex();
			VirtualCurrency currency = currencies.get(index >= 0 && index < currencies.size() ? index : 0);
			if (currency.getAmount() != null) {
				return currency.getAmount() + (currency.getDisplayName() != null ? " " + currency.getDisplayName() : "");
			}
		}
		// With no currencies, or no amount, the payout is shown, and an empty string when the
		// payout is null too.
		return offer.getPayoutAmount() != null ? offer.getPayoutAmount() : "";
	}

	/**
	 * "Free", or the purchase price when the offer costs something.
	 */
	private static String priceText(OfferBasic offer) {
		String price = offer.getPurchasePrice();
		if (price == null) {
			return "Free";
		}
		try {
			// Any text that parses to zero, such as "0" or "0.00", counts as free; text that does
			// not parse, such as "$0.99", is shown as sent.
			if (Double.parseDouble(price) == 0) {
				return "Free";
			}
		} catch (NumberFormatException e) {
			// shown as sent
		}
		return price;
	}

	// ------------------------------------------------------------------
	// views
	// ------------------------------------------------------------------

	/**
	 * Spinner items in the sorting bar's colours.
	 */
	private static class ThemedAdapter extends ArrayAdapter<String> {
		ThemedAdapter(Context context, List<String> items) {
			// Uses the platform spinner item layouts; only the text colours and the dropdown
			// background are changed.
			super(context, android.R.layout.simple_spinner_item, items);
			setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// A row view that is not a TextView is returned unchanged.
			if (view instanceof TextView) {
				((TextView) view).setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_SORTINGBAR_DROPDOWN_TEXT_COLOR));
			}
			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View view = super.getDropDownView(position, convertView, parent);
			if (view instanceof TextView) {
				((TextView) view).setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_SORTINGBAR_DROPDOWN_SELECTOR_TEXT_COLOR));
				// Dropdown rows get the selector colour and background, which differ from the
				// closed spinner's text colour.
				ThemeManager.setViewBackground(view, ThemeElementTypes.OFFERWALL_SORTINGBAR_DROPDOWN_SELECTOR_BACKGROUND);
			}
			return view;
		}
	}

	/**
	 * One offer: the offer layout (icon, name, short message) with the reward and price at the
	 * right, and a grid line under it.
	 */
	private class OfferRow extends LinearLayout {
		private final OfferLayout offerLayout;
		private final TextView reward;
		private final TextView price;
		private OfferBasic offer;

		OfferRow(Context context) {
			super(context);
			setOrientation(VERTICAL);
			int padding = DensityManager.getDIP(context, 6);

			LinearLayout content = new LinearLayout(context);
			content.setOrientation(HORIZONTAL);
			content.setGravity(Gravity.CENTER_VERTICAL);
			ThemeManager.setViewBackground(content, ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_BACKGROUND);
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			offerLayout = new OfferLayout(context);
			offerLayout.setOfferNameTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_TITLE_TEXT_COLOR));
			offerLayout.setOfferDescriptionTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_DESCRIPTON_TEXT_COLOR));
			offerLayout.setOnClickListener(onRowClicked);
			content.addView(offerLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

			LinearLayout right = new LinearLayout(context);
			right.setOrientation(VERTICAL);
			right.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			right.setPadding(padding, padding, padding * 2, padding);
			content.addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			reward = new TextView(context);
			reward.setTypeface(Typeface.DEFAULT_BOLD);
			reward.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			reward.setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_REWARD_TEXT_COLOR));
			right.addView(reward);

			price = new TextView(context);
			price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			price.setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_PRICE_TEXT_COLOR));
			right.addView(price);

			View line = new View(context);
			line.setBackgroundColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_OFFERLIST_GRIDLINE_COLOR));
			// Never thinner than one pixel, whatever getDIP returns for 1 dip.
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, DensityManager.getDIP(context, 1))));

			// The row and its offer layout share one listener, so a tap anywhere on the row opens
			// the same offer.
			setOnClickListener(onRowClicked);
		}

		void setOffer(OfferBasic offer) {
			// The offer layout is rebound only for a different object, but the reward and price
			// are refreshed every time, since the selected currency may have changed.
			if (this.offer != offer) {
				this.offer = offer;
				offerLayout.setOffer(offer);
			}
			refreshReward();
		}

		void refreshReward() {
			// A released row has no offer and keeps its old text.
			if (offer != null) {
				reward.setText(rewardText(offer));
				price.setText(priceText(offer));
			}
		}

		OfferBasic getOffer() {
			return offer;
		}

		/**
		 * Both listeners are cleared before releasing, and offer is set to null, so a late tap
		 * reaches onOfferClicked with null and is ignored.
		 */
		void release() {
			setOnClickListener(null);
			offerLayout.setOnClickListener(null);
			offerLayout.release();
			offer = null;
			removeAllViews();
		}

		private final View.OnClickListener onRowClicked = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOfferClicked(offer);
			}
		};
	}

	/**
	 * The offer list: rows stacked from the top, the load-more footer below them while the server
	 * has more offers, and the progress centred while the first page loads.
	 */
	private class OfferList extends RowListView<OfferBasic, OfferRow> {
		OfferList(Context context) {
			super(context, "No offers are available right now.", ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_DESCRIPTON_TEXT_COLOR);
			ThemeManager.setViewBackground(this, ThemeElementTypes.OFFERWALL_OFFERLIST_BACKGROUND);
		}

		void loadOffers(List<OfferBasic> offers, boolean hasMore) {
			// The second flag is true only when there are no offers and no download is running,
			// for example after a finished download that returned nothing.
			showRows(offers, offers.size() == 0 && !OfferManager.isDownloading(), hasMore, onLoadMore);
		}

		void refreshRewards() {
			// Each built row recomputes its reward and price text without being rebound.
			for (OfferRow row : rows) {
				row.refreshReward();
			}
		}

		void loadMoreFailed() {
			resetLoadMore();
		}

		@Override
		protected OfferRow createRow(Context context) {
			return new OfferRow(context);
		}

		@Override
		protected void bindRow(OfferRow row, OfferBasic offer) {
			row.setOffer(offer);
		}

		@Override
		protected void releaseRow(OfferRow row) {
			row.release();
		}

		private final View.OnClickListener onLoadMore = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the footer asks for the next page in the current order, through the
				// same path as the first page.
				downloadOffers();
			}
		};
	}
}
