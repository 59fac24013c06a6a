/*
 * Creates a ComplexVideoPlayerLayout for the screen size reported by DensityManager and makes it
 * the activity's whole content, keeping it in the public videoView field.
 */
package com.test;

import android.app.Activity;
import android.os.Bundle;

import com.nativex.monetization.custom.views.ComplexVideoPlayerLayout;
import com.nativex.monetization.manager.DensityManager;
import com.nativex.monetization.ui.DeviceScreenSize;

/**
 * VideoViewActivity
 * 
 * Shows a ComplexVideoPlayerLayout sized for the device screen.
 * 
 */

public class VideoViewActivity extends Activity {
    /**
     * Stays null until onCreate has run.
     */
    public ComplexVideoPlayerLayout videoView = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceScreenSize screenSize = DensityManager.getDeviceScreenSize(this);
		videoView = new ComplexVideoPlayerLayout(this, screenSize);
		setContentView(videoView);
	}
}
