/*
 * Draws a horizontal row of small indicator images and highlights the one at the selected index.
 * Each item is a CustomImageView tagged with its ITEM_ICON_TYPE. Selecting swaps DEFAULT items
 * between the theme's selected and empty drawables, and for every item only the alpha changes. The
 * row stays hidden until the first item is added. A selection requested before any items exist is
 * stored and applied by the first addItem if it is in range. Every public call catches and logs
 * exceptions instead of throwing.
 */
package com.nativex.monetization.dialogs.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nativex.common.Log;
import com.nativex.monetization.custom.views.CustomImageView;
import com.nativex.monetization.manager.ImageDownloadManager;
import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

public class ViewFlingerScroller extends LinearLayout {
	private Drawable selected;
	private Drawable unselected;
	/**
	 * -1 means nothing is selected. The value may point past the last child when set before the
	 * items exist.
	 */
	private int selectedIndex = -1;
	/**
	 * True until the first addItem completes, which is the single moment a pending selectedIndex
	 * is applied.
	 */
	private boolean noItems = true;

	/**
	 * Alpha values on the 0 to 255 scale; unselected items are drawn at 96.
	 */
	private static int ITEM_ALPHA_SELECTED = 255;
	private static int ITEM_ALPHA_UNSELECTED = 96;

	/**
	 * Pixel sizes: placeholder items are 10 by 10 and image items 24 by 24.
	 */
	private static int ITEM_SIZE_DEFAULT = 10;
	private static int ITEM_SIZE_DRAWABLE = 24;

	/**
	 * INVALID is only the initial value before a case is chosen; URL is tagged only after a
	 * successful download.
	 */
	private enum ITEM_ICON_TYPE {
		DEFAULT,
		DRAWABLE,
		URL,
		INVALID
	}

