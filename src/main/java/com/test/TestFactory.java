/*
 * Supplies a fixed list of four sample CTA offers, ids 101 to 104, for tests that need offer data
 * without a server.
 */
package com.test;

import com.nativex.monetization.business.CTAOffer;

import java.util.ArrayList;

public class TestFactory {
	
	/**
	 * A new list and new offers are built on each call, so a caller can change the result without
	 * affecting later calls.
	 */
	public static ArrayList<CTAOffer> getCTAOffers() {
		ArrayList<CTAOffer> offers = new ArrayList<CTAOffer>();
		CTAOffer offer = new CTAOffer();
		
		
		offer.setSmallIconUrl("http://icons.game-art.example/game_icon_1.png");
		offer.setDisplayName("Offer name 1");
		offer.setShortMessage("Offer description");
		offer.setOfferId(101);
		offers.add(offer);

		offer = new CTAOffer();
		offer.setSmallIconUrl("http://icons.game-art.example/game_icon_2.png");
		offer.setDisplayName("Offer name 2");
		offer.setShortMessage("Offer description");
		offer.setOfferId(102);
		offers.add(offer);
		
		offer = new CTAOffer();
		offer.setSmallIconUrl("http://www.file-extensions.org/imgs/app-icon/128/8387/diablo-iii-icon.png");
		offer.setDisplayName("Offer name 3");
		offer.setShortMessage("Offer description");
		offer.setOfferId(103);
		offers.add(offer);
		
		// The last offer has no icon URL, which covers the case of an offer shown without an
		// image.
		offer = new CTAOffer();
		offer.setDisplayName("Offer name 4");
		offer.setShortMessage("Offer description");
		offer.setOfferId(104);
		offers.add(offer);
		
		
		return offers;
	}
	
}
