/*
 * Shows a full-screen list of video entries and starts a video offer activity for the one tapped.
 * onCreate builds the adapter over an empty list and wires the click listener. setData then fills
 * the list before the content view is set. Each URLNamePair holds a URL and a label. The adapter
 * shows the label and stores the URL in the row view's tag, which the click handler reads back.
 * Rows built from a null URL act as separators and do nothing when tapped.
 */
package com.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nativex.common.Log;
import com.nativex.monetization.manager.ActivityManager;

import java.util.ArrayList;

/**
 *  VideoURLsTest
 *  
 *  This class is only for testing purposes. It lists testing URLs and
 *  starts a video offer activity for the one that is clicked.
 *  
 */

public class VideoURLsTest extends Activity {

	/**
	 * Assigned in onCreate before setData runs; calling setData earlier would throw a
	 * NullPointerException.
	 */
	CustomArrayAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout mainView = new RelativeLayout(this);
		
		ListView listView = new ListView(this);
		// The list passed in becomes the adapter's backing store, so adapter.add appends to the
		// same list that getView reads through items.
		adapter = new CustomArrayAdapter(new ArrayList<URLNamePair>());
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT); 

		listView.setLayoutParams(params);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				String url = null;
				
				// The adapter's getView only ever returns TextViews, so every real row passes this
				// check.
				if (view instanceof TextView) {
					// The tag is set in getView from the pair's url, so this reads the full URL of
					// the row bound at that position.
					url = (String) view.getTag();
					
					// separator rows carry no URL
					if (url != null) {
						Log.d("VideoURLsTest: " + url);
						new ActivityManager().startComplexVideoOfferActivity(VideoURLsTest.this, url, null, "434", 1000L, 0);
					}
				}
			}
		});

		mainView.addView(listView);
		
        // Runs after setAdapter; ArrayAdapter.add notifies the list of each change by default, so
        // the rows appear without a separate refresh.
        setData();
        setContentView(mainView);
	}
	
	
	/**
	 * getView is overridden to build plain TextViews, so the layout resource handed to the
	 * superclass is not used for rows.
	 */
	private class CustomArrayAdapter extends ArrayAdapter<URLNamePair> {

		private ArrayList<URLNamePair> items;

		public CustomArrayAdapter(ArrayList<URLNamePair> items) {
			super(VideoURLsTest.this, android.R.layout.simple_list_item_1, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view;
			// The recycled view is reused and cast back; the cast holds because this getView only
			// ever returns TextViews.
			if (convertView == null) {
				view = new TextView(getContext());
			} else {
				view = (TextView) convertView;
			}

			URLNamePair urlName = items.get(position);

			// Separator rows get 25 pixels of vertical padding against 15 for video rows, which
			// sets the groups apart.
			if (urlName.url == null) {
				view.setPadding(0, 25, 0, 25);
			} else {
				view.setPadding(0, 15, 0, 15);
			}

			view.setText(urlName.name);
			// Tag and text must be set on every bind, because a recycled view still holds the
			// previous row's values; a separator stores null, so its click is ignored.
			view.setTag(urlName.url);

			return view;
		}
	}

	private class URLNamePair {
		private String url, name;

	    public URLNamePair(String url, String name) {
	    	final String host = "http://dl5.media.example/";
	    	
	    	// For example, "clip.mp4" becomes host plus "clip.mp4", a value starting with "http"
	    	// is kept as given, and null stays null to mark a separator.
	    	if (url == null) {
	    		this.url = null;
	    	} else if (url.startsWith("http")) {
	            this.url = url;
	    	} else {
	    		this.url = host + url;
	    	}
	    	
	        this.name = name;
	    }    
	}
	
	
	/**
	 * Adds four groups of five entries split by null separators, then one more separator and three
	 * entries: two full URLs and one relative name that gets the host prefix.
	 */
	private void setData() {
		
        adapter.add(new URLNamePair("prometheus-trl-320p_aac.mp4", "320p 500k AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_320p_768k_aac.mp4", "320p 768k AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_320p_1M_aac.mp4", "320p 1M AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_320p_2M_aac.mp4", "320p 2M AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_320p_4M_aac.mp4", "320p 4M AAC"));

        adapter.add(new URLNamePair(null, null));
        
        adapter.add(new URLNamePair("prometheus-tlr1_WVGA_500k_aac.mp4", "WVGA 500k AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_WVGA_768k_aac.mp4", "WVGA 768k AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_WVGA_1M_aac.mp4", "WVGA 1M AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_WVGA_2M_aac.mp4", "WVGA 2M AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_WVGA_4M_aac.mp4", "WVGA 4M AAC"));

        adapter.add(new URLNamePair(null, null));
        
        adapter.add(new URLNamePair("prometheus-tlr1_1024x600_500k_aac.mp4", "1024x600 500k AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_1024x600_768k_aac.mp4", "1024x600 768k AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_1024x600_1M_aac.mp4", "1024x600 1M AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_1024x600_2M_aac.mp4", "1024x600 2M AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_1024x600_4M_aac.mp4", "1024x600 4m AAC"));
        
        adapter.add(new URLNamePair(null, null));

        adapter.add(new URLNamePair("prometheus-tlr1_720p_500k_aac.mp4", "720p 500k AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_720p_768k_aac.mp4", "720p 768k AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_720p_1Mbps_aac.mp4", "720p 1M AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_720p_aac.mp4", "720p 2M AAC"));
        adapter.add(new URLNamePair("prometheus-tlr1_720p_4M_aac.mp4", "720p 4M AAC"));

        adapter.add(new URLNamePair(null, null));

        adapter.add(new URLNamePair("http://screens.host.example/Prince+of+Persia.3gp", "Hit bg Prince of Persia"));
        adapter.add(new URLNamePair("http://screens.host.example/BigBuck.mp4", "Hit bg Dark Knight"));
        adapter.add(new URLNamePair("Super-Stickman-Golf-Android-Trailer[www.savevid.com].mp4", "Super Stickman Golf"));
	}
}
