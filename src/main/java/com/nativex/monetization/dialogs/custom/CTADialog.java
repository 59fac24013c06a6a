/*
 * Builds the view tree once in the constructor and hands the root FrameLayout to
 * ClosableDialog.setContent; the FrameLayout lets the spinner sit over the themed content column.
 * Offers live in three structures that must stay in step by index: offerViews, the children of
 * offersContainer, and one marker per offer in the ViewFlingerScroller. Every scroll recomputes
 * the nearest page from the scroll offset and the first page's width and marks it. An orientation
 * change resizes the pages and the window, then scrolls back to the page that was selected before.
 */
package com.nativex.monetization.dialogs.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nativex.common.Log;
import com.nativex.monetization.business.CTAOffer;
import com.nativex.monetization.custom.views.CustomProgressBar;
import com.nativex.monetization.manager.DensityManager;
import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The call-to-action dialog shown after a video offer: a congratulations header with the redeemed
 * balance, a close button, a horizontal strip of follow-up offers with position markers under it,
 * and a progress spinner laid over everything while something loads.
 */
public class CTADialog extends ClosableDialog {

	/**
	 * Told which offer of the strip the user tapped.
	 */
	public interface OnOfferClickedListener {
		public void onClick(CTAOffer offer);
	}

	public static final int ID_TITLE = 3401;
	public static final int ID_REWARD = 3402;
	public static final int ID_CLOSE = 3403;
	public static final int ID_OFFERS = 3404;
	public static final int ID_PROGRESS = 3405;

	private static final String TEXT_TITLE = "Congratulations!";

	/**
	 * Widest offer page, in dip.
	 */
	private static final int MAX_OFFER_WIDTH_DIP = 320;

	private FrameLayout root;
	private TextView title;
	private TextView reward;
	private HorizontalScrollView offersScroll;
	private LinearLayout offersContainer;
	private ViewFlingerScroller scroller;
	private CustomProgressBar progress;

	/**
	 * Kept in the same order as the children of offersContainer and the scroller's markers;
	 * removeOffer relies on index i meaning the same offer in all three.
	 */
	private final List<OfferLayout> offerViews = new ArrayList<OfferLayout>();
	private OnOfferClickedListener onOfferClickedListener;
	/**
	 * Pixel width of every offer page, recomputed by onOrientationChange.
	 */
	private int offerWidth;

