/*
 * Builds SDK dialogs from hard-coded sample data so they can be seen by hand. Each method creates
 * its dialog, shows it and returns it, so the caller can dismiss it later. The CTA dialog also
 * uses SleepAsyncTask to change its content after a delay. The message dialog draws a random case
 * and announces it with a toast.
 */
package com.test;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.nativex.common.Message;
import com.nativex.common.OnTaskCompletedListener;
import com.nativex.common.Violation;
import com.nativex.monetization.business.CTAOffer;
import com.nativex.monetization.business.OfferFull;
import com.nativex.monetization.dialogs.custom.CTADialog;
import com.nativex.monetization.dialogs.custom.FeaturedOfferDialog;
import com.nativex.monetization.manager.DialogManager;

import java.util.ArrayList;
import java.util.Random;

public class TestDialogs {
	
	/**
	 * Fills an OfferFull with sample name, messages, id and icon and shows it in a
	 * FeaturedOfferDialog.
	 */
	public static Dialog showFeaturedOfferDialog(Context context){
		
		OfferFull offer = new OfferFull();
		offer.setDisplayName("Featured Offer");
		offer.setFeatured(true);
		offer.setFullConversionActionMessage("Some full convertion action message");
		offer.setShortConversionActionMessage("Short Convertion Action Message.");
		offer.setId(12341L);
		offer.setSmallIconUrl("http://img.1mobile.com/market/i/54/02122305074427_s.png");
		
		
		FeaturedOfferDialog dialog = new FeaturedOfferDialog(context);
		// Here the dialog is shown before the offer, description and title are set, the reverse of
		// showComplexVideoDialog.
		dialog.show();
		dialog.setOffer(offer);
		
		dialog.setOfferDescription("Featured offer description");
		dialog.setTitle("Featured Offer Title");
		
		return dialog;
	}

	/**
	 * Shows a CTA dialog with five sample offers, a redeemed balance that appears after four
	 * seconds, and progress that starts at once and stops when tapped.
	 */
	public static Dialog showCTADialog(final Context context){
		
		final CTADialog dialog = new CTADialog(context);
		
		ArrayList<CTAOffer> offers = new ArrayList<CTAOffer>();
		CTAOffer offer = new CTAOffer();
		
		
		offer.setSmallIconUrl("http://icons.game-art.example/game_icon_1.png");
		offer.setDisplayName("Offer name 1");
		offer.setShortMessage("Offer description");
		offer.setOfferId(1);
		offers.add(offer);

		offer = new CTAOffer();
		offer.setSmallIconUrl("http://icons.game-art.example/game_icon_2.png");
		offer.setDisplayName("Offer name 2");
		offer.setShortMessage("Offer description");
		offer.setOfferId(2);
		offers.add(offer);
		
		offer = new CTAOffer();
		offer.setSmallIconUrl("http://www.file-extensions.org/imgs/app-icon/128/8387/diablo-iii-icon.png");
		offer.setDisplayName("Offer name 3");
		offer.setShortMessage("Offer description");
		offer.setOfferId(3);
		offers.add(offer);
		
		// This fourth offer gets no icon URL, so it shows how the dialog handles a missing icon.
		offer = new CTAOffer();
		
		offer.setDisplayName("Offer name 4");
		offer.setShortMessage("Offer description");
		offer.setOfferId(4);
		offers.add(offer);
		
		offer = new CTAOffer();
		offer.setDisplayName("Replay");
		offer.setShortMessage("Replay the video");
		offer.setSmallIconUrl("http://icons.game-art.example/png/128x128/Toolbar%20-%20Replay.png");
		// The negative id marks the replay entry; the click handler below keeps it in the list.
		offer.setOfferId(-1);
		offers.add(offer);
		
		dialog.show();
		
		dialog.addOffers(offers);
		
		// After 4000 ms, onPostExecute runs on the UI thread and sets the redeemed balance label
		// on the still-open dialog.
		new SleepAsyncTask(4000, new OnTaskCompletedListener() {
			
			@Override
			public void onTaskCompleted(String reason) {
				
				dialog.setRedeemedBalance("Virtual Leva", "434");
			}
		});
		
		dialog.setOnOfferClickedListener(new CTADialog.OnOfferClickedListener() {
			
			@Override
			public void onClick(CTAOffer offer) {
				Toast.makeText(context, offer.getDisplayName(), Toast.LENGTH_SHORT).show();
				// Offers 1 to 4 are removed and replaced by progress on click. The replay entry
				// with id -1 only shows its toast and stays.
				if (offer.getOfferId() > 0) {
					dialog.removeOffer(offer);
					dialog.startProgress(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.stopProgress();							
						}
					});	
				}
			}
		});
		
		// Progress shows from the start, and a tap on it calls stopProgress.
		dialog.startProgress(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.stopProgress();
			}
		});
		
		return dialog;
	}
	
