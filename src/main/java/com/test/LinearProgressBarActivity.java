/*
 * Shows a bare LinearProgressBar from the SDK as the whole screen of an Activity.
 */
package com.test;

import android.app.Activity;
import android.os.Bundle;

import com.nativex.monetization.custom.views.LinearProgressBar;

public class LinearProgressBarActivity extends Activity {

	/**
	 * Public so a caller holding the activity can drive the bar once onCreate has run; it is null
	 * before that.
	 */
	public LinearProgressBar progress = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		progress = new LinearProgressBar(this);
		setContentView(progress);
		
	}

}
