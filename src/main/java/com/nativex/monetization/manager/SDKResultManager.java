/*
 * Delivers SDK result events (action complete, leaving application, action failed) to
 * MonetizationSharedDataManager.fireOnSDKResult, either at once or after a delay through one
 * shared Handler. A delayed call posts a message whose what is the action type, whose obj is the
 * result and whose arg2 is 1 when the event should be dropped if an SDK screen is open. The six
 * open flags, set by the screens through the setters, decide that check at delivery time. Because
 * the action type is the message code, pending messages are grouped by action type for both
 * removal and cancellation.
 */
package com.nativex.monetization.manager;

import android.os.Handler;
import android.os.Message;

import com.nativex.common.Log;
import com.nativex.monetization.enums.SDKResult;

public class SDKResultManager {

	/**
	 * Delays in milliseconds; STANDARD_DELAY is the delay actionCompleteStandardDelay passes on.
	 */
	public static final long STANDARD_DELAY = 1000;
	public static final long REQUESTS_DELAY = 5000;
	
	/**
	 * Any one of these flags being true makes isSDKActivityOpen return true and suppresses delayed
	 * messages posted with failOnOpenActivity.
	 */
	private static boolean nativeOfferWallOpen = false ;
	private static boolean webOfferWallOpen = false ;
	private static boolean offerDescriptionOpen = false ;
	private static boolean historyOpen = false ;
	private static boolean interstitialOpen = false ;
	private static boolean complexVideoOpen = false ;
	
