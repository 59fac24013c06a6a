package com.nativex.monetization.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.nativex.common.Log;
import com.nativex.monetization.communication.AsyncTaskManager;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.manager.ActivityManager;
import com.nativex.monetization.manager.DensityManager;
import com.nativex.monetization.manager.HistoryManager;
import com.nativex.monetization.manager.MonetizationSharedDataManager;
import com.nativex.monetization.manager.SDKResultManager;
import com.nativex.monetization.manager.SessionManager;
import com.nativex.monetization.theme.ThemeManager;
import com.nativex.monetization.ui.DeviceScreenSize;
import com.nativex.monetization.ui.HistoryLayout;
import com.nativex.monetization.ui.MainLayoutParams;

/**
 * The Currency History screen. Use this to display a summary of the transactions between the device and the server
 *
 */
public class HistoryActivity extends Activity
{
	private RelativeLayout mainLayout = null;
	private HistoryLayout history = null;
	/**
	 * The purger is static so the delayed purge can still run after this activity is gone, and one
	 * instance is shared across activities.
	 */
	private static HistoryPurger purger = null;
	private static final int MSG_PURGE = 4214;
	/**
	 * This is the delay in milliseconds between onDestroy and clearing HistoryManager. A
	 * HistoryActivity resumed within this window cancels the purge and keeps the cached history.
	 */
	private static final int PURGE_CYCLE = 5000; //purge the history after 5 seconds
	private boolean orientationChange = false; //used to track if orientation change occurred for onResume logic
	public static final String KEY_ORIENTATION = "orientation";
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		SDKResultManager.setHistoryOpen(true);
		// The native offer wall callback is cancelled here and completed in onDestroy.
		SDKResultManager.cancelCallback(SDKResult.TYPE_NATIVE_OFFERWALL);
		
		OfferwallActivity.instantiated = false;
		
		// adjust layout - this needs to be done before setting the context view
		createLayout();
		setContentView(mainLayout);
		
		if(purger == null)
			purger = new HistoryPurger();
		
		int orientation = getResources().getConfiguration().orientation;
		if(savedInstanceState == null) //savedInstanceState == null means that onCreate will be called for the first time
		{
			savedInstanceState = new Bundle();
		}
		else
		{
			//-100 is used if no orientation was stored
			orientationChange = (savedInstanceState.getInt(KEY_ORIENTATION, -100) != orientation); //if last orientation doesn't equal this one - then the orientation has changed
		}
		
		savedInstanceState.putInt(KEY_ORIENTATION, orientation);
	}
	
	/**
	 * Lays out the layout to ensure it fits the screen
	 */
	private void createLayout()
	{
		DeviceScreenSize screenSize = DensityManager.getDeviceScreenSize(this);
		
		//if theme is null, we need to reload it
		MonetizationSharedDataManager.checkTheme();
		
		mainLayout = new RelativeLayout(this);
		history = new HistoryLayout(this,screenSize);
		
		mainLayout.addView(history);
		setHistoryLayout(screenSize);
        
		history.setOnCloseClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		history.setOnRewardClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The offer wall is started before this screen finishes.
				new ActivityManager().startOfferWallActivity(HistoryActivity.this);
				finish();
			}
		});
	}
	
	private void setHistoryLayout(DeviceScreenSize size)
	{
		history.setLayoutParams(new MainLayoutParams(this, size));		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		DeviceScreenSize size = DensityManager.getDeviceScreenSize(this);
		// Layout params are recomputed for the new screen size when a configuration change is
		// delivered here instead of recreating the activity.
		setHistoryLayout(size);
	} 
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_ORIENTATION, getResources().getConfiguration().orientation);
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
    @Override
    protected void onResume()
    {
        super.onResume();
        
		//in case this activity is resumed this background task will be cancelled here
		if(purger != null)
			purger.removeMessages(MSG_PURGE);
		
		MonetizationSharedDataManager.setContext(getApplicationContext());
		
		//if monetization was never set up correctly, close this activity
		if (!MonetizationSharedDataManager.isManagerInstantiated())
		{
        	//Stop any tasks scheduled to run to prevent possible null pointer
        	AsyncTaskManager.cancelRequests();
            // Returning here skips session creation and the history download.
            finish();
            return;
		}
		// A session is opened on resume and ended in onPause.
		ServerRequestManager.getInstance().createSession();
		Log.d("HistoryActivity: History is being refreshed");
		if(orientationChange)//a orientation change happened!
		{
			history.refresh(); //refresh so all the properties like textview sizes get set correctly
		}
		else
		{
			history.downloadHistory(); //refresh the history, use this vs refresh() because it doesn't reset all properties and set the loading panel
		}
    }
	
	@Override
	protected void onPause() {
    	super.onPause();
    	ServerRequestManager.getInstance().endSession();
    }
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		try
		{
			history.release();
			mainLayout.removeAllViews();
		}
		catch(Exception ex)
		{
			//exceptions while releasing the layout are ignored
		}
		
		//remove current history
		if(purger != null)
			purger.sendEmptyMessageDelayed(MSG_PURGE, PURGE_CYCLE);
		ThemeManager.reset();
		
		SessionManager.createSession();
		
		SDKResultManager.setHistoryOpen(false);
		SDKResultManager.actionCompleteStandardDelay(SDKResult.TYPE_NATIVE_OFFERWALL, true);
	}		
	
	//clears the cached history when the purge message is handled
	private static class HistoryPurger extends Handler
	{
		/**
		 * This runs on the looper of the thread that created the purger, which is the main thread
		 * in onCreate.
		 */
		public void handleMessage(Message msg)
		{
			if(msg.what == MSG_PURGE)
			{
				HistoryManager.getInstance().clear();
				// After a purge the handler is dropped. The next onCreate makes a new one, and
				// until then the null checks skip cancelling and scheduling.
				purger = null;
			}
		}
	}
}
