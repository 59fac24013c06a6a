/*
 * Keeps one static flag that blocks offer clicks for a short window: disableClick sets it and
 * posts a delayed message that clears it after DISABLE_CLICK_DURATION milliseconds, while
 * enableClick clears it at once and drops any pending messages.
 */
package com.nativex.monetization.manager;

import android.os.Handler;
import android.os.Message;

public class OfferClickManager {
	
	// How long clicks stay disabled after disableClick() is called.
	private static final long DISABLE_CLICK_DURATION = 1000;
	
	private static boolean clickDisabled = false;
	
	private static final int MSG_CLICK_DISABLE = 342423;
	private static final int MSG_CLICK_ENABLE = 42433;
	 
	/**
	 * The no-argument Handler constructor binds this handler to the looper of the thread that
	 * loads the class, so the delayed re-enable runs on that thread.
	 */
	private static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_CLICK_ENABLE:
					clickDisabled = false;
					break;
				case MSG_CLICK_DISABLE:
					clickDisabled = true;
					break;
			}
		}
	};
	
	public static boolean isClickEnabled() {
		return !clickDisabled;
	}
	
	public static boolean isClickDisabled() {
		return clickDisabled;
	}
	
	public static void disableClick() {
		clickDisabled = true;
		handler.sendEmptyMessageDelayed(MSG_CLICK_ENABLE, DISABLE_CLICK_DURATION);
	}
	
	public static void enableClick() {
		clickDisabled = false;
		handler.removeMessages(MSG_CLICK_DISABLE);
		handler.removeMessages(MSG_CLICK_ENABLE);
	}
}
