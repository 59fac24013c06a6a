/*
 * Shows one offer as a clickable row with a name, a description and an optional icon. The
 * constructor builds and styles the two text views and stacks the description under the title at
 * the left edge. The icon view is made only when the first non-null drawable or URL arrives; then
 * the title and description are moved to the right of it. Either setOffer overload stores its
 * offer and fills the views through the setters. release() drops the icon and removes all
 * children, and a pending icon download checks the nulled icon field to discard its bitmap.
 */
package com.nativex.monetization.dialogs.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nativex.monetization.business.CTAOffer;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.custom.views.CustomImageView;
import com.nativex.monetization.custom.views.ScrollingTextView;
import com.nativex.monetization.manager.ImageDownloadManager;
import com.nativex.monetization.ui.DeviceScreenSize;

public class OfferLayout extends RelativeLayout {

	/**
	 * Set only by setOffer(OfferBasic); it stays null for rows filled from a CTAOffer.
	 */
	private OfferBasic offerBasic;
	/**
	 * Set only by setOffer(CTAOffer).
	 */
	private CTAOffer offerCTA;

	/**
	 * Null until createIcon runs on the first non-null icon, and set back to null by release(),
	 * which the download callback relies on.
	 */
	private CustomImageView icon = null;
	
	private TextView title = null;
	private TextView description = null;

	/**
	 * ID_TITLE is the anchor for the description's BELOW rule and ID_ICON the anchor for the
	 * RIGHT_OF rules, so these ids must stay distinct.
	 */
	public static final int ID_OFFER = 1000;
	public static final int ID_TITLE = 1001;
	public static final int ID_DESCRIPTION = 1002;
	public static final int ID_ICON = 1003;
	
	private void init() {

	}
	
	/**
	 * createViews must run first, because setViewAttributes and setViewLayouts dereference title
	 * and description.
	 */
	public OfferLayout(Context context) {
		super(context);
		init();
		createViews(context);
		setViewAttributes(); 
		setViewLayouts();
	}
		
	private void createViews(Context context) {	
		// The title is a ScrollingTextView but is held and styled through the plain TextView type.
		title = new ScrollingTextView(context);
		description = new TextView(context);
		this.addView(title);
		this.addView(description);
	}
	
	/**
	 * The title starts GONE, so it appears only after setOfferName is called. The minimum height
	 * is 50 on small screens and OFFER_MIN_HEIGHT (150) otherwise.
	 */
	private void setViewAttributes() {    
		setId(ID_OFFER);
		title.setId(ID_TITLE); 
		description.setId(ID_DESCRIPTION); 
		setClickable(true);
		title.setVisibility(View.GONE);
		title.setTextSize(18);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setShadowLayer(1f, 0, -2, Color.BLACK);
		description.setTextSize(16);
		description.setShadowLayer(1f, 0, -2, Color.BLACK);
		
		// If screen size category is small, force minimum height to a lower value
		if (DeviceScreenSize.getDeviceScreenSize() == DeviceScreenSize.SCREEN_SIZE.SMALL) {
			setMinimumHeight(50);
		} else {
			setMinimumHeight(OFFER_MIN_HEIGHT);
		}
	}
		
