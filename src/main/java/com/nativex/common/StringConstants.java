/*
 * Collects shared string constants: status messages for an HTTP service manager, extra keys for
 * complex video offers, and labels for the rewards, history, featured-offer, help and
 * call-to-action dialogs. It also holds a fixed browser user-agent string, a message pattern for
 * awarded currency, and five featured-offer background URLs that are all null. The non-null fields
 * are compile-time constants, so Java copies their values into the classes that use them, and a
 * changed value reaches those classes only when they are recompiled.
 */
package com.nativex.common;

public class StringConstants {

	/**
	 * HttpServiceManager messages and statuses.
	 * */
	// //////////////////////////////////////////////////////////////////////////
	public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_NULL = "Request is null.";
	/**
	 * These messages name separate request checks: null URL, invalid URL, null body, and a body
	 * that could not be encoded as UTF-8, plus one success message.
	 */
	public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_URL_NULL = "Request URL is null.";
	public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_URL_INVALID = "Request URL is invalid.";
	public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_NULL = "Request body is null.";
	public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_CANNOT_CONVERT_UTF8 = "Error converting the request body to UTF-8.";
	public static final String HTTPSERVICEMANAGER_STATUS_SUCCESS = "Successfuly received.";

	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Complex VideoOffers related constants
	 * */
	public static final String COMPLEX_VIDEO_OFFER_EXTRA_VIDEO_URL = "VideoURL";
	/**
	 * Values are the literal extra keys, not display text, so editing a value changes the key
	 * itself.
	 */
	public static final String COMPLEX_VIDEO_OFFER_EXTRA_ACTION_URL = "ActionURL";
	public static final String COMPLEX_VIDEO_OFFER_EXTRA_OFFER_ID = "ParentOfferId";
	public static final String COMPLEX_VIDEO_OFFER_EXTRA_CURRENCY_ID = "CurencyId";
	public static final String COMPLEX_VIDEO_OFFER_EXTRA_IS_FEATURED = "IsFeatured";
	public static final String IS_RELOAD_ALL_OFFERS = "IsReloadAllOffers";
	// //////////////////////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////////////////////
	public static final String REWARDS_SORT_BY = "Sort by";
	public static final String REWARDS_CURRENCY = "Currency";
	public static final String REWARDS_PRICE = "Price";
	/**
	 * These three are upper case, while Currency and Price above are in title case.
	 */
	public static final String REWARDS_NAME = "NAME";
	public static final String REWARDS_TOKENS = "TOKENS";
	public static final String REWARDS_CONINS = "COINS";
	// //////////////////////////////////////////////////////////////////////////
	public static final String BOTTOM_BAR_POWERED_BY = "Powered by";
	/**
	 * Starts with a space so it can be appended straight after BOTTOM_BAR_POWERED_BY.
	 */
	public static final String BOTTOM_BAR_POWERED_BY_2 = " NativeX";
	// ////////////////////////////////////////////////////////////////////////////
	public static final String HISTORY_HEADER_STATUS = "Status";
	public static final String HISTORY_HEADER_REWARD = "Reward";
	public static final String HISTORY_HEADER_DATE = "Date";
	public static final String HISTORY_HEADER_NAME = "Name";
	// ////////////////////////////////////////////////////////////////////////////
	public static final String FEATURED_OFFER_TITLE = "Earn Free Coins";
	public static final String FEATURED_OFFER_POSITIVE_BUTTON = "Get it Now";
	public static final String FEATURED_OFFER_NEGATIVE_BUTTON = "Cancel";
	public static final String OFFER_DOWNLOAD_INFO = "Earn free currency by downloading and opening any of these apps.";
	// ////////////////////////////////////////////////////////////////////////////
	public static final String HELP_ALERT_TITLE = "Reward Questions";
	public static final String HELP_ALERT_BODY = "This email request will be sent to NativeX rewards program team.";

	// ////////////////////////////////////////////////////////////////////////////
	public static final String USER_AGENT = "Opera/9.80 (Linux; en) Presto/2.7.81 Version/11.00";

	// ////////////////////////////////////////////////////////////////////////////
	/**
	 * Messages handler patterns
	 */
	public static final String CURRENCY_AWARDED_MESSAGE_PATTERN = "PaymentSuccess";

	/**
	 * All five are null, so any reader of these fields gets null rather than a URL, and none of
	 * them is inlined as a constant.
	 */
	public static final String FEATURED_OFFER_DIALOG_BACKGROUND_URL = null;
	public static final String FEATURED_OFFER_DIALOG_BODY_BACKGROUND_URL = null;
	public static final String FEATURED_OFFER_DIALOG_TITLE_CLOSE_BUTTON_BACKGROUND_URL = null;
	public static final String FEATURED_OFFER_DIALOG_BUTTON_UP_URL = null;
	public static final String FEATURED_OFFER_DIALOG_BUTTON_DOWN_URL = null;
	public static final String CTA_DIALOG_TITLE = "Thanks for Watching";
	/**
	 * The embedded newline splits the label over two lines wherever it is shown as-is.
	 */
	public static final String CTA_DIALOG_YOUVE_EARNED = "You've\nearned";
	public static final String MESSAGE_DIALOG_BUTTON_TEXT = "Ok";

}
