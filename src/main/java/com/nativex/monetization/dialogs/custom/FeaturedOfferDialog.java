/*
 * Builds one vertical column (header, offer row, description and proceed button) in the
 * constructor and hands it to setContent, so every view exists before any setter runs. The proceed
 * button and the offer row share one click handler. It dismisses the dialog, then calls the
 * proceed listener read at tap time. The close button uses ClosableDialog's own handler instead.
 * The setters write straight into the views. setTitle also forwards to Dialog.setTitle, but the
 * window's title bar is off, so the text shows only in the header TextView.
 */
package com.nativex.monetization.dialogs.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.manager.DensityManager;
import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

/**
 * The featured offer dialog: a title with a close button, the offer (icon, name, short message),
 * a description under it and a proceed button. Everything can be set before or after show().
 */
public class FeaturedOfferDialog extends ClosableDialog {

	public static final int ID_TITLE = 3501;
	public static final int ID_CLOSE = 3502;
	public static final int ID_DESCRIPTION = 3503;
	public static final int ID_PROCEED = 3504;

	private static final String TEXT_TITLE = "Featured Offer";
	private static final String TEXT_PROCEED = "Proceed";

	private LinearLayout root;
	private TextView title;
	private OfferLayout offerLayout;
	private TextView description;
	private Button proceed;

	/**
	 * Kept beside offerLayout so getOffer returns what was last set, for example to a proceed
	 * listener.
	 */
	private OfferBasic offer;
	private View.OnClickListener onProceedListener;

	public FeaturedOfferDialog(Context context) {
		super(context);
		createViews(context);
		setContent(root);
	}

	private void createViews(Context context) {
		int padding = DensityManager.getDIP(context, 8);

		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		ThemeManager.setViewBackground(root, ThemeElementTypes.FEATURED_DIALOG_BACKGROUND);

		// title and close
		RelativeLayout header = new RelativeLayout(context);
		root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// CENTER_VERTICAL lines the button up with the title, which uses the same rule.
		addCloseButton(context, header, ID_CLOSE, ThemeElementTypes.FEATURED_DIALOG_CLOSE_BUTTON_BACKGROUND, RelativeLayout.CENTER_VERTICAL);

		title = newTitle(context, ID_TITLE, TEXT_TITLE, ThemeElementTypes.FEATURED_DIALOG_TITLE_TEXT_COLOR);
		title.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.LEFT_OF, ID_CLOSE);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		header.addView(title, params);

		// the offer
		offerLayout = new OfferLayout(context);
		offerLayout.setOfferNameTextColor(ThemeManager.getColor(ThemeElementTypes.FEATURED_DIALOG_OFFER_NAME_TEXT_COLOR));
		offerLayout.setOfferDescriptionTextColor(ThemeManager.getColor(ThemeElementTypes.FEATURED_DIALOG_OFFER_DESCRIPTION_TEXT_COLOR));
		ThemeManager.setViewBackground(offerLayout, ThemeElementTypes.FEATURED_DIALOG_OFFER_BACKGROUND);
		// Tapping the offer itself does the same as the proceed button.
		offerLayout.setOnClickListener(onProceedClicked);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, padding, 0, padding);
		root.addView(offerLayout, lp);

		// the description
		description = new TextView(context);
		description.setId(ID_DESCRIPTION);
		description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		description.setTextColor(ThemeManager.getColor(ThemeElementTypes.FEATURED_DIALOG_OFFER_DESCRIPTION_TEXT_COLOR));
		// Hidden until setOfferDescription gets non-empty text.
		description.setVisibility(View.GONE);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Side margins indent the description relative to the offer row above it.
		lp.setMargins(padding, 0, padding, padding);
		root.addView(description, lp);

		// proceed
		proceed = new Button(context);
		proceed.setId(ID_PROCEED);
		proceed.setText(TEXT_PROCEED);
		proceed.setTextColor(ThemeManager.getColor(ThemeElementTypes.FEATURED_DIALOG_PROCEED_BUTTON_TEXT_COLOR));
		setButtonBackground(proceed);
		proceed.setOnClickListener(onProceedClicked);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		root.addView(proceed, lp);
	}

	private void setButtonBackground(Button button) {
		Drawable normal = ThemeManager.getDrawable(ThemeElementTypes.FEATURED_DIALOG_PROCEED_BUTTON_BACKGROUND_NORMAL);
		Drawable pressed = ThemeManager.getDrawable(ThemeElementTypes.FEATURED_DIALOG_PROCEED_BUTTON_BACKGROUND_PRESSED);
		// A state list is built only when both images exist. The pressed entry comes first because
		// StateListDrawable uses the first matching entry, and the empty state set matches every
		// state.
		if (normal != null && pressed != null) {
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed }, pressed);
			states.addState(new int[] {}, normal);
			button.setBackgroundDrawable(states);
		} else {
			// Without both images, only the normal background is applied through the theme, so the
			// button has no pressed look.
			ThemeManager.setViewBackground(button, ThemeElementTypes.FEATURED_DIALOG_PROCEED_BUTTON_BACKGROUND_NORMAL);
		}
	}

	/**
	 * Shows the offer's icon, name and short message.
	 */
	public void setOffer(OfferBasic offer) {
		this.offer = offer;
		if (offerLayout != null) {
			offerLayout.setOffer(offer);
		}
	}

	public OfferBasic getOffer() {
		return offer;
	}

	/**
	 * The text under the offer; a null or empty text hides it.
	 */
	public void setOfferDescription(String text) {
		if (description != null) {
			description.setText(text);
			// The text is set even when hidden: for example, "" hides the view, and a later
			// non-empty call shows it again.
			description.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void setTitle(CharSequence text) {
		super.setTitle(text);
		// Null-checked because Dialog code may call setTitle before createViews has made the
		// TextView.
		if (title != null) {
			title.setText(text);
		}
	}

	public void setButtonText(String text) {
		if (proceed != null) {
			// Replaces the default "Proceed" label.
			proceed.setText(text);
		}
	}

	/**
	 * Runs when the user proceeds (the button or the offer itself); the dialog is dismissed first.
	 */
	public void setOnProceedListener(View.OnClickListener listener) {
		this.onProceedListener = listener;
	}

	private final View.OnClickListener onProceedClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shared by the button and the offer row; the listener receives whichever of the two
			// was tapped.
			dismissThen(onProceedListener, v);
		}
	};
}
