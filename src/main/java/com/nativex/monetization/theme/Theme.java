package com.nativex.monetization.theme;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.animation.Animation;

import com.nativex.common.Log;

/**
 * Holds the theme's colors, drawables and animations, each keyed by the element type's key. A
 * lookup for a key that was never set returns null.
 */
public class Theme {
	// theme values keyed by ThemeElementTypes key
	private SparseArray<Integer> colors;
	private SparseArray<Drawable> drawables;
	private SparseArray<Animation> animations;
	
	protected boolean initialized = false;
	
	public synchronized void initialize() {
		Log.e("ThemeManager: Theme initilized");
		initialized = true;
	}
	
	public Theme() {
		colors = new SparseArray<Integer>();
		drawables = new SparseArray<Drawable>();
		animations = new SparseArray<Animation>();
	}
	
	/**
	 * Set a color to an element.
	 * @param type the key for the color
	 * @param color the color value
	 */
	public void setColor(ThemeElementTypes type, int color){
		// Setting the same type again replaces the earlier color.
		colors.put(type.getKey(), color);	
	}
	
	/**
	 * Get a color for an element.
	 * @param type the key for the returned color
	 * @return the color, or null if none is set
	 */
	public Integer getColor(ThemeElementTypes type){
		return colors.get(type.getKey());
	}
	
	/**
	 * Set a drawable to an element.
	 * @param type the key for the drawable
	 * @param background the drawable
	 */
	public void setDrawable(ThemeElementTypes type, Drawable background){
		drawables.put(type.getKey(), background);	
	}
	
	/**
	 * Get a drawable for an element.
	 * @param type the key for the returned drawable
	 * @return the drawable, or null if none is set
	 */
	public Drawable getDrawable(ThemeElementTypes type){
		return drawables.get(type.getKey());
	}
	
	/**
	 * After this, isInitialized reports false until initialize is called again.
	 */
	public synchronized void release(){
		// completely turn off the theme
		this.initialized = false;
		
		// clear the internal structures
		this.colors.clear();
		this.drawables.clear();
		this.animations.clear();
		
		Log.e("ThemeManager: released");
	}

	public void setAnimation(ThemeElementTypes type, Animation animation) {
		animations.put(type.getKey(), animation);
	}
	
	public Animation getAnimation(ThemeElementTypes type) {
		return animations.get(type.getKey());
	}

	/**
	 * Same effect as release.
	 */
	public void reset() {
		release();
	}

	public boolean isInitialized() {
		return initialized;
	}

}