	public ViewFlingerScroller(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The row stays GONE until createScrollItem adds an item.
	 */
	private void init(Context context) {
		selected = ThemeManager.getDrawable(ThemeElementTypes.VIDEO_ACTION_DIALOG_SCROLLBAR_SELECTED_BACKGROUND);
		unselected = ThemeManager.getDrawable(ThemeElementTypes.VIDEO_ACTION_DIALOG_SCROLLBAR_EMPTY_BACKGROUND);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
	}
	
	/**
	 * With neither argument the item is a 10px DEFAULT placeholder, and a drawable, which wins if
	 * both are given, makes a 24px DRAWABLE item. A URL alone starts as a DEFAULT placeholder. On
	 * success the callback enlarges it to 24px and retags it URL, so selection no longer swaps its
	 * image.
	 */
	private void createScrollItem(Context context, Drawable drawable, String url) {
		try {
			CustomImageView v = new CustomImageView(context);
			LayoutParams params;
			ITEM_ICON_TYPE type = ITEM_ICON_TYPE.INVALID;
	
			if (drawable == null && url == null) {
				v.setImageDrawable(unselected);
				type = ITEM_ICON_TYPE.DEFAULT;
				params = new LayoutParams(ITEM_SIZE_DEFAULT, ITEM_SIZE_DEFAULT);
			} else if (drawable != null) {
				v.setImageDrawable(drawable);
				type = ITEM_ICON_TYPE.DRAWABLE;
				params = new LayoutParams(ITEM_SIZE_DRAWABLE, ITEM_SIZE_DRAWABLE);
			} else {
				// Initialize to default placeholder
				v.setImageDrawable(unselected);
				v.setImageFromInternet(url, new ImageDownloadManager.OnDownloadComplete() {
					@Override
					public void downloadComplete(View v, boolean success) {
						// If nothing was downloaded, leave the view with the default placeholder
						if (success) {
							LayoutParams params = new LayoutParams(ITEM_SIZE_DRAWABLE, ITEM_SIZE_DRAWABLE);
							params.setMargins(5, 0, 5, 0);
							v.setLayoutParams(params);
							v.setTag(ITEM_ICON_TYPE.URL);
						}
					}
				});
				type = ITEM_ICON_TYPE.DEFAULT;
				params = new LayoutParams(ITEM_SIZE_DEFAULT, ITEM_SIZE_DEFAULT);
			}
			v.setTag(type);
			v.setAlpha(ITEM_ALPHA_UNSELECTED);
			params.setMargins(5, 0, 5, 0);
			v.setLayoutParams(params);
			addView(v);
			
			// Each added item shows the row again and reapplies the theme background.
			setVisibility(View.VISIBLE); 
			
	    	ThemeManager.setViewBackground(this, ThemeElementTypes.VIDEO_ACTION_DIALOG_SCROLLBAR_BACKGROUND);
		} catch(Exception e) {
			Log.e("ViewFlingerScroller: Unexpected exception caught in createScrollItem()");
			e.printStackTrace();
		}
	}

	public void addItem() {
		addItem(null, null);
	}

	public void addItem(Drawable drawable) {
		addItem(drawable, null);
	}

	public void addItem(String url) {
		addItem(null, url);
	}

	/**
	 * Example: setSelected(0) on an empty row stores 0, and the first addItem here then highlights
	 * child 0.
	 */
	private void addItem(Drawable drawable, String url) {
		try {
			createScrollItem(getContext(), drawable, url);
			if (noItems) {
				if (selectedIndex >= 0 && selectedIndex < getChildCount()) {
					selectChild(selectedIndex);
				}
				noItems = false;
			}
		} catch (Exception e) {
			Log.e("ViewFlingerScroller: Unexpected exception caught in addItem()");
			e.printStackTrace();
		}
	}

	/**
	 * Zero or a negative count adds nothing.
	 */
	public void addItems(int numItems) {
		try {
			for (int i = 0; i < numItems; i++) {
				addItem();
			}
		} catch (Exception e) {
			Log.e("ViewFlingerScroller: Unexpected exception caught in addItem(int)");
			e.printStackTrace();
		}
	}

	/**
	 * Example: with 5 children and selectedIndex 1, setSelected(3) highlights child 3, dims child
	 * 1 and stores 3. An out-of-range index is still stored, and a repeated index returns early.
	 */
	public void setSelected(int index) {
		try {
			if (index == selectedIndex) {
				return;
			}
			// Select the new item
			if (index >= 0 && index < getChildCount()) {
				selectChild(index);
			}
			// Deselect previous item
			if (selectedIndex >= 0 && selectedIndex < getChildCount()) {
				deselectChild(selectedIndex);
			}
			selectedIndex = index;
		} catch (Exception e) {
			Log.e("ViewFlingerScroller: Unexpected exception caught in setSelected()");
			e.printStackTrace();
		}
	}

	/**
	 * DEFAULT items switch to the selected drawable, and every item gets full alpha.
	 */
	private void selectChild(int index) {
		try {
			ImageView iv = (ImageView) getChildAt(index);
			Object tag = iv.getTag();
			if (tag != null && tag instanceof ITEM_ICON_TYPE) {
				switch ((ITEM_ICON_TYPE)tag) {
					case DEFAULT:  iv.setImageDrawable(selected); break;
					default:
				}
			}
			iv.setAlpha(ITEM_ALPHA_SELECTED); 
		} catch (ClassCastException cce) {
			// child at the specified index is not an ImageView; ignored
		} catch (Exception e) {
			Log.e("ViewFlingerScroller: Unexpected exception caught in selectChild()");
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors selectChild: DEFAULT items go back to the empty drawable and every item returns to
	 * alpha 96.
	 */
	private void deselectChild(int index) {
		try {
			ImageView iv = (ImageView) getChildAt(index);
			Object tag = iv.getTag();
			if (tag != null && tag instanceof ITEM_ICON_TYPE) {
				switch ((ITEM_ICON_TYPE)tag) {
					case DEFAULT:  iv.setImageDrawable(unselected); break;
					default:
				}
			}
			iv.setAlpha(ITEM_ALPHA_UNSELECTED);
		} catch (ClassCastException cce) {
			// child at the specified index is not an ImageView; ignored
		} catch (Exception e) {
			Log.e("ViewFlingerScroller: Unexpected exception caught in deselectChild()");
			e.printStackTrace();
		}
	}

	/**
	 * selectedIndex is not adjusted, so after removing an earlier item it refers to whichever
	 * child has shifted into that position.
	 */
	public void removeItem(int index) {
		try {
			removeView(getChildAt(index)); 
		} catch (Exception e) {
			Log.e("ViewFlingerScroller: Unexpected exception caught in removeItem()");
			e.printStackTrace();
		}
	}
}
