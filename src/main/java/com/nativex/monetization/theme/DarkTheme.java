/*
 * Defines a dark visual theme on top of ThemeFromAssets. initialize registers asset filenames,
 * choosing some by whether the device screen is small, then text and background colors,
 * gradient-filled shape drawables and a spinner rotation, and finally hands over to the base
 * class. Names registered through the overridden addFilename get the Themes/DarkTheme/ folder
 * prepended. CustomShapeDrawable pairs a shape and a shader picked by index constants, rebuilds
 * its gradient for each new size and draws a stroked outline over the fill. Building the banner
 * shape and the animation reads the context from MonetizationSharedDataManager, so that context
 * must be set before initialize runs.
 */
package com.nativex.monetization.theme;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.nativex.monetization.manager.MonetizationSharedDataManager;
import com.nativex.monetization.ui.DeviceScreenSize;

public class DarkTheme extends ThemeFromAssets {
	
	private final static String ASSETS_FOLDER = "Themes/DarkTheme/";
		
	/**
	 * Shader indices, matched by createShader's switch. They form a separate set from the shape
	 * indices below, though each element kind uses the same number in both; 0 is also the default
	 * value of CustomShapeDrawable's index fields.
	 */
	private final static int SHADER_INDEX_HISTORY = 0;
	private final static int SHADER_INDEX_HISTORY_COMPLETE = 1;
	private final static int SHADER_INDEX_FEATURED_BANNER = 2;
	
	/**
	 * Shape indices, matched by createShape's switch; any other value falls back to a plain
	 * rectangle.
	 */
	private final static int SHAPE_INDEX_HISTORY_COMPLETE = 1;
	private final static int SHAPE_INDEX_HISTORY = 0;
	private final static int SHAPE_INDEX_FEATURED_BANNER = 2;