	public CTADialog(Context context) {
		super(context);
		createViews(context);
		setContent(root);

		// Back works like the close button.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (onCloseListener != null) {
					// Passes close, set by addCloseButton during createViews, so the listener sees
					// the same view as on a tap. The dialog is not dismissed here because
					// cancelling already dismisses it.
					onCloseListener.onClick(close);
				}
			}
		});
	}

	private void createViews(Context context) {
		int padding = DensityManager.getDIP(context, 8);

		root = new FrameLayout(context);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		ThemeManager.setViewBackground(content, ThemeElementTypes.VIDEO_ACTION_DIALOG_BACKGROUND);
		// Content is only as tall as it needs; the spinner added later centres over the whole
		// root.
		root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// header: title and reward at the left, close at the right
		RelativeLayout header = new RelativeLayout(context);
		ThemeManager.setViewBackground(header, ThemeElementTypes.VIDEO_ACTION_DIALOG_TITLE_BACKGROUND);
		content.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Title and reward use LEFT_OF rules against ID_CLOSE, so their text stops short of the
		// button.
		addCloseButton(context, header, ID_CLOSE, ThemeElementTypes.VIDEO_ACTION_DIALOG_CLOSE_BUTTON_BACKGROUND, RelativeLayout.ALIGN_PARENT_TOP);

		title = newTitle(context, ID_TITLE, TEXT_TITLE, ThemeElementTypes.VIDEO_ACTION_DIALOG_TITLE_CONGRATULATIONS_TEXT_COLOR);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.LEFT_OF, ID_CLOSE);
		header.addView(title, params);

		reward = new TextView(context);
		reward.setId(ID_REWARD);
		reward.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		reward.setTextColor(ThemeManager.getColor(ThemeElementTypes.VIDEO_ACTION_DIALOG_TITLE_REWARD_TEXT_COLOR));
		// Hidden until setRedeemedBalance gives it text.
		reward.setVisibility(View.GONE);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		params.addRule(RelativeLayout.LEFT_OF, ID_CLOSE);
		header.addView(reward, params);

		// the offer strip
		offersScroll = new HorizontalScrollView(context);
		offersScroll.setId(ID_OFFERS);
		offersScroll.setHorizontalScrollBarEnabled(false);
		offersContainer = new LinearLayout(context);
		offersContainer.setOrientation(LinearLayout.HORIZONTAL);
		// The container wraps its content, so with several pages it grows wider than the scroll
		// view and can scroll.
		offersScroll.addView(offersContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, padding, 0, padding);
		content.addView(offersScroll, lp);
		// The listener hangs on the view tree observer, which reports scroll changes anywhere in
		// the tree, so updateSelectedMarker also runs for scrolls elsewhere in the dialog.
		offersScroll.getViewTreeObserver().addOnScrollChangedListener(onOffersScrolled);

		// the position markers
		scroller = new ViewFlingerScroller(context);
		content.addView(scroller, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// the progress spinner, over everything
		progress = new CustomProgressBar(context);
		progress.setId(ID_PROGRESS);
		progress.setVisibility(View.GONE);
		int progressSize = DensityManager.getDIP(context, 64);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(progressSize, progressSize, Gravity.CENTER);
		root.addView(progress, fp);

		// Computed from display metrics, not view sizes, so it is ready before the first addOffer.
		offerWidth = computeOfferWidth(context);
	}

	private int computeOfferWidth(Context context) {
		// For example, a 1080 px wide screen at density 3 gives min(756, 960) = 756; a 1920 px
		// landscape width gives min(1344, 960) = 960.
		return fitWidth(context, 0.7f, MAX_OFFER_WIDTH_DIP);
	}

	// ------------------------------------------------------------------
	// offers
	// ------------------------------------------------------------------

	public void addOffers(List<CTAOffer> offers) {
		// A null list is ignored; null entries inside it are skipped by addOffer.
		if (offers == null) {
			return;
		}
		for (CTAOffer offer : offers) {
			addOffer(offer);
		}
	}

	/**
	 * Adds one offer at the end of the strip. An offer already shown is not added again.
	 */
	public void addOffer(CTAOffer offer) {
		// Duplicates are found by identity through indexOf, so an equal but separate CTAOffer
		// object is added again.
		if (offer == null || indexOf(offer) >= 0) {
			return;
		}
		// Failures are logged and not thrown to the caller.
		try {
			OfferLayout view = new OfferLayout(getContext());
			view.setOffer(offer);
			view.setOfferNameTextColor(ThemeManager.getColor(ThemeElementTypes.VIDEO_ACTION_DIALOG_OFFER_NAME_TEXT_COLOR));
			view.setOfferDescriptionTextColor(ThemeManager.getColor(ThemeElementTypes.VIDEO_ACTION_DIALOG_OFFER_DESCRIPTION_TEXT_COLOR));
			ThemeManager.setViewBackground(view, ThemeElementTypes.VIDEO_ACTION_DIALOG_OFFER_BACKGROUND);
			view.setOnClickListener(onOfferClicked);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(offerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			int margin = DensityManager.getDIP(getContext(), 4);
			params.setMargins(margin, 0, margin, 0);
			offersContainer.addView(view, params);
			// Added to the list right after the container, so the new page has the same index in
			// both.
			offerViews.add(view);

			scroller.addItem();
			// The first offer is marked at once because no scroll event has happened yet to mark
			// it.
			if (offerViews.size() == 1) {
				scroller.setSelected(0);
			}
		} catch (Exception e) {
			Log.e("CTADialog: Unexpected exception caught in addOffer()", e);
		}
	}

	/**
	 * Takes the offer, and its position marker, out of the strip.
	 */
	public void removeOffer(CTAOffer offer) {
		int index = indexOf(offer);
		if (index < 0) {
			return;
		}
		// The same index removes the page from the list, the container and, below, the marker row.
		OfferLayout view = offerViews.remove(index);
		offersContainer.removeView(view);
		view.setOnClickListener(null);
		view.release();
		// the markers are rebuilt so the selection follows the remaining offers
		scroller.setSelected(-1);
		scroller.removeItem(index);
		// The selection is recomputed from the scroll position. For example, with three offers
		// scrolled to the last one, removing it clamps the selection to index 1.
		updateSelectedMarker();
	}

	private int indexOf(CTAOffer offer) {
		for (int i = 0; i < offerViews.size(); i++) {
			// Identity, not equals, matching the duplicate rule in addOffer.
			if (offerViews.get(i).getCTAOffer() == offer) {
				return i;
			}
		}
		return -1;
	}

	private void updateSelectedMarker() {
		// With no offers, -1 leaves every marker unselected.
		scroller.setSelected(offerViews.isEmpty() ? -1 : scrollerSelection());
	}

	private final ViewTreeObserver.OnScrollChangedListener onOffersScrolled = new ViewTreeObserver.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			updateSelectedMarker();
		}
	};

	private final View.OnClickListener onOfferClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The instanceof and null checks mean taps on anything but an offer page with an offer
			// are ignored.
			if (onOfferClickedListener != null && v instanceof OfferLayout) {
				CTAOffer offer = ((OfferLayout) v).getCTAOffer();
				if (offer != null) {
					onOfferClickedListener.onClick(offer);
				}
			}
		}
	};

	public void setOnOfferClickedListener(OnOfferClickedListener listener) {
		this.onOfferClickedListener = listener;
	}

	// ------------------------------------------------------------------
	// header
	// ------------------------------------------------------------------

	/**
	 * Shows what the video earned, e.g. "You earned 434 Virtual Leva!".
	 */
	public void setRedeemedBalance(String balanceName, String balanceAmount) {
		if (reward == null) {
			return;
		}
		// For example, ("Coins", "10") gives "You earned 10 Coins!"; (null, null) gives "You
		// earned your reward!".
		StringBuilder text = new StringBuilder("You earned ");
		if (balanceAmount != null) {
			text.append(balanceAmount).append(' ');
		}
		text.append(balanceName != null ? balanceName : "your reward").append('!');
		reward.setText(text.toString());
		reward.setVisibility(View.VISIBLE);
	}

	// ------------------------------------------------------------------
	// progress
	// ------------------------------------------------------------------

	public void startProgress() {
		// Without a listener the spinner is not clickable.
		startProgress(null);
	}

	/**
	 * Shows the spinner over the middle of the dialog; a listener hears taps on it.
	 */
	public void startProgress(View.OnClickListener listener) {
		if (progress == null) {
			return;
		}
		progress.setOnClickListener(listener);
		// Android's setOnClickListener marks a view clickable even for null, so clickability is
		// set afterwards from whether a listener was given. A clickable spinner takes taps within
		// its 64 dip square.
		progress.setClickable(listener != null);
		progress.setVisibility(View.VISIBLE);
		// Moves the spinner to the end of root's children, so it draws and takes touches above the
		// content.
		progress.bringToFront();
	}

	public void stopProgress() {
		if (progress == null) {
			return;
		}
		progress.setVisibility(View.GONE);
		progress.setOnClickListener(null);
	}

	// ------------------------------------------------------------------
	// orientation
	// ------------------------------------------------------------------

	/**
	 * Re-sizes the dialog and the offer pages for the new screen width and keeps the selected offer
	 * in view.
	 */
	public void onOrientationChange() {
		try {
			// Read before resizing, because the scroll offset maps to a page only against the old
			// page width. For example, 1000 px at 500 px pages is page 2.
			final int selected = scrollerSelection();
			offerWidth = computeOfferWidth(getContext());
			for (OfferLayout view : offerViews) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				if (params != null) {
					params.width = offerWidth;
					view.setLayoutParams(params);
				}
			}
			// Re-applies the dialog's width rule for the new screen width.
			applyWindowSize();
			// Posted because the pages get their new left positions only after the next layout
			// pass.
			offersScroll.post(new Runnable() {
				@Override
				public void run() {
					// Guards against offers removed between the post and the run.
					if (offersScroll != null && selected < offerViews.size()) {
						offersScroll.scrollTo(offerViews.get(selected).getLeft(), 0);
					}
				}
			});
		} catch (Exception e) {
			Log.e("CTADialog: Unexpected exception caught in onOrientationChange()", e);
		}
	}

	/**
	 * Index of the offer page nearest to the strip's scroll position.
	 */
	private int scrollerSelection() {
		if (offersScroll == null || offerViews.isEmpty()) {
			return 0;
		}
		// All pages share offerWidth, so the first child's width stands for every page; the 4 dip
		// side margins are not counted.
		int page = offersContainer.getChildAt(0).getWidth();
		if (page <= 0) {
			// Before the first layout the width is 0, so page 0 is assumed.
			return 0;
		}
		// For example, scrollX 730 with 500 px pages gives round(1.46) = 1; scrollX 1400 with
		// three offers gives 3, clamped to 2.
		return Math.max(0, Math.min(offerViews.size() - 1, Math.round(offersScroll.getScrollX() / (float) page)));
	}
}
