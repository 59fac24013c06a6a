/*
 * Fills the asset theme's three tables, one image file per element, one color per element and one
 * animation, and then lets ThemeFromAssets load the files. The dialog images depend on the screen
 * bucket saved in DeviceScreenSize at the moment initialize() runs: SMALL gets the small variants,
 * and every other bucket gets the cta ones. Most colors come from four shared locals, so editing
 * one changes every element that uses it. Several literal values also repeat across paired
 * elements.
 */
package com.nativex.monetization.theme;

import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.nativex.monetization.ui.DeviceScreenSize;

/**
 * The default theme: light offerwall screens on a blue top bar, dark dialogs. Its images are the
 * files at the root of the assets folder. All entries are registered in initialize().
 */
public class OriginalTheme extends ThemeFromAssets {

	@Override
	public void initialize() {
		// Every call registers everything again, which matters after release(), because
		// ThemeFromAssets.release() empties the file table.
		initFilenames();
		initColors();
		initAnimations();
		// Kept last: it loads the registered files.
		super.initialize();
	}

	private void initFilenames() {
		//Dialogs:
		addFilename(ThemeElementTypes.FEATURED_DIALOG_CLOSE_BUTTON_BACKGROUND, "cta_close_x2.png");
		// One file can serve several elements, and each element gets its own entry and its own
		// load call. The three close buttons therefore get separate drawables from one file.
		addFilename(ThemeElementTypes.MESSAGE_DIALOG_CLOSE_BUTTON_BACKGROUND, "cta_close_x2.png");
		addFilename(ThemeElementTypes.VIDEO_ACTION_DIALOG_CLOSE_BUTTON_BACKGROUND, "cta_close_x2.png");
		// The ".9.png" suffix is Android's nine-patch naming, for images that stretch at marked
		// edges. The plain ".png" files here, such as the close buttons, do not carry it.
		addFilename(ThemeElementTypes.MESSAGE_DIALOG_BACKGROUND, "cta_dialog_bg.9.png");
		addFilename(ThemeElementTypes.VIDEO_ACTION_DIALOG_SCROLLBAR_SELECTED_BACKGROUND, "cta_dot-active@2x.png");
		addFilename(ThemeElementTypes.VIDEO_ACTION_DIALOG_SCROLLBAR_EMPTY_BACKGROUND, "cta_dot-inactive@2x.png");
		
		// The bucket is read once, here. If DensityManager has not measured yet, the bucket is
		// NORMAL, so a small device gets the larger dialog images until the theme is initialized
		// again. NORMAL, LARGE and EXTRA_LARGE all take the else branch.
		if(DeviceScreenSize.getDeviceScreenSize() == DeviceScreenSize.SCREEN_SIZE.SMALL) {
			addFilename(ThemeElementTypes.MESSAGE_DIALOG_OK_BUTTON_BACKGROUND_NORMAL, "featured_offer_button_normal_small.9.png");
			addFilename(ThemeElementTypes.FEATURED_DIALOG_PROCEED_BUTTON_BACKGROUND_NORMAL, "featured_offer_button_normal_small.9.png");
			addFilename(ThemeElementTypes.MESSAGE_DIALOG_OK_BUTTON_BACKGROUND_PRESSED, "featured_offer_button_pressed_small.9.png");
			addFilename(ThemeElementTypes.FEATURED_DIALOG_PROCEED_BUTTON_BACKGROUND_PRESSED, "featured_offer_button_pressed_small.9.png");
			// In this branch the featured and video action dialogs share one offer frame, and the
			// message dialog uses the same frame as its body.
			addFilename(ThemeElementTypes.VIDEO_ACTION_DIALOG_OFFER_BACKGROUND, "featured_offer_offer_layout_small.9.png");
			addFilename(ThemeElementTypes.FEATURED_DIALOG_OFFER_BACKGROUND, "featured_offer_offer_layout_small.9.png");
			addFilename(ThemeElementTypes.MESSAGE_DIALOG_BODY_BACKGROUND, "featured_offer_offer_layout_small.9.png");
			addFilename(ThemeElementTypes.VIDEO_ACTION_DIALOG_BACKGROUND, "dialog_background_small.9.png");
			addFilename(ThemeElementTypes.FEATURED_DIALOG_BACKGROUND, "dialog_background_small.9.png");
		} else {
			addFilename(ThemeElementTypes.MESSAGE_DIALOG_OK_BUTTON_BACKGROUND_NORMAL, "cta_dialog_button.9.png");
			addFilename(ThemeElementTypes.FEATURED_DIALOG_PROCEED_BUTTON_BACKGROUND_NORMAL, "cta_dialog_button.9.png");
			addFilename(ThemeElementTypes.MESSAGE_DIALOG_OK_BUTTON_BACKGROUND_PRESSED, "cta_dialog_button_down.9.png");
			addFilename(ThemeElementTypes.FEATURED_DIALOG_PROCEED_BUTTON_BACKGROUND_PRESSED, "cta_dialog_button_down.9.png");
			addFilename(ThemeElementTypes.VIDEO_ACTION_DIALOG_OFFER_BACKGROUND, "cta_offer_bg_x2.png");
			addFilename(ThemeElementTypes.FEATURED_DIALOG_OFFER_BACKGROUND, "cta_offer_bg_x2.png");
			// The message body is the one entry whose large-screen file differs from the featured
			// and video offer backgrounds: "cta_offer_bg.png" rather than the x2 file.
			addFilename(ThemeElementTypes.MESSAGE_DIALOG_BODY_BACKGROUND, "cta_offer_bg.png");
			// In the else branch the video action and featured dialogs use the same background
			// file as the message dialog registered above.
			addFilename(ThemeElementTypes.VIDEO_ACTION_DIALOG_BACKGROUND, "cta_dialog_bg.9.png");
			addFilename(ThemeElementTypes.FEATURED_DIALOG_BACKGROUND, "cta_dialog_bg.9.png");
		}
		
		//Offerwall:
		addFilename(ThemeElementTypes.OFFERWALL_TOPBAR_BACKGROUND, "offerwall_topbar_background.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_TOPBAR_CLOSE_BACKGROUND, "offerwall_topbar_close_button_background.9.png");
		// The top bar's normal button shares its file with the bottom bar support button. Only the
		// pushed state has an image of its own.
		addFilename(ThemeElementTypes.OFFERWALL_TOPBAR_BUTTON_NORMAL_BACKGROUND, "offerwall_bottombar_support_button.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_TOPBAR_BUTTON_PUSHED_BACKGROUND, "offerwall_topbar_button_pushed.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_SORTINGBAR_BACKGROUND, "offerwall_sortingbar_background.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_SORTINGBAR_DROPDOWN_BACKGROUND, "offerwall_sortingbar_dropdown_background.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_BOTTOMBAR_SUPPORT_BACKGROUND, "offerwall_bottombar_support_button.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_PULL_TO_LOAD_MORE_ARROW_BACKGROUND, "offerwall_load_more_arrow.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BACKGROUND_NORMAL, "offerwall_historylist_complete_enabled.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BACKGROUND_PRESSED, "offerwall_historylist_complete_pressed.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BACKGROUND_DISABLED, "offerwall_historylist_complete_disabled.9.png");
		// The offer description's proceed button reuses the enabled Complete button image of the
		// history list, and both draw white text over it.
		addFilename(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_PROCEED_BUTTON_BACKGROUND, "offerwall_historylist_complete_enabled.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_SEPARATOR, "line.png");
		addFilename(ThemeElementTypes.PROGRESS_BAR_IMAGE, "spinner_black_76.png");
		
		//Video player:
		addFilename(ThemeElementTypes.VIDEO_PLAYER_CLOSE_BUTTON_BACKGROUND, "close_button.png");
		addFilename(ThemeElementTypes.VIDEO_PLAYER_PROGRESS_BACKGROUND_WATCHED, "progress_bar_progress.9.png");
		addFilename(ThemeElementTypes.VIDEO_PLAYER_PROGRESS_BACKGROUND_EMPTY, "progress_bar_empty.9.png");
		addFilename(ThemeElementTypes.VIDEO_PLAYER_PROGRESS_BACKGROUND_BUFFERED, "progress_bar_buffer.9.png");
	}
	
	private void initColors() {
		// There are four shared shades. darkText is for titles and selected text, mediumText for
		// descriptions and dates, and lightText for expired or unavailable items. lightBackground
		// sits behind the offer list, the history list and the offer description screen.
		final int darkText = Color.rgb(31, 45, 61);
		final int mediumText = Color.rgb(90, 107, 125);
		final int lightText = Color.rgb(138, 151, 165);
		final int lightBackground = Color.rgb(247, 249, 251);
		
		//Top bar (on blue):
		setColor(ThemeElementTypes.OFFERWALL_TOPBAR_TITLE_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.OFFERWALL_TOPBAR_BUTTON_NORMAL_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.OFFERWALL_TOPBAR_BUTTON_PUSHED_TEXT_COLOR, Color.rgb(255, 224, 138));
		//Sorting bar:
		setColor(ThemeElementTypes.OFFERWALL_SORTINGBAR_LABEL_TEXT_COLOR, Color.rgb(68, 84, 106));
		setColor(ThemeElementTypes.OFFERWALL_SORTINGBAR_DROPDOWN_TEXT_COLOR, darkText);
		setColor(ThemeElementTypes.OFFERWALL_SORTINGBAR_DROPDOWN_SELECTOR_BACKGROUND, Color.rgb(214, 228, 242));
		setColor(ThemeElementTypes.OFFERWALL_SORTINGBAR_DROPDOWN_SELECTOR_TEXT_COLOR, darkText);
		//Offer list:
		setColor(ThemeElementTypes.OFFERWALL_OFFERLIST_BACKGROUND, lightBackground);
		setColor(ThemeElementTypes.OFFERWALL_OFFERLIST_GRIDLINE_COLOR, Color.rgb(200, 210, 220));
		setColor(ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_BACKGROUND, Color.WHITE);
		setColor(ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_TITLE_TEXT_COLOR, darkText);
		setColor(ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_DESCRIPTON_TEXT_COLOR, mediumText);
		// The reward blue (31, 111, 191) is also the privacy link color, and the price green (46,
		// 125, 50) is also the verified status color. Change them in pairs to keep them matching.
		setColor(ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_REWARD_TEXT_COLOR, Color.rgb(31, 111, 191));
		setColor(ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_PRICE_TEXT_COLOR, Color.rgb(46, 125, 50));
		//Bottom bar:
		setColor(ThemeElementTypes.OFFERWALL_BOTTOMBAR_BACKGROUND, Color.rgb(228, 234, 240));
		setColor(ThemeElementTypes.OFFERWALL_BOTTOMBAR_LOGO_TEXT_COLOR, Color.rgb(68, 84, 106));
		setColor(ThemeElementTypes.OFFERWALL_BOTTOMBAR_PRIVACY_TEXT_COLOR, Color.rgb(31, 111, 191));
		setColor(ThemeElementTypes.OFFERWALL_BOTTOMBAR_SUPPORT_TEXT_COLOR, Color.WHITE);
		//Load more item:
		setColor(ThemeElementTypes.OFFERWALL_PULL_TO_LOAD_MORE_TEXT_COLOR, Color.rgb(68, 84, 106));
		// Both pull-to-load-more backgrounds hold the same value, so the footer does not change
		// color between its below and visible states.
		setColor(ThemeElementTypes.OFFERWALL_PULL_TO_LOAD_MORE_BELOW_BACKGROUND, Color.rgb(238, 242, 246));
		setColor(ThemeElementTypes.OFFERWALL_PULL_TO_LOAD_MORE_VISIBLE_BACKGROUND, Color.rgb(238, 242, 246));
		
		//History list and its items (verified, pending, expired, unknown):
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_BACKGROUND, lightBackground);
		// HistoryList picks one of these four sets per row from the entry's conversion status,
		// using UNKNOWN for any other status.
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_BACKGROUND, Color.rgb(227, 244, 227));
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_TITLE_TEXT_COLOR, darkText);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_DESCRIPTION_TEXT_COLOR, mediumText);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_CLICKDATE_TEXT_COLOR, mediumText);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_STATUS_TEXT_COLOR, Color.rgb(46, 125, 50));
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_REWARD_TEXT_COLOR, mediumText);
		
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_BACKGROUND, Color.rgb(255, 245, 214));
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_TITLE_TEXT_COLOR, darkText);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_DESCRIPTION_TEXT_COLOR, mediumText);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_CLICKDATE_TEXT_COLOR, mediumText);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_STATUS_TEXT_COLOR, Color.rgb(199, 119, 0));
		// The available reward shares the pending status orange (199, 119, 0). The unavailable
		// reward uses lightText, which HistoryList chooses when a pending entry has no redirect
		// url.
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_REWARD_AVAILABLE_TEXT_COLOR, Color.rgb(199, 119, 0));
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_REWARD_UNAVAILABLE_TEXT_COLOR, lightText);
		
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_BACKGROUND, Color.rgb(237, 237, 237));
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_TITLE_TEXT_COLOR, lightText);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_DESCRIPTION_TEXT_COLOR, lightText);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_CLICKDATE_TEXT_COLOR, lightText);
		// Expired rows draw every text in lightText except the status, which has a color of its
		// own.
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_STATUS_TEXT_COLOR, Color.rgb(192, 57, 43));
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_REWARD_TEXT_COLOR, lightText);
		
		// UNKNOWN rows use mediumText throughout on white, so no color marks their status.
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_BACKGROUND, Color.WHITE);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_TITLE_TEXT_COLOR, mediumText);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_DESCRIPTION_TEXT_COLOR, mediumText);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_CLICKDATE_TEXT_COLOR, mediumText);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_STATUS_TEXT_COLOR, mediumText);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_REWARD_TEXT_COLOR, mediumText);
		
		// on the green enabled and the light gray disabled button
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BUTTON_ENABLED_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BUTTON_DISABLED_TEXT_COLOR, Color.rgb(110, 110, 110));
		
		//Offer description screen:
		setColor(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_BACKGROUND, lightBackground);
		setColor(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_OFFER_TITLE_TEXT_COLOR, darkText);
		setColor(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_SHORT_MESSAGE_TEXT_COLOR, mediumText);
		setColor(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_PROCEED_BUTTON_TEXT_COLOR, Color.WHITE);
		
		//Banner:
		setColor(ThemeElementTypes.BANNER_BACKGROUND, Color.rgb(240, 244, 248));
		setColor(ThemeElementTypes.BANNER_OFFER_TITLE_TEXT_COLOR, darkText);
		setColor(ThemeElementTypes.BANNER_OFFER_DESCRIPTION_TEXT_COLOR, mediumText);
		
		//Featured dialog (dark background, orange button):
		setColor(ThemeElementTypes.FEATURED_DIALOG_TITLE_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.FEATURED_DIALOG_OFFER_NAME_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.FEATURED_DIALOG_OFFER_DESCRIPTION_TEXT_COLOR, Color.WHITE);
		// Black text on the proceed and OK buttons stands on the button images, while every other
		// dialog text is white on the dialog background.
		setColor(ThemeElementTypes.FEATURED_DIALOG_PROCEED_BUTTON_TEXT_COLOR, Color.BLACK);
		
		//Message dialog:
		setColor(ThemeElementTypes.MESSAGE_DIALOG_TITLE_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.MESSAGE_DIALOG_BODY_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.MESSAGE_DIALOG_OK_BUTTON_TEXT_COLOR, Color.BLACK);
		
		//Video player (on the black video):
		setColor(ThemeElementTypes.VIDEO_PLAYER_PROGRESS_DURATION_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.VIDEO_PLAYER_PROGRESS_ELAPSED_TEXT_COLOR, Color.WHITE);
		
		//Video action dialog:
		setColor(ThemeElementTypes.VIDEO_ACTION_DIALOG_TITLE_BACKGROUND, Color.TRANSPARENT);
		setColor(ThemeElementTypes.VIDEO_ACTION_DIALOG_TITLE_CONGRATULATIONS_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.VIDEO_ACTION_DIALOG_TITLE_REWARD_TEXT_COLOR, Color.rgb(255, 210, 127));
		setColor(ThemeElementTypes.VIDEO_ACTION_DIALOG_SCROLLBAR_BACKGROUND, Color.TRANSPARENT);
		setColor(ThemeElementTypes.VIDEO_ACTION_DIALOG_OFFER_NAME_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.VIDEO_ACTION_DIALOG_OFFER_DESCRIPTION_TEXT_COLOR, Color.WHITE);
	}
	
	/**
	 * The spinner turns once every 1500 ms at constant speed around its center, forever.
	 */
	private void initAnimations() {
		// Ending at 359.9 rather than 360 keeps the last frame from matching the first frame, 0
		// degrees, which each repeat starts from.
		RotateAnimation progressAnimation = new RotateAnimation(0.0f, 359.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// With INFINITE repeats the animation never ends by itself; it keeps turning until the
		// view's animation is cancelled or cleared.
		progressAnimation.setRepeatCount(Animation.INFINITE);
		progressAnimation.setInterpolator(new LinearInterpolator());
		progressAnimation.setDuration(1500);
		// One instance is stored. ThemeManager.getAnimation makes no copy of its own, unlike
		// getDrawable.
		setAnimation(ThemeElementTypes.PROGRESS_BAR_ANIMATION, progressAnimation);
	}
}