/**
 * Passes straight to the DialogManager singleton, keeping its method name as it stands.
 */
public static Dialog showNoNetrowkConnectivityDialog(Context context) {
		return DialogManager.getInstance().showNoNetrowkConnectivityDialog(context);
	}
	
	/**
	 * Builds a video-style featured offer with a custom button text, setting all content before
	 * show.
	 */
	public static Dialog showComplexVideoDialog(Context context) {
		
		FeaturedOfferDialog dialog = new FeaturedOfferDialog(context);
		
		OfferFull offer = new OfferFull();
		offer.setDisplayName("Super Stickman Golf Trailer");
		offer.setShortConversionActionMessage("SSG Trailer.");
		offer.setSmallIconUrl("http://img.app-icons.example/mobile/appicons/superstickmangolf.jpg");
		dialog.setTitle("Earn 500 FREE Coins");
		dialog.setOffer(offer);
		dialog.setOfferDescription("Watch Super Stickman Golf trailer");
		dialog.setButtonText("Watch it now");
		
		dialog.show();
		
		return dialog;
	}
	
	/**
	 * Picks one of six cases at random, fills messages and/or violations to match, shows a toast
	 * naming the case and hands both lists to DialogManager.
	 */
	public static Dialog showMessageDialog(Context context) {
		Random random = new Random();
		// nextInt(6) gives 0 to 5. Cases 0 to 4 build content, and 5 falls to default with both
		// lists empty.
		int type = random.nextInt(6);
		
		ArrayList<Message> messages = new ArrayList<Message>();
		ArrayList<Violation> violations = new ArrayList<Violation>();
		
		switch (type) {
		case 0:
			Message message = new Message();
			message.setDisplayName("Message Display Name");
			message.setDisplayText("Message text.");
			message.setReferenceName("Message Reference Name.");
			messages.add(message);
			
			Toast.makeText(context, "Message Dialog Type: 1 Message", Toast.LENGTH_SHORT).show();
			
			
			break;
		case 1:
			// The bound is drawn again from a new Random on each check, so the loop stops at the
			// first draw not above i. If the first draw is 0 or 1, no message is added.
			for(int i = 1; i < new Random().nextInt(20); i++) {
				Message msg = new Message();
				msg.setDisplayName("Message " + i);
				msg.setDisplayText("Message " + i + " text.");
				msg.setReferenceName("Message " + i + " Reference Name.");
				
				messages.add(msg);
			}
			Toast.makeText(context, "Message Dialog Type: Multi Messages", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			for(int i = 1; i < new Random().nextInt(20); i++) {
				Violation violation = new Violation();
				violation.setEntity("Violation " + i + " entity");
				violation.setMessage("Violation " + i + " message.");
				violation.setType("Violation " + i + " type.");
				
				violations.add(violation);
			}
			Toast.makeText(context, "Message Dialog Type: Multi Violations", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			for(int i = 1; i < new Random().nextInt(20); i++) {
				Message msg = new Message();
				msg.setDisplayName("Message " + i);
				msg.setDisplayText("Message " + i + " text.");
				msg.setReferenceName("Message " + i + " Reference Name.");
				
				messages.add(msg);
			}
			
			// The violation loop draws its own bounds, so case 3 can end with messages and no
			// violations, or the other way round.
			for(int i = 1; i < new Random().nextInt(20); i++) {
				Violation violation = new Violation();
				violation.setEntity("Violation " + i + " entity");
				violation.setMessage("Violation " + i + " message.");
				violation.setType("Violation " + i + " type.");
				
				violations.add(violation);
			}
			Toast.makeText(context, "Message Dialog Type: Multi Violations and Messages", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Violation viol = new Violation();
			viol.setEntity("Violation entity");
			viol.setMessage("Violation message.");
			viol.setType("Violation type.");
			
			violations.add(viol);
			Toast.makeText(context, "Message Dialog Type: 1 Violation", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(context, "Message Dialog Type: No Content", Toast.LENGTH_SHORT).show();
			break;
		}
		
		// The lists go to DialogManager as they are, including when both are empty.
		return DialogManager.getInstance().showMessagesDialog(context, messages, violations);
	}
}
