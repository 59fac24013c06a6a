/*
 * Shows a grid of two theme previews and applies the tapped one as the SDK's theme through
 * MonetizationManager, then closes. ThemesAdapter supplies drawable ids as items, and the click
 * listener matches the id of the tapped item to pick the theme.
 */
package com.test;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.manager.DensityManager;
import com.nativex.monetization.theme.DarkTheme;
import com.nativex.monetization.theme.OriginalTheme;

import java.util.ArrayList;
import java.util.List;

public class ThemeDialog extends Dialog {
	
	/**
	 * Both constructors call init, so the content view, title and grid are in place whichever one
	 * is used.
	 */
	public ThemeDialog(Context context, int theme) {
		super(context, theme);
		
		init();
		
	}
	public ThemeDialog(Context context) {
		super(context);
		
		init();
	}
	
	private void init() {
		setContentView(R.layout.theme_dialog);
		setTitle("Select SDK Theme");
		
		GridView grid = (GridView) findViewById(R.id.gridView);
		grid.setAdapter(new ThemesAdapter());
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// getItemAtPosition goes through the adapter's getItem, so the value is the
				// drawable id placed there by ThemesAdapter.
				int resource = (Integer)parent.getItemAtPosition(position);
				switch (resource) {
				case R.drawable.theme_original:
					MonetizationManager.setTheme(new OriginalTheme());
					break;
				case R.drawable.theme_dark:
					MonetizationManager.setTheme(new DarkTheme());
					break;
				// Any other id leaves the theme unchanged and keeps the dialog open.
				default:
					return;
				}
				
				ThemeDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * Holds the drawable ids in the order shown; the click listener has a case for both.
	 */
	private class ThemesAdapter extends BaseAdapter {
		
		private List<Integer> drawables = new ArrayList<Integer>();
		
		public ThemesAdapter() {
			
			drawables.add(R.drawable.theme_original);
			drawables.add(R.drawable.theme_dark);
		}

		@Override
		public int getCount() {
			return drawables.size();
		}

		@Override
		public Object getItem(int position) {
			return drawables.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			int resourceID = drawables.get(position);
			ImageView item = null;
			// A recycled view is reused only if it is an ImageView; otherwise a new one is built
			// with fixed size.
			if (convertView != null && convertView instanceof ImageView) {
				item = (ImageView) convertView;
			}else{
				item = new ImageView(getContext());
				// Each cell is 120 by 200 dip, turned into pixels for the device's density by
				// DensityManager.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(DensityManager.getDIP(getContext(), 120), DensityManager.getDIP(getContext(), 200));
				item.setLayoutParams(params);
			}

			item.setImageResource(resourceID);
			// The drawable id is also stored as the view's tag.
			item.setTag(resourceID);
			return item;
		}
	}
}
