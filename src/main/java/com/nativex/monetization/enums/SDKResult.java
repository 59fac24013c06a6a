package com.nativex.monetization.enums;

/**
 * <p>Enumeration that represents standard <code>SDKResult</code> types.
 * <p>These are the possible return values of <code>SDKResult</code> through
 * a callback method on a <code>SDKResultListener</code> object. They are used to indicate
 * the 'return' status of an action initiated through the SDK.
 */
public enum SDKResult {

	/**
	 * User completed requested action and is returning to the application.
	 */
	ACTION_COMPLETE,
	
	/**
	 * User left the application in order to perform required action.
	 */
	
	LEAVING_APPLICATION,
	
	/**
	 * User encountered an error and possibly deviated from required action.
	 */
	
	ACTION_FAILED;
	
	/**
	 * Action type codes passed around as Integer; their values are independent of the enum
	 * ordinals above.
	 */
	public final static int TYPE_INVALID = 0;
	public final static int TYPE_NATIVE_OFFERWALL = 1;
	public final static int TYPE_WEB_OFFERWALL = 2;
	public final static int TYPE_FEATURED_ALERT = 3;
	public final static int TYPE_FEATURED_BANNER = 4;
	public final static int TYPE_NON_REWARD_WEB_OFFERWALL = 5;
	public final static int TYPE_INTERSTITIAL = 6;
	public final static int TYPE_NON_REWARD_BANNER = 7;
	public final static int TYPE_NON_REWARD_FEATURED_ALERT = 8;
	public final static int TYPE_CURRENCY_DIALOG = 9;
	public final static int TYPE_RATE_APP = 10;
	public final static int TYPE_UPGRADE_APP = 11;
	public final static int TYPE_FEATURED_INTERSTITIAL = 12;
	
	
	/**
	 * TYPE_INVALID and any unlisted code map to "Invalid action". TYPE_INTERSTITIAL is labelled as
	 * a non-reward interstitial.
	 */
	public static String getActionName(Integer actionNum){
		String actionString;
		
		switch(actionNum){
			case TYPE_NATIVE_OFFERWALL:
				actionString="Native offerwall";
				break;
			case TYPE_WEB_OFFERWALL:
				actionString="Web Offerwall";
				break;
			case TYPE_FEATURED_ALERT:
				actionString="Featured Alert";
				break;
			case TYPE_FEATURED_BANNER:
				actionString="Banner";
				break;
			case TYPE_NON_REWARD_WEB_OFFERWALL:
				actionString="Non-Reward Web Offerwall";
				break;
			case TYPE_INTERSTITIAL:
				actionString="Non-Reward Interstitial";
				break;
			case TYPE_FEATURED_INTERSTITIAL:
				actionString="Featured Interstitial";
				break;
			case TYPE_NON_REWARD_BANNER:
				actionString="Non-Reward Banner";
				break;	
			case TYPE_NON_REWARD_FEATURED_ALERT:
				actionString="Non-Reward Featured Alert";
				break;
			case TYPE_CURRENCY_DIALOG:
				actionString="Currency Redemption";
				break;
			case TYPE_RATE_APP:
				actionString = "Rate app";
				break;
			case TYPE_UPGRADE_APP:
				actionString = "Upgrade app";
				break;
			default:
				actionString="Invalid action";
				break;
		}
		
		return actionString;
	}
	
	/**
	 * Overloads the built-in valueOf(String) with a lookup by ordinal: 0 is ACTION_COMPLETE, 1
	 * LEAVING_APPLICATION, 2 ACTION_FAILED, and any other value returns null. Reordering the
	 * constants changes this mapping.
	 */
	public static SDKResult valueOf(int i){
		SDKResult result = null;
		
		for(int cnt=0; cnt<SDKResult.values().length; cnt++){
			if(SDKResult.values()[cnt].ordinal() == i){
				result = SDKResult.values()[cnt];
				break;
			}
		}
		
		return result;
	}

}
