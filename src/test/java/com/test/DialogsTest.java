/*
 * Shows the sample dialogs of TestDialogs directly and checks what they display. It then drives
 * DialogManager to check when each dialog reports its SDK result to the listener. text reads a
 * TextView by id from a dialog, and app.find looks up visible text within one. The featured offer
 * dialog and the messages dialog report ACTION_COMPLETE only when closed, while a messages call
 * with nothing to show returns no dialog and reports at once.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nativex.common.Message;
import com.nativex.common.Violation;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.GetFeaturedOfferResponseData;
import com.nativex.monetization.dialogs.custom.CTADialog;
import com.nativex.monetization.dialogs.custom.FeaturedOfferDialog;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.manager.DialogManager;

/** Job 30 (com.test.TestDialogs, which the test app calls from nowhere: called here directly) and DialogManager's results. */
public class DialogsTest extends AppTestBase {

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void testDialogsShowTheirContent() {
		Activity activity = startWithInputs();
		Dialog featured = TestDialogs.showFeaturedOfferDialog(activity);
		// Settles before reading, so content filled in after the dialog is shown is present.
		app.settle();
		assertEquals("Featured Offer Title", text(featured, FeaturedOfferDialog.ID_TITLE));
		assertEquals("Featured offer description", text(featured, FeaturedOfferDialog.ID_DESCRIPTION));
		assertNotNull(app.find("Featured Offer", featured));
		featured.dismiss();

		Dialog video = TestDialogs.showComplexVideoDialog(activity);
		assertEquals("Earn 500 FREE Coins", text(video, FeaturedOfferDialog.ID_TITLE));
		assertEquals("Watch it now", text(video, FeaturedOfferDialog.ID_PROCEED));
		assertNotNull(app.find("Super Stickman Golf Trailer", video));
		video.dismiss();

		ShadowAlertDialog noNetwork = shadowOf((AlertDialog) TestDialogs.showNoNetrowkConnectivityDialog(activity));
		assertEquals("No Network Connection", String.valueOf(noNetwork.getTitle()));
		// Pressing OK closes the alert before the next dialog is shown.
		app.step("OK");

		Dialog cta = TestDialogs.showCTADialog(activity);
		for (String offer : new String[] {"Offer name 1", "Offer name 2", "Offer name 3", "Offer name 4", "Replay"}) {
			assertNotNull(offer, app.find(offer, cta));
		}
		app.settle(); // the balance comes after a 4 s background wait
		assertEquals("You earned 434 Virtual Leva!", text(cta, CTADialog.ID_REWARD));
		cta.dismiss();

		// the message dialog's content is drawn at random: show it until the one-message kind comes up
		Dialog messages = null;
		// Capped at 300 tries, so a kind that never comes up fails at the cast below instead of
		// looping forever. Other kinds are dismissed so they do not pile up.
		for (int i = 0; i < 300 && messages == null; i++) {
			// Toasts are cleared each round, so showedToast only sees the toast of this round's
			// dialog.
			ShadowToast.reset();
			Dialog shown = TestDialogs.showMessageDialog(activity);
			if (ShadowToast.showedToast("Message Dialog Type: 1 Message")) messages = shown;
			else if (shown != null) shown.dismiss();
		}
		ShadowAlertDialog message = shadowOf((AlertDialog) messages);
		assertEquals("Message Display Name", String.valueOf(message.getTitle()));
		assertEquals("Message text.", String.valueOf(message.getMessage()));
	}

	/** Closing a featured offer or a messages dialog reports its action complete, only then; nothing to show reports it at once. */
	@Test
	public void dialogsReportTheirResults() {
		Activity activity = startWithInputs();
		List<String> results = new ArrayList<>();
		MonetizationManager.setSDKResultListener((result, type) -> results.add(type + " " + result));

		GetFeaturedOfferResponseData reply = new Gson().fromJson("{\"Offer\":{\"Id\":5,\"DisplayName\":\"Offer 5\","
				+ "\"PublisherCurrencies\":[{\"Id\":\"1\",\"DisplayName\":\"Coins\",\"Amount\":\"60\",\"IsDefault\":true}]}}",
				GetFeaturedOfferResponseData.class);
		Dialog featured = DialogManager.getInstance().showFeaturedOfferDialog(activity, reply);
		// The title takes the amount and name of the default currency: 60 and Coins.
		assertEquals("Earn 60 FREE Coins", text(featured, FeaturedOfferDialog.ID_TITLE));
		// Showing the dialog alone reports nothing; the result waits for the close.
		assertTrue(results.isEmpty());
		featured.findViewById(FeaturedOfferDialog.ID_CLOSE).performClick();
		app.settle();
		assertEquals(List.of(SDKResult.TYPE_FEATURED_ALERT + " ACTION_COMPLETE"), results);

		results.clear();
		// An empty message list with null violations shows nothing and returns null, reporting
		// ACTION_COMPLETE right away.
		assertNull(DialogManager.getInstance().showMessagesDialog(activity, new ArrayList<>(), null, SDKResult.TYPE_CURRENCY_DIALOG));
		assertEquals(List.of(SDKResult.TYPE_CURRENCY_DIALOG + " ACTION_COMPLETE"), results);

		results.clear();
		Violation violation = new Violation();
		violation.setType("Required");
		violation.setMessage("AppId missing");
		Message message = new Message();
		message.setDisplayText("Try later");
		Dialog shown = DialogManager.getInstance().showMessagesDialog(activity, List.of(message), List.of(violation), SDKResult.TYPE_CURRENCY_DIALOG);
		assertEquals("Messages", String.valueOf(shadowOf((AlertDialog) shown).getTitle()));
		// Messages come first, then a blank line and "Violations:", with each violation given as
		// its type, a space and its message.
		assertEquals("Try later\n\nViolations:\nRequired AppId missing", String.valueOf(shadowOf((AlertDialog) shown).getMessage()));
		assertTrue(results.isEmpty());
		app.step("OK");
		// Pressing OK is what reports the result.
		assertEquals(List.of(SDKResult.TYPE_CURRENCY_DIALOG + " ACTION_COMPLETE"), results);
	}
}
