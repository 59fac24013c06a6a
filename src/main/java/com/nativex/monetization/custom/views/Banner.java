/*
 * Builds a featured-offer banner entirely in code, with colors and background taken from
 * ThemeManager. It shows a square icon on the left, a bold scrolling title beside it and a
 * description below the title. setOffer stores the offer and copies its name, short conversion
 * message and small icon URL into those three views. A click either opens the offer description
 * screen or saves the click at once, and both paths are tagged as a featured banner. release
 * clears the image, background, listener, offer and children, and the null checks in the setters
 * and setAnimation let later calls pass without effect.
 */
package com.nativex.monetization.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.manager.ActivityManager;
import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

public class Banner extends RelativeLayout
{
	//region Fields
	public static final int ID_OFFER_ICON = 4500;
	public static final int ID_OFFER_DESCRIPTION = 4501;
	public static final int ID_OFFER_NAME = 4502;
	public static final int ID_BANNER = 4504;
	public static final int DEFAULT_ICON_SIZE = 80;

	/**
	 * Read by the click listener, so a click does nothing until setOffer has been given an offer.
	 */
	private OfferBasic offer;
	private CustomImageView icon;
	private ScrollingTextView offerName;
	private TextView offerDescription;
	//endregion

	//region Constructors
	public Banner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Banner(Context context) {
		super(context);
		init(context);
	}
	//endregion

	//region UI Init (code based UI generator)
	protected void init(Context context)
	{
		icon = new CustomImageView(getContext());
		offerName = new ScrollingTextView(getContext());
		offerDescription = new TextView(getContext());

		// The ids must be set before the layout rules below, because RIGHT_OF and BELOW refer to
		// children by getId().
		icon.setId(ID_OFFER_ICON);
		offerName.setId(ID_OFFER_NAME);
		offerDescription.setId(ID_OFFER_DESCRIPTION);
		setId(ID_BANNER);
		


		offerName.setTextSize(15);
		offerName.setTypeface(Typeface.DEFAULT_BOLD);
		offerName.setTextColor(ThemeManager.getColor(ThemeElementTypes.BANNER_OFFER_TITLE_TEXT_COLOR));
		offerDescription.setTextColor(ThemeManager.getColor(ThemeElementTypes.BANNER_OFFER_DESCRIPTION_TEXT_COLOR));
		offerDescription.setTextSize(12);

		// forcing square container
		LayoutParams params = new LayoutParams(DEFAULT_ICON_SIZE,DEFAULT_ICON_SIZE);
		params.setMargins(5, 5, 5, 5);
		params.addRule(ALIGN_PARENT_LEFT);
		params.addRule(CENTER_VERTICAL);
		icon.setLayoutParams(params);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 5, 5);
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(RIGHT_OF, icon.getId());
		offerName.setLayoutParams(params);

		// The description sits under the title and uses the same left edge, right of the icon.
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 5, 5);
		params.addRule(BELOW, offerName.getId());
		params.addRule(RIGHT_OF, icon.getId());
		offerDescription.setLayoutParams(params);

		addView(icon);
		addView(offerName);
		addView(offerDescription);
		
		setPadding(10, 10, 10, 10);
		// The listener is set here and removed again in release.
		setOnClickListener(onBannerClicked);
		initBackground();
		}

	private void initBackground()
	{
		ThemeManager.setViewBackground(this, ThemeElementTypes.BANNER_BACKGROUND);
	}
	//endregion

	//region Set Offer Data
	public void setOffer(OfferBasic offer)
	{
		this.offer = offer;
		loadOffer();
	}

	protected void loadOffer()
	{
		// A null offer leaves whatever text and icon were shown before.
		if (offer != null)
		{
			setOfferName(offer.getDisplayName());
			setOfferDescription(offer.getShortConversionActionMessage());
			setOfferIcon(offer.getSmallIconUrl());
		}
	}
	//endregion

	//region Animation
	@Override
	public void setAnimation(Animation a)
	{
		// The given animation gets a 500 ms duration and is attached to each child instead of to
		// the banner itself. The icon's own 400 ms fade is replaced, and
		// CustomImageView.setImageBitmap then restarts this animation.
		a.setDuration(500);
		if (icon != null)
			icon.setAnimation(a);
		if (offerName != null)
			offerName.setAnimation(a);
		if (offerDescription != null)
			offerDescription.setAnimation(a);
	}
	//endregion

	//region UI Interaction
	private OnClickListener onBannerClicked = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Offers with a full conversion message open the description screen first. Otherwise
			// the click is saved directly. A banner without its offer yet does nothing.
			if (offer == null)
				return;
			if (offer.hasFullConvertionActionMessage())
			{
				new ActivityManager().startOfferDescriptionActivity(getContext(),offer,SDKResult.TYPE_FEATURED_BANNER);
			}
			else
			{
				ServerRequestManager.getInstance().saveOfferClick(getContext(),offer,SDKResult.TYPE_FEATURED_BANNER);
			}
		}
	};
	//endregion

	//region Getters and Setters
	public OfferBasic getOffer()
	{
		return offer;
	}
	//endregion

	//region Public helpers
	public void release()
	{
		// Clearing the bitmap goes through CustomImageView.setImageBitmap. Nulling the field
		// afterwards turns both setOfferIcon overloads into no-ops.
		if (icon != null)
		{
			icon.setImageBitmap(null);
    		icon = null;
		}
		
		setBackgroundDrawable(null);
		setOnClickListener(null);
		offer = null;
		removeAllViews();
	}

	public void setOfferIcon(String url)
	{
		// The download runs through ImageDownloadManager, which receives the icon view as its
		// target.
		if (icon != null)
		{
			icon.setImageFromInternet(url);
		}
	}

	public void setOfferIcon(Drawable d)
	{
		if (icon != null)
		{
			icon.setImageDrawable(d);
		}
	}

	public void setOfferName(String text)
	{
		if (offerName != null)
		{
			offerName.setText(text);
		}
	}

	public void setOfferDescription(String text)
	{
		if (offerDescription != null)
		{
			offerDescription.setText(text);
		}
	}
	//endregion

	public class CustomShapeDrawable extends ShapeDrawable
	{
		/**
		 * Used only for the outline; the fill uses the paint that ShapeDrawable passes in.
		 */
		private final Paint	strokePaint	= new Paint();

		/**
		 * The stroke is 1 pixel wide and anti-aliased, in the given color.
		 */
		public CustomShapeDrawable(Shape s, int stroke)
		{
			super(s);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(1);
			strokePaint.setColor(stroke);
			strokePaint.setAntiAlias(true);
		}

		@Override
		protected void onDraw(Shape shape, Canvas canvas, Paint paint)
		{
			// The fill is drawn first and the outline second, so the border stays on top.
			super.onDraw(shape, canvas, paint);
			shape.draw(canvas, strokePaint);
		}
	}
}