	private final static Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				// Removes the other pending messages with the same action type, so the first
				// queued result to run cancels the rest; e.g. action 5 with ACTION_COMPLETE at
				// 1000 ms and ACTION_FAILED at 5000 ms fires complete and drops failed.
				removeMessages(msg.what);
				// When arg2 is 1 and a screen is open the message is discarded without an event,
				// and since same-type messages were already removed, nothing else fires for that
				// action.
				if (msg.arg2 > 0 && isSDKActivityOpen() ) {
					return;
				}
				// Dispatch uses obj; arg1 carries the ordinal and is only read for the error log
				// below.
				SDKResult sdkResult = (SDKResult) msg.obj;
				switch (sdkResult) {
					case ACTION_COMPLETE:
						actionComplete(msg.what);
						break;
					case LEAVING_APPLICATION:
						userLeavesApp(msg.what);
						break;
					case ACTION_FAILED:
						actionFailed(msg.what);
						break;
				}
			} catch (Exception e) {
				Log.e("SDKResultManager handler: Failed to handle delayed event "+SDKResult.valueOf(msg.arg1)+" for "+SDKResult.getActionName(msg.what)+" action.");
			}
		};
	};
	
	//////////////////////////////////////////////////////////////////
	// User done with the sdk
	//////////////////////////////////////////////////////////////////	
	public static void actionComplete(Integer actionType) {
		try {
			// Null action types return without firing; the same guard opens each sender below.
			if (actionType == null) {
				return;
			}
			
			MonetizationSharedDataManager.fireOnSDKResult(SDKResult.ACTION_COMPLETE, actionType);
			
		} catch (Exception e) {
			Log.e("SDKResultManager: Execution of USER_DONE_WITH_SDK event failed. Action type "+actionType, e);
		}
	}

	public static void actionComplete(Integer actionType, long delay, boolean failOnOpenActivity)	{
		try {
			if (actionType == null) {
				return;
			}
			
			// The action type becomes the message what, so cancelCallback and the handler's
			// removeMessages find it by type; arg2 encodes failOnOpenActivity as 1 or 0.
			Message msg = handler.obtainMessage(actionType, SDKResult.ACTION_COMPLETE.ordinal(), failOnOpenActivity?1:0, SDKResult.ACTION_COMPLETE);
			handler.sendMessageDelayed(msg, delay);
			
		} catch (Exception e) {
			Log.e("SDKResultManager: Execution of USER_DONE_WITH_SDK event failed. Action type "+actionType, e);
		}
	}
	
	public static void actionCompleteStandardDelay(Integer actionType, boolean failOnOpenActivity) {
		try {
			if (actionType == null) {
				return;
			}
			
			actionComplete(actionType, STANDARD_DELAY, failOnOpenActivity);
			
		} catch (Exception e) {
			Log.e("SDKResultManager: Execution of USER_DONE_WITH_SDK event failed. Action type "+actionType, e);
		}
	}
	
	//////////////////////////////////////////////////////////////////
	// user leaves app
	//////////////////////////////////////////////////////////////////
	public static void userLeavesApp(Integer actionType) {
		try {
			if (actionType == null) {
				return;
			}
			
			MonetizationSharedDataManager.fireOnSDKResult(SDKResult.LEAVING_APPLICATION, actionType);
			
		} catch (Exception e) {
			Log.e("SDKResultManager: Execution of USER_LEAVES_APP event failed. Action type "+actionType, e);
		}
	}
	
	public static void userLeavesApp(Integer actionType, long delay, boolean failOnOpenActivity) {
		try {
			if (actionType == null) {
				return;
			}
			
			Message msg = handler.obtainMessage(actionType, SDKResult.LEAVING_APPLICATION.ordinal(), failOnOpenActivity?1:0, SDKResult.LEAVING_APPLICATION);
			handler.sendMessageDelayed(msg, delay);
			
		} catch (Exception e) {
			Log.e("SDKResultManager: Execution of USER_LEAVES_APP event failed. Action type "+actionType, e);
		}
	}

	//////////////////////////////////////////////////////////////////
	// Action failed
	//////////////////////////////////////////////////////////////////
	public static void actionFailed(Integer actionType) {
		try {
			if (actionType == null) {
				return;
			}
			
			MonetizationSharedDataManager.fireOnSDKResult(SDKResult.ACTION_FAILED, actionType);
			
		} catch (Exception e) {
			Log.e("SDKResultManager: Execution of ACTION_FAILED event failed. Action type "+actionType, e);
		}
	}

	public static void actionFailed(Integer actionType, long delay, boolean failOnOpenActivity){
		try {
			if (actionType == null) {
				return;
			}
			
			Message msg = handler.obtainMessage(actionType, SDKResult.ACTION_FAILED.ordinal(), failOnOpenActivity?1:0, SDKResult.ACTION_FAILED);
			handler.sendMessageDelayed(msg, delay);
			
		} catch (Exception e) {
			Log.e("SDKResultManager: Execution of ACTION_FAILED event failed. Action type "+actionType, e);
		}
	}
	
	/**
	 * Fires any given result immediately, without going through the handler.
	 */
	public static void sendResult(SDKResult sdkResult, Integer actionType) {
		try {
			if (actionType == null) {
				return;
			}
			
			MonetizationSharedDataManager.fireOnSDKResult(sdkResult, actionType);
			
		} catch (Exception e) {
			Log.e("SDKResultManager: Execution of "+sdkResult.toString()+" failed. Action type "+actionType, e);
		}
	}
	
	/**
	 * Drops every pending delayed result for this action type, whatever its kind.
	 */
	public static void cancelCallback(Integer actionType) {
		try {
			handler.removeMessages(actionType);
		} catch (Exception e) {
			Log.e("SDKResultManager: Failed to cancel action type "+actionType, e);
		}
	}
	
	/**
	 * Reads the flags at delivery time, not when the message was posted, so a screen opened during
	 * the delay still suppresses the event.
	 */
	private static boolean isSDKActivityOpen() {
		if (nativeOfferWallOpen) {
			return true;
		}
		if (historyOpen) {
			return true;
		}
		if (offerDescriptionOpen) {
			return true;
		}
		if (interstitialOpen) {
			return true;
		}
		if (complexVideoOpen) {
			return true;
		}
		if (webOfferWallOpen) {
			return true;
		}
		return false;
	}
	
	/**
	 * Screens must reset their flag to false when they close, or delayed results posted with
	 * failOnOpenActivity stay suppressed.
	 */
	public static void setNativeOfferwallOpen(boolean nativeOfferwallOpen) {
		SDKResultManager.nativeOfferWallOpen = nativeOfferwallOpen;
	}
	public static void setWebOfferwallOpen(boolean webOfferwallOpen) {
		SDKResultManager.webOfferWallOpen = webOfferwallOpen;
	}
	public static void setOfferDescriptionOpen(boolean offerDescriptionOpen) {
		SDKResultManager.offerDescriptionOpen = offerDescriptionOpen;
	}
	public static void setHistoryOpen(boolean historyOpen) {
		SDKResultManager.historyOpen = historyOpen;
	}
	public static void setInterstitialOpen(boolean interstitialOpen) {
		SDKResultManager.interstitialOpen = interstitialOpen;
	}
	public static void setComplexVideoOpen(boolean complexVideoOpen) {
		SDKResultManager.complexVideoOpen = complexVideoOpen;
	}
	
}
