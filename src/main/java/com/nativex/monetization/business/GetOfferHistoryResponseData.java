/*
 * Maps one entry of the server's offer history response, with Gson filling each field from the
 * JSON key named in its annotation, so a key spelled differently in the response leaves that field
 * null. Most accessors are plain getters and setters. The status is kept as the raw integer code
 * and converted through ConversionStatus on read, while a second setter stores a ConversionStatus
 * by its code. hasRedirectUrl tells whether the entry carries a place to send the user.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;
import com.nativex.monetization.enums.ConversionStatus;

/**
 * Data class for server response to get offer history.
 *
 */
public class GetOfferHistoryResponseData { 
		@SerializedName("Id")
	  	private String id;
		@SerializedName("DisplayName")
	  	private String displayName;
		/**
		 * Raw status code from the response; getStatus converts it to a ConversionStatus on each
		 * call, and hands it over as null when the key was absent.
		 */
		@SerializedName("Status")
	  	private Integer status;
		@SerializedName("DisplayStatus")
	  	private String displayStatus;
		@SerializedName("ClickDateUtc")
	  	private String clickDate;
		/**
		 * Gson binds this field only to the key exactly as written here, ShortDesciption, so the
		 * JSON must use that spelling.
		 */
		@SerializedName("ShortDesciption")
	  	private String shortDescription;
		@SerializedName("SmallIconUrl")
	  	private String smallIconURL;
		@SerializedName("PurchasePrice")
	  	private String purchasePrice;
		/**
		 * Parsed as a nested VirtualCurrency object rather than a plain string.
		 */
		@SerializedName("DevicePayoutCurrency")
	  	private VirtualCurrency mDevicePayoutCurrency;
		@SerializedName("ShortConversionActionMessage")
		private String shortConversionActionMessage;
		@SerializedName("FullConversionActionMessage")
		private String fullConversionActionMessage;
		@SerializedName("RedirectUrl")
	  	private String redirectUrl;
		@SerializedName("VideoUrl")
	  	private String videoUrl;
		@SerializedName("ActionUrl")
	  	private String actionUrl;
		/**
		 * Filled from the ExternalId key, while the accessors expose it as the package name.
		 */
		@SerializedName("ExternalId")
		private String packageName;
	  	
	  	public String getId() { return id; }
		public void setId(String mId) { id = mId; }
	  	public String getDisplayName() { return displayName; }
		public void setDisplayName(String mDisplayName) { displayName = mDisplayName; }
	  	public ConversionStatus getStatus() { return ConversionStatus.getStatus(status);  }
	  	public void setStatus(Integer mStatus) { status = mStatus;  }
		/**
		 * Stores only the enum's code, so passing null throws a NullPointerException when
		 * getStatusCode is called.
		 */
		public void setStatus(ConversionStatus status) { this.status = status.getStatusCode(); }
	  	public String getDisplayStatus() { return displayStatus; }
		public void setDisplayStatus(String mDisplayStatus) { displayStatus = mDisplayStatus; }
	  	public String getClickDate() { return clickDate; }
		public void setClickDate(String mClickDate) { clickDate = mClickDate; }
	  	public String getShortDescription() { return shortDescription; }
		public void setShortDescription(String mShortDescription) { shortDescription = mShortDescription; }
	  	public String getsmallIconURL() { return smallIconURL; }
		public void setsmallIconURL(String mSmallIconURL) { smallIconURL = mSmallIconURL; }
	  	public String getPurchasePrice() { return purchasePrice; }
		public void setPurchasePrice(String mPurchasePrice) { purchasePrice = mPurchasePrice; }
		public VirtualCurrency getDevicePayoutCurrency() { return mDevicePayoutCurrency;  }
		public void setDevicePayoutCurrency(VirtualCurrency mDevicePayoutCurrency) { this.mDevicePayoutCurrency = mDevicePayoutCurrency; }
		public String getShortConversionActionMessage() { return shortConversionActionMessage; }
		public void setShortConversionActionMessage(String shortConversionActionMessage) { this.shortConversionActionMessage = shortConversionActionMessage; }
		public String getFullConversionActionMessage() { return fullConversionActionMessage; }
		public void setFullConversionActionMessage(String fullConvertionActionMessage) { this.fullConversionActionMessage = fullConvertionActionMessage; }
		public String getRedirectUrl() {return redirectUrl; }
		public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }
		public String getVideoUrl() { return videoUrl; }
		public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
		public String getActionUrl() { return actionUrl; }
		public void setActionUrl(String actionUrl) { this.actionUrl = actionUrl; }
		public String getPackageName() {return packageName; }
		public void setPackageName(String packageName) { this.packageName = packageName; }
	
		/**
		 * True when a direct redirect URL exists, or when both the action and video URLs of a
		 * complex video offer are present; for example redirectUrl null, actionUrl set and
		 * videoUrl null gives false, while redirectUrl set alone gives true.
		 */
		public boolean hasRedirectUrl(){
			// VideoUrl and ActionUrl is included in the ComplexVideoOffer struct
			return redirectUrl!=null || ( actionUrl!=null && videoUrl!=null );
		}
	}
