/*
 * Holds the parameters of a complex video offer, which Gson fills from the JSON keys VideoUrl,
 * ActionUrl, OfferId and CurrencyId, with plain getters and setters around them. isComplete checks
 * the values in a fixed order and returns false at the first required one that is missing or
 * invalid, logging an error. A missing currency id passes with only a warning.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;
import com.nativex.common.Log;

/**
 * Parameters of a complex video offer.
 *
 */
public class CVOParams{

	@SerializedName("VideoUrl")
	private String videoUrl;

	@SerializedName("ActionUrl")
	private String actionUrl;

	@SerializedName("OfferId")
	private Long offerId;
	
	@SerializedName("CurrencyId")
	private String selectedCurrencyId;

	public String getSelectedCurrencyId() {
		return selectedCurrencyId;
	}

	public void setSelectedCurrencyId(String selectedCurrencyId) {
		this.selectedCurrencyId = selectedCurrencyId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public Long getOfferId() {
		return offerId;
	}

	public void setOfferId(Long offerId) {
		this.offerId = offerId;
	}

	/**
	 * Validate member fields. The return value indicates if the cvo params are complete and valid.
	 * @return if validation is ok
	 */
	public boolean isComplete(){
		// The id must be present and at least 1: a value of 0 or -3 fails here, while 1 passes on
		// to the URL checks.
		if ( offerId==null || offerId<1 ){
			Log.e("ComplexVideoOffer params: Invalid offerId: " + offerId);
			return false;
		}
		if ( actionUrl==null ){
			Log.e("ComplexVideoOffer params: Invalid actionUrl: " + actionUrl);
			return false;
		}
		if ( videoUrl==null ){
			Log.e("ComplexVideoOffer params: Invalid videoUrl: " + videoUrl);
			return false;
		}
		// A null currency id still returns true; it only means the awarded currency is not shown
		// to the user.
		if ( selectedCurrencyId==null ){
			// not considered a failure
			Log.w("ComplexVideoOffer params: Invalid currencyId: " + selectedCurrencyId+". The currency awarded from the complex video will not be shown to the user.");
		}
		return true;
	}
}