	@Override
	public void initialize() {
		initFilenames();
		initColors();
		initDrawables();
		initAnimations();
		super.initialize();
	}
	private void initFilenames() {
	
		//Set filenames that do not depend on the screen size
		super.addFilename(ThemeElementTypes.FEATURED_DIALOG_CLOSE_BUTTON_BACKGROUND, "cta_close_x2.png");	
		super.addFilename(ThemeElementTypes.MESSAGE_DIALOG_BACKGROUND, "cta_dialog_bg.9.png");
		super.addFilename(ThemeElementTypes.MESSAGE_DIALOG_CLOSE_BUTTON_BACKGROUND, "cta_close_x2.png");
		super.addFilename(ThemeElementTypes.PROGRESS_BAR_IMAGE, "spinner_black_76.png");
		super.addFilename(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_SEPARATOR, "line.png");
		super.addFilename(ThemeElementTypes.VIDEO_PLAYER_CLOSE_BUTTON_BACKGROUND, "close_button.png");
		super.addFilename(ThemeElementTypes.VIDEO_PLAYER_PROGRESS_BACKGROUND_WATCHED, "progress_bar_progress.9.png");
		super.addFilename(ThemeElementTypes.VIDEO_PLAYER_PROGRESS_BACKGROUND_EMPTY, "progress_bar_empty.9.png");
		super.addFilename(ThemeElementTypes.VIDEO_PLAYER_PROGRESS_BACKGROUND_BUFFERED, "progress_bar_buffer.9.png");
		super.addFilename(ThemeElementTypes.VIDEO_ACTION_DIALOG_SCROLLBAR_SELECTED_BACKGROUND, "cta_dot-active@2x.png");
		super.addFilename(ThemeElementTypes.VIDEO_ACTION_DIALOG_SCROLLBAR_EMPTY_BACKGROUND, "cta_dot-inactive@2x.png");
		super.addFilename(ThemeElementTypes.VIDEO_ACTION_DIALOG_CLOSE_BUTTON_BACKGROUND, "cta_close_x2.png");
		
		//Set filenames depending on the screen size

		if(DeviceScreenSize.getDeviceScreenSize() == DeviceScreenSize.SCREEN_SIZE.SMALL) {	
			// Small screens get dedicated "_small" nine-patches, registered through this class's
			// addFilename, so these names do receive the folder prefix.
			addFilename(ThemeElementTypes.MESSAGE_DIALOG_OK_BUTTON_BACKGROUND_NORMAL, "featured_offer_button_normal_small.9.png");	
			addFilename(ThemeElementTypes.FEATURED_DIALOG_PROCEED_BUTTON_BACKGROUND_NORMAL, "featured_offer_button_normal_small.9.png");	
			addFilename(ThemeElementTypes.MESSAGE_DIALOG_OK_BUTTON_BACKGROUND_PRESSED,"featured_offer_button_pressed_small.9.png");		
			addFilename(ThemeElementTypes.FEATURED_DIALOG_PROCEED_BUTTON_BACKGROUND_PRESSED,"featured_offer_button_pressed_small.9.png");	
			addFilename(ThemeElementTypes.VIDEO_ACTION_DIALOG_OFFER_BACKGROUND,"featured_offer_offer_layout_small.9.png");
			addFilename(ThemeElementTypes.FEATURED_DIALOG_OFFER_BACKGROUND, "featured_offer_offer_layout_small.9.png");
			addFilename(ThemeElementTypes.VIDEO_ACTION_DIALOG_BACKGROUND, "dialog_background_small.9.png");
			addFilename(ThemeElementTypes.FEATURED_DIALOG_BACKGROUND, "dialog_background_small.9.png");
					
		} else {
			// Every other screen size uses the cta_* images, registered through super.addFilename
			// and so without the folder prefix. Only this branch sets a message dialog body
			// background.
			super.addFilename(ThemeElementTypes.VIDEO_ACTION_DIALOG_BACKGROUND, "cta_dialog_bg.9.png");
			super.addFilename(ThemeElementTypes.FEATURED_DIALOG_BACKGROUND, "cta_dialog_bg.9.png");
			super.addFilename(ThemeElementTypes.VIDEO_ACTION_DIALOG_OFFER_BACKGROUND, "cta_offer_bg_x2.png");
			super.addFilename(ThemeElementTypes.FEATURED_DIALOG_OFFER_BACKGROUND, "cta_offer_bg_x2.png");
			super.addFilename(ThemeElementTypes.MESSAGE_DIALOG_BODY_BACKGROUND, "cta_offer_bg.png");
			
			super.addFilename(ThemeElementTypes.MESSAGE_DIALOG_OK_BUTTON_BACKGROUND_PRESSED, "cta_dialog_button_down.9.png");
			super.addFilename(ThemeElementTypes.FEATURED_DIALOG_PROCEED_BUTTON_BACKGROUND_PRESSED, "cta_dialog_button_down.9.png");
			super.addFilename(ThemeElementTypes.MESSAGE_DIALOG_OK_BUTTON_BACKGROUND_NORMAL, "cta_dialog_button.9.png");
			super.addFilename(ThemeElementTypes.FEATURED_DIALOG_PROCEED_BUTTON_BACKGROUND_NORMAL, "cta_dialog_button.9.png");
		}
			
		//Set filenames that stay the same across all the screen sizes
		
		addFilename(ThemeElementTypes.OFFERWALL_TOPBAR_BACKGROUND, "offerwall_topbar_background.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_TOPBAR_CLOSE_BACKGROUND, "offerwall_topbar_close_button_background.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_SORTINGBAR_BACKGROUND, "offerwall_sortingbar_background.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_SORTINGBAR_DROPDOWN_BACKGROUND, "offerwall_sortingbar_dropdown_background.9.png");
		
		// One support-button image serves three element types, so the normal and pushed top bar
		// buttons look the same.
		addFilename(ThemeElementTypes.OFFERWALL_BOTTOMBAR_SUPPORT_BACKGROUND, "offerwall_bottombar_support_button.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_TOPBAR_BUTTON_NORMAL_BACKGROUND, "offerwall_bottombar_support_button.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_TOPBAR_BUTTON_PUSHED_BACKGROUND, "offerwall_bottombar_support_button.9.png");
		
		addFilename(ThemeElementTypes.PROGRESS_BAR_IMAGE, "spinner_black_76.png");
		
		addFilename(ThemeElementTypes.OFFERWALL_PULL_TO_LOAD_MORE_ARROW_BACKGROUND, "offerwall_load_more_arrow.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BACKGROUND_DISABLED, "offerwall_historylist_complete_disabled.9.png");
		// The normal and pressed complete buttons share one image, and the offer description
		// proceed button reuses the disabled complete image.
		addFilename(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BACKGROUND_NORMAL, "offerwall_historylist_complete_enabled.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BACKGROUND_PRESSED, "offerwall_historylist_complete_enabled.9.png");
		addFilename(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_PROCEED_BUTTON_BACKGROUND, "offerwall_historylist_complete_disabled.9.png");
		
	}
	
	/**
	 * Prepends ASSETS_FOLDER, for example "offerwall_load_more_arrow.9.png" becomes
	 * "Themes/DarkTheme/offerwall_load_more_arrow.9.png". Calls written as super.addFilename skip
	 * this override and register the name exactly as given.
	 */
	@Override
	public void addFilename(ThemeElementTypes elementType, String path) {
		super.addFilename(elementType, ASSETS_FOLDER + path);
	}
	
	/**
	 * The palette reuses a few shades: rgb(142, 145, 147) for secondary text and rgb(21, 23, 23)
	 * for list and dialog backgrounds. Changing a shade means editing every call that uses it.
	 */
	private void initColors() {
		//Top bar:
		setColor(ThemeElementTypes.OFFERWALL_TOPBAR_TITLE_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.OFFERWALL_TOPBAR_BUTTON_NORMAL_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.OFFERWALL_TOPBAR_BUTTON_PUSHED_TEXT_COLOR, Color.WHITE);
		//Sorting bar:
		setColor(ThemeElementTypes.OFFERWALL_SORTINGBAR_DROPDOWN_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.OFFERWALL_SORTINGBAR_LABEL_TEXT_COLOR, Color.rgb(142, 145, 147));
		//OfferList:
		setColor(ThemeElementTypes.OFFERWALL_OFFERLIST_GRIDLINE_COLOR, Color.rgb(64, 70, 72));
		setColor(ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_BACKGROUND, Color.TRANSPARENT);
		setColor(ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_TITLE_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_DESCRIPTON_TEXT_COLOR, Color.rgb(142, 145, 147));
		setColor(ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_REWARD_TEXT_COLOR, Color.WHITE);
		// Color.TRANSPARENT has alpha 0, so price text drawn with this color does not show.
		setColor(ThemeElementTypes.OFFERWALL_OFFERLIST_OFFER_PRICE_TEXT_COLOR, Color.TRANSPARENT);
		
		//Bottom bar:
		setColor(ThemeElementTypes.OFFERWALL_BOTTOMBAR_BACKGROUND, Color.rgb(33,35,36));
		setColor(ThemeElementTypes.OFFERWALL_BOTTOMBAR_LOGO_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.OFFERWALL_BOTTOMBAR_PRIVACY_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.OFFERWALL_BOTTOMBAR_SUPPORT_TEXT_COLOR, Color.WHITE);
		//Load more item:
		setColor(ThemeElementTypes.OFFERWALL_PULL_TO_LOAD_MORE_TEXT_COLOR, Color.rgb(231, 237, 237));
		setColor(ThemeElementTypes.OFFERWALL_PULL_TO_LOAD_MORE_BELOW_BACKGROUND, Color.rgb(21, 23, 23));
		setColor(ThemeElementTypes.OFFERWALL_PULL_TO_LOAD_MORE_VISIBLE_BACKGROUND, Color.rgb(21, 23, 23));
		//OfferList:
		setColor(ThemeElementTypes.OFFERWALL_OFFERLIST_BACKGROUND, Color.rgb(21, 23, 23));
		//SortingDropDown Items:
		setColor(ThemeElementTypes.OFFERWALL_SORTINGBAR_DROPDOWN_SELECTOR_BACKGROUND, Color.rgb(21, 23, 23));
		setColor(ThemeElementTypes.OFFERWALL_SORTINGBAR_DROPDOWN_SELECTOR_TEXT_COLOR, Color.LTGRAY);
		//History items for the history spec (verified, pending, expired, unknown)
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_TITLE_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_DESCRIPTION_TEXT_COLOR, Color.rgb(142, 145, 147));
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_CLICKDATE_TEXT_COLOR, Color.rgb(142, 145, 147));
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_STATUS_TEXT_COLOR, Color.rgb(142, 145, 147));
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_REWARD_TEXT_COLOR, Color.rgb(142, 145, 147));
		
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_TITLE_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_DESCRIPTION_TEXT_COLOR, Color.rgb(142, 145, 147));
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_CLICKDATE_TEXT_COLOR, Color.rgb(142, 145, 147));
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_STATUS_TEXT_COLOR, Color.rgb(142, 145, 147));
		// This yellow is the same rgb(255, 201, 14) used as the pending history item's gradient
		// color in initDrawables.
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_REWARD_AVAILABLE_TEXT_COLOR, Color.rgb(255, 201, 14));
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_REWARD_UNAVAILABLE_TEXT_COLOR, Color.rgb(142, 145, 147));
		
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_TITLE_TEXT_COLOR, Color.GRAY);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_DESCRIPTION_TEXT_COLOR, Color.DKGRAY);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_CLICKDATE_TEXT_COLOR, Color.DKGRAY);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_STATUS_TEXT_COLOR, Color.GRAY);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_REWARD_TEXT_COLOR, Color.DKGRAY);
		
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_TITLE_TEXT_COLOR, Color.DKGRAY);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_DESCRIPTION_TEXT_COLOR, Color.DKGRAY);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_CLICKDATE_TEXT_COLOR, Color.DKGRAY);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_STATUS_TEXT_COLOR, Color.DKGRAY);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_REWARD_TEXT_COLOR, Color.DKGRAY);
		
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BUTTON_ENABLED_TEXT_COLOR, Color.BLACK);
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_COMPLETE_BUTTON_DISABLED_TEXT_COLOR, Color.GRAY);
		// Matches the offer list background, so the history and offer lists share one backdrop.
		setColor(ThemeElementTypes.OFFERWALL_HISTORYLIST_BACKGROUND, Color.rgb(21, 23, 23));
		
		//Banner:
		setColor(ThemeElementTypes.BANNER_OFFER_TITLE_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.BANNER_OFFER_DESCRIPTION_TEXT_COLOR, Color.rgb(142, 145, 147));
		
		//FeaturedDialog:
		setColor(ThemeElementTypes.FEATURED_DIALOG_TITLE_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.FEATURED_DIALOG_PROCEED_BUTTON_TEXT_COLOR, Color.BLACK);
		setColor(ThemeElementTypes.FEATURED_DIALOG_OFFER_NAME_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.FEATURED_DIALOG_OFFER_DESCRIPTION_TEXT_COLOR, Color.WHITE);

		//MessageDialog:
		setColor(ThemeElementTypes.MESSAGE_DIALOG_TITLE_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.MESSAGE_DIALOG_BODY_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.MESSAGE_DIALOG_OK_BUTTON_TEXT_COLOR, Color.BLACK);

		//Offer Description Dialog:
		setColor(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_BACKGROUND, Color.rgb(21, 23, 23));
		setColor(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_OFFER_TITLE_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_SHORT_MESSAGE_TEXT_COLOR, Color.rgb(142, 145, 147));

		//VideoPlayer:
		setColor(ThemeElementTypes.VIDEO_PLAYER_PROGRESS_DURATION_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.VIDEO_PLAYER_PROGRESS_ELAPSED_TEXT_COLOR, Color.WHITE);
		
		//VideoActionDialog:
		setColor(ThemeElementTypes.VIDEO_ACTION_DIALOG_TITLE_CONGRATULATIONS_TEXT_COLOR, Color.WHITE);
		// An alpha of 255 makes this fully opaque, the same as Color.rgb with these components.
		setColor(ThemeElementTypes.VIDEO_ACTION_DIALOG_TITLE_REWARD_TEXT_COLOR, Color.argb(255, 208, 213, 221));
		setColor(ThemeElementTypes.VIDEO_ACTION_DIALOG_TITLE_BACKGROUND, Color.TRANSPARENT);
		setColor(ThemeElementTypes.VIDEO_ACTION_DIALOG_SCROLLBAR_BACKGROUND, Color.TRANSPARENT);
		setColor(ThemeElementTypes.VIDEO_ACTION_DIALOG_OFFER_NAME_TEXT_COLOR, Color.WHITE);
		setColor(ThemeElementTypes.VIDEO_ACTION_DIALOG_OFFER_DESCRIPTION_TEXT_COLOR, Color.WHITE);
		

		setColor(ThemeElementTypes.OFFERWALL_OFFER_DESCRIPTION_PROCEED_BUTTON_TEXT_COLOR, Color.BLACK);
		

	}
	
	
	/**
	 * The drawables are built here, at registration time. Constructing the banner drawable already
	 * creates its rounded shape, which converts dp to pixels using the shared context's display
	 * metrics.
	 */
	private void initDrawables() {
		// A rounded banner with a radial gradient from rgb(21, 23, 23) at the center toward
		// DKGRAY, outlined in gray.
		setDrawable(ThemeElementTypes.BANNER_BACKGROUND, new CustomShapeDrawable(Color.GRAY, Color.rgb(21, 23, 23), Color.DKGRAY, SHAPE_INDEX_FEATURED_BANNER, SHADER_INDEX_FEATURED_BANNER));
		// The history shape is a plain rectangle with the 20-pixel history gradient from the status color
		// to transparent: white for unknown, yellow for pending, light gray for expired, green for
		// verified.
		setDrawable(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_UNKNOWN_BACKGROUND, new CustomShapeDrawable(Color.GRAY, Color.WHITE, Color.TRANSPARENT, SHAPE_INDEX_HISTORY, SHADER_INDEX_HISTORY));
		// Pending items use the same yellow as the pending reward-available text color.
		setDrawable(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_PENDING_BACKGROUND, new CustomShapeDrawable(Color.GRAY, Color.rgb(255, 201, 14), Color.TRANSPARENT, SHAPE_INDEX_HISTORY, SHADER_INDEX_HISTORY));
		setDrawable(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_EXPIRED_BACKGROUND, new CustomShapeDrawable(Color.GRAY, Color.LTGRAY, Color.TRANSPARENT, SHAPE_INDEX_HISTORY, SHADER_INDEX_HISTORY));
		setDrawable(ThemeElementTypes.OFFERWALL_HISTORYLIST_ITEM_VERIFIED_BACKGROUND, new CustomShapeDrawable(Color.GRAY, Color.GREEN, Color.TRANSPARENT, SHAPE_INDEX_HISTORY, SHADER_INDEX_HISTORY));
	}
	/**
	 * The spinner turns from 0 to 359.9 degrees around its own center. Because the end falls just
	 * short of 360, the last frame of each pass differs from the 0-degree first frame of the next.
	 * It repeats without end at a constant speed, one turn per 1500 ms, and needs the shared
	 * context to load the linear interpolator.
	 */
	private void initAnimations() {
		//Progress Bar Animation:
		RotateAnimation progressAnimation = new RotateAnimation(0.0f, 359.9f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		progressAnimation.setRepeatCount(Animation.INFINITE);
        progressAnimation.setInterpolator(MonetizationSharedDataManager.getContext(), android.R.anim.linear_interpolator);
        progressAnimation.setDuration(1500);
		setAnimation(ThemeElementTypes.PROGRESS_BAR_ANIMATION, progressAnimation);
	}
	
	/**
	 * A ShapeDrawable whose outline comes from createShape and whose fill gradient comes from
	 * createShader. It is a non-static inner class so that both its constructor and its shader
	 * factory can call those DarkTheme methods, which means each instance keeps a reference to its
	 * theme.
	 */
	public class CustomShapeDrawable extends ShapeDrawable {
		private int stroke;
		private int fillColor1;
		private int fillColor2;
		private final Paint strokePaint;
		/**
		 * Null when the default 1-pixel stroke from the public constructor is in use. It is set
		 * only by the private constructor, which lets mutate reproduce a custom width.
		 */
		Float strokeWidth;
		int shaderIndex = 0;
		int shapeIndex = 0;
				
		@Override
		public Drawable mutate() {
			if(strokeWidth!=null) {
					return new CustomShapeDrawable(stroke, fillColor1, fillColor2, strokeWidth, shapeIndex, shaderIndex);
				}

			    return new CustomShapeDrawable(stroke, fillColor1, fillColor2, shapeIndex, shaderIndex);
		}
		
		/**
		 * Only mutate calls this constructor. It runs the public constructor first and then
		 * replaces the 1-pixel stroke width with the given one.
		 */
		private CustomShapeDrawable(int stroke, int fillColor1, int fillColor2, float strokeWidth, int shapeIndex, int shaderIndex) {
			this(stroke, fillColor1, fillColor2, shapeIndex, shaderIndex);
			this.strokePaint.setStrokeWidth(strokeWidth);
			this.strokeWidth = strokeWidth;
		}
		
		/**
		 * The shape is created in the super call from shapeIndex. The stroke paint is an
		 * anti-aliased outline in the stroke color, 1 pixel wide unless the private constructor
		 * changes it.
		 */
		public CustomShapeDrawable(int stroke, int fillColor1, int fillColor2, int shapeIndex, final int shaderIndex) {
			super(createShape(shapeIndex));
			this.stroke = stroke;
			this.fillColor1 = fillColor1;
			this.fillColor2 = fillColor2;
			this.shapeIndex = shapeIndex;
			this.shaderIndex = shaderIndex;
			
			this.strokePaint = new Paint();
			this.strokePaint.setStyle(Paint.Style.STROKE);
			this.strokePaint.setStrokeWidth(1);
			this.strokePaint.setColor(stroke);
			this.strokePaint.setAntiAlias(true);
			
			// ShapeDrawable asks this factory for a shader when its size changes, so the gradient
			// is rebuilt for each new width and height. The factory captures the constructor's two
			// fill colors and shader index. For an unknown index, createShader returns null and
			// the fill gets no shader.
			super.setShaderFactory(new ShaderFactory() {   
			      public Shader resize(int width, int height) {
			         return createShader(width, height, new int[] {fillColor1, fillColor2}, shaderIndex);
			       }
			});
		}
		
		@Override
		protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		    // The fill is drawn first and the outline second, so the stroke stays on top. Both use
		    // the same shape, so the outline follows the filled edge exactly.
		    super.onDraw(shape, canvas, paint);
		    shape.draw(canvas, strokePaint);
		}
	}
	
	private Shape createShape(int index) {
		// Unknown indices fall back to a RectShape, so a drawable always gets some shape.
		switch(index) {
    		case SHAPE_INDEX_HISTORY_COMPLETE:
    			return createHistoryCompleteShape();
    		case SHAPE_INDEX_HISTORY:
    			return createHistoryShape();
    		case SHAPE_INDEX_FEATURED_BANNER:
    			return createFeaturedBannerShape();
    		default:
    			return new RectShape();
    	}
	}
	private Shader createShader(int width, int height, int[] gradientColors, int index) {
		// Returns null for an index not listed below.
		switch(index) {
		
    		case SHADER_INDEX_FEATURED_BANNER:
    			return createFeaturedBannerShader(width, height, gradientColors);
    		case SHADER_INDEX_HISTORY_COMPLETE:
    			return createHistoryCompleteShader(width, height, gradientColors);
    		case SHADER_INDEX_HISTORY:
    			return createHistoryShader(width, height, gradientColors);
    		default:
    			return null;
		}
	}
	
	private Shape createFeaturedBannerShape() {
		
		// Converts 10 dp to pixels, and the int cast truncates. At density 1.5 this gives 15 px,
		// and at 2.0 it gives 20 px.
		final int cornerRadiusPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, MonetizationSharedDataManager.getContext().getResources().getDisplayMetrics());


		// RoundRectShape reads these as x,y radius pairs for the top-left, top-right, bottom-right
		// and bottom-left corners. Each x radius is one pixel smaller than its y radius, so at 20
		// px every corner becomes 19 by 20.
		final float[] cornerRadii = new float[] {cornerRadiusPixels - 1, cornerRadiusPixels, cornerRadiusPixels - 1, 
				cornerRadiusPixels, cornerRadiusPixels - 1, cornerRadiusPixels,
				cornerRadiusPixels - 1, cornerRadiusPixels};

		return new RoundRectShape(cornerRadii, null,  null);
	}
	
	private Shape createHistoryShape() {
	    return new RectShape();
	}
	
	/**
	 * Builds the same rounded rectangle as createFeaturedBannerShape, with the same 10 dp radii.
	 */
	private Shape createHistoryCompleteShape() {
		final int cornerRadiusPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, MonetizationSharedDataManager.getContext().getResources().getDisplayMetrics());

	    final float[] cornerRadii = new float[] {cornerRadiusPixels - 1, cornerRadiusPixels, cornerRadiusPixels - 1, 
	    										cornerRadiusPixels, cornerRadiusPixels - 1, cornerRadiusPixels,
	    										cornerRadiusPixels - 1, cornerRadiusPixels};

		return new RoundRectShape(cornerRadii, null,  null);
	}

	private Shader createHistoryCompleteShader(int width, int height, int[] gradientColors) {
		// Integer math multiplies before dividing, so a width of 300 gives 200 and a width of 100
		// gives 66. The gradient runs straight down from y = 0 to that length, and MIRROR reflects
		// it for every further stretch of the same length.
		int shaderWidth = width *2/3;
	    return new LinearGradient(0, 0, 0, shaderWidth, gradientColors, null, Shader.TileMode.MIRROR);
	}

	private Shader createHistoryShader(int width, int height, int[] gradientColors) {
	    // Ignores width and height: the gradient always spans x = 0 to 20 pixels, solid for the first
	    // fifth, and CLAMP holds the edge colors across the rest.
	    return new LinearGradient(0, 0, 20, 0, gradientColors, new float[] {0.2f, 1},
            Shader.TileMode.CLAMP);
	}
	
	/**
	 * Centered on the drawable, with a radius equal to its full width. For a 400 by 100 banner,
	 * the center is (200, 50) and the radius is 400. The farthest corner is about 206 px away, so
	 * the corners get roughly an even blend of the two colors and the mirrored repeat never shows.
	 */
	private Shader createFeaturedBannerShader(int width, int height, int[] gradientColors) {
	    return new RadialGradient(width / 2, height / 2, width, gradientColors, null,
                Shader.TileMode.MIRROR);
	}
	
}