	/**
	 * Both views get 10 left and 5 other margins; the description is placed under the title by its
	 * id.
	 */
	private void setViewLayouts() {
		LayoutParams layoutParams = new LayoutParams( 
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.setMargins(10, 5, 5, 5);
		title.setLayoutParams(layoutParams);

		layoutParams = new LayoutParams( 
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.BELOW, OfferLayout.ID_TITLE);
		layoutParams.setMargins(10, 5, 5, 5);
		description.setLayoutParams(layoutParams);
	}
		
	/**
	 * The icon is square, ICON_SIZE (100) by default and 50 on small screens. New LayoutParams
	 * replace the title and description params from setViewLayouts, so their margins reset and
	 * padding gives the spacing instead.
	 */
	private void createIcon() {
		icon = new CustomImageView(getContext());
		int iconSize = ICON_SIZE;
		// If screen size category is small, force icon to a smaller size
		if (DeviceScreenSize.getDeviceScreenSize() == DeviceScreenSize.SCREEN_SIZE.SMALL) {
			iconSize = 50;
		}
		
		LayoutParams params = new LayoutParams(iconSize, iconSize);
		params.addRule(RelativeLayout.ALIGN_LEFT);
		icon.setPadding(5, 10, 0, 5);
		icon.setLayoutParams(params);
		icon.setId(ID_ICON);
		addView(icon);
		icon.setAdjustViewBounds(true);
		
		params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		params.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		params.addRule(RelativeLayout.ALIGN_TOP, ID_ICON);
		title.setPadding(10, 5, 5, 5);
		title.setLayoutParams(params);

		params = new LayoutParams( 
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		params.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		description.setPadding(10, 5, 5, 5);
		description.setLayoutParams(params);	
	}
	
	public void setOfferNameTextColor(int val) {
		if (title != null) { title.setTextColor(val); }
	}
	
	public void setOfferDescriptionTextColor(int val) {
		if (description != null) { description.setTextColor(val); }
	}
	
	/**
	 * A null drawable is ignored and leaves any earlier icon in place.
	 */
	public void setOfferIcon(Drawable icon) {
		if (icon != null) {
			if (this.icon == null) {
				createIcon();
			}
			this.icon.setImageDrawable(icon);
		}
	}
	
	public void setOfferIcon(String iconUrl) {
		if (iconUrl != null) {
			if (this.icon == null) {
				createIcon();
			}
			// Only when the layout was released during the download is the loaded bitmap cleared
			// again; otherwise the view keeps what was loaded.
			this.icon.setImageFromInternet(iconUrl, new ImageDownloadManager.OnDownloadComplete() {
				@Override
				public void downloadComplete(View v, boolean success) {
					// If the layout was released in the meantime, drop the downloaded image
					if (success && OfferLayout.this.icon == null && v instanceof ImageView) {
						((ImageView)v).setImageBitmap(null);
					}
				}
			});
		}
	}

	/**
	 * Needed to show the title, which setViewAttributes left GONE.
	 */
	public void setOfferName(String text) {
		if (title != null) { 
			title.setText(text); 
			title.setVisibility(View.VISIBLE);
		}
	}
	
	public void setOfferDescription(String text) {
		if (description != null) { 
			description.setText(text); 
			description.setVisibility(View.VISIBLE);
		}
	}
	
	public CTAOffer getCTAOffer() {
		return offerCTA;
	}
	
	public OfferBasic getBasicOffer() {
		return offerBasic;
	}
	
	/**
	 * The small icon URL wins; without it the drawable is used, and a null drawable leaves the row
	 * without an icon.
	 */
	public void setOffer(CTAOffer offer) {
		if (offer != null) {
			offerCTA = offer;
			setOfferDescription(offer.getShortMessage());
			setOfferName(offer.getDisplayName());
	
			// Use returned small icon URL if present, otherwise fall back to the offer's icon drawable
			if (offer.getSmallIconUrl() != null) { 
				setOfferIcon(offer.getSmallIconUrl()); 
			} else { 
				setOfferIcon(offer.getSmallIconDrawable());
			}
		}
	}
	
	/**
	 * Unlike the CTAOffer overload there is no drawable fallback, so the icon appears only when a
	 * URL is present.
	 */
	public void setOffer(OfferBasic offer) {
		if (offer != null) {
			offerBasic = offer;
			setOfferDescription(offer.getShortConversionActionMessage());
			setOfferName(offer.getDisplayName());
	
			// Use returned small icon URL if present
			if (offer.getSmallIconUrl() != null) { 
				setOfferIcon(offer.getSmallIconUrl()); 
			}
		}
	}
	
	/**
	 * The icon field is nulled before the children are removed, so a download that finishes later
	 * sees null and drops its image.
	 */
	public void release() {
		if (icon != null) {
			icon.setImageDrawable(null);
			icon = null;
		}
		this.removeAllViews();
	}
	
	/**
	 * Raw pixel values passed straight to LayoutParams and setMinimumHeight, with no density
	 * scaling.
	 */
	public static final int ICON_SIZE = 100;	
	public static final int OFFER_MIN_HEIGHT = 150;	
}
