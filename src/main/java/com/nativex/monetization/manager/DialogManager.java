/*
 * Keeps one shared instance whose methods each build an Android dialog on the caller's context and
 * wire its buttons to server requests and SDKResultManager reports. The rate/upgrade and featured
 * offer dialogs call ServerRequestManager on the user's choice, while the message and no-network
 * dialogs only inform. The callbacks run later, on button or cancel events, so each method returns
 * before any outcome is reported.
 */
package com.nativex.monetization.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nativex.common.Log;
import com.nativex.common.Message;
import com.nativex.common.Violation;
import com.nativex.monetization.MonetizationSDK;
import com.nativex.monetization.business.GetFeaturedOfferResponseData;
import com.nativex.monetization.business.OfferFull;
import com.nativex.monetization.business.VirtualCurrency;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.dialogs.custom.FeaturedOfferDialog;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.listeners.ClickListenerBase;
import com.nativex.monetization.listeners.ClickListenerV2;
import com.nativex.monetization.nonreward.NonRewardFeaturedOfferResponseData;

import java.util.List;

/**
 * Builds and shows the SDK's dialogs: rate/upgrade app, featured offer (reward and non-reward),
 * server messages and violations, and no network. Each dialog that is handed an action type reports
 * its outcome for that type through SDKResultManager: the user leaving the app to act on it, or
 * the action complete when the user closes it. A dialog that cannot be shown reports the action as
 * failed (featured offers) or complete (messages) and the method returns null.
 */
public class DialogManager {

	/**
	 * Created lazily by getInstance; the class keeps no other state.
	 */
	private static DialogManager instance = null;

	/**
	 * Fixed English texts for the dialog buttons, titles and the no-network message.
	 */
	private static final String TEXT_OK = "OK";
	private static final String TEXT_CANCEL = "Cancel";
	private static final String TEXT_FEATURED_TITLE = "Featured Offer";
	private static final String TEXT_NO_NETWORK_TITLE = "No Network Connection";
	private static final String TEXT_NO_NETWORK_MESSAGE = "A network connection is needed to show the offers. Please connect and try again.";

	/**
	 * Reasons sent with the action taken request of the rate and upgrade dialogs.
	 */
	private static final String REASON_RATE_APP = "RateApp";
	private static final String REASON_UPGRADE_APP = "UpgradeApp";

	/**
	 * Private, so instances come only from getInstance.
	 */
	private DialogManager() {
	}

	/**
	 * Synchronized so two threads asking at once still get the same instance.
	 */
	public static synchronized DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	// ------------------------------------------------------------------
	// Rate / upgrade app
	// ------------------------------------------------------------------

	/**
	 * Asks the user to rate or upgrade the app. The button tracks the action on the server, opens
	 * the app's market page and reports the user leaving the app; Cancel (or back) reports the action
	 * complete. The listener hears actionId and whether the user pressed the button.
	 *
	 * @param actionType the SDK result type of the dialog (SDKResult.TYPE_RATE_APP or TYPE_UPGRADE_APP)
	 * @param actionId the id handed to the click listener (MonetizationSDK.ACTION_RATE_APP or ACTION_UPGRADE_APP)
	 */
	public void showRateUpgradeDialog(final Activity activity, Drawable icon, String title, String message, String buttonText,
										final String packageName, final ClickListenerBase clickListener, final int actionType, final int actionId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		if (icon != null) {
			builder.setIcon(icon);
		}
		builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// dismiss, unlike cancel, does not fire the cancel listener, so pressing the
				// button never also reports the action complete.
				dialog.dismiss();
				// Server tracking and the market jump are guarded together; if either throws, the
				// listener and the leave-app report below still run.
				try {
					// Any actionId other than ACTION_UPGRADE_APP is tracked as a rate, e.g.
					// ACTION_RATE_APP sends RateApp.
					String reason = actionId == MonetizationSDK.ACTION_UPGRADE_APP ? REASON_UPGRADE_APP : REASON_RATE_APP;
					ServerRequestManager.getInstance().actionTaken(reason, activity);
					new ActivityManager().moveToMarket(activity, "market://details?id=" + packageName);
				} catch (Exception e) {
					Log.e("DialogManager: Unexpected exception caught in the rate/upgrade dialog", e);
				}
				// The listener hears userClicked true before the SDK result reports that the user
				// is leaving the app.
				notifyClickListener(clickListener, actionId, true);
				SDKResultManager.userLeavesApp(actionType);
			}
		});
		builder.setNegativeButton(TEXT_CANCEL, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// cancel rather than dismiss, so the Cancel button goes through the same cancel
				// listener as the back key.
				dialog.cancel();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Reached from Cancel and from back alike; the listener hears userClicked false
				// and the action counts as complete.
				notifyClickListener(clickListener, actionId, false);
				SDKResultManager.actionComplete(actionType);
			}
		});
		// A dialog that cannot be shown throws to the caller, which reports the action as failed.
		builder.create().show();
	}

	/**
	 * Only ClickListenerV2 listeners are called; a null listener, or one of another
	 * ClickListenerBase type, fails the instanceof test and is skipped.
	 */
	private void notifyClickListener(ClickListenerBase listener, int actionId, boolean userClicked) {
		try {
			if (listener instanceof ClickListenerV2) {
				((ClickListenerV2) listener).onClick(actionId, userClicked);
			}
		} catch (Exception e) {
			// An exception from the app's listener is logged here, so the dialog's own reporting
			// still goes on.
			Log.e("DialogManager: Exception caught in the app's click listener", e);
		}
	}

	// ------------------------------------------------------------------
	// Featured offer
	// ------------------------------------------------------------------

	/**
	 * Shows the featured offer of a GetFeaturedOffer reply. Proceeding saves the click (the reply
	 * then takes the user to the offer); closing reports the featured alert complete.
	 */
	public Dialog showFeaturedOfferDialog(Context context, GetFeaturedOfferResponseData response) {
		// A null reply, or a reply without an offer, passes a null offer and title;
		// showOfferDialog then fails on the offer and reports the featured alert as failed.
		OfferFull offer = response == null ? null : response.getOfferFull();
		return showOfferDialog(context, offer, offer == null ? null : buildRewardTitle(offer), SDKResult.TYPE_FEATURED_ALERT, false);
	}

	/**
	 * Shows the non-reward featured offer. Proceeding saves the non-reward click; closing reports
	 * the non-reward featured alert complete.
	 */
	public Dialog showNonRewardFeaturedOfferDialog(Context context, NonRewardFeaturedOfferResponseData response) {
		OfferFull offer = response == null ? null : response.getOfferFull();
		// Non-reward offers always use the plain title, with no reward amount.
		return showOfferDialog(context, offer, TEXT_FEATURED_TITLE, SDKResult.TYPE_NON_REWARD_FEATURED_ALERT, true);
	}

	private Dialog showOfferDialog(final Context context, final OfferFull offer, String title, final Integer actionType,
			final boolean nonReward) {
		try {
			// Every step up to show is inside the try, so a failure anywhere, including a null
			// offer at getFullConversionActionMessage, returns null and reports the action failed.
			FeaturedOfferDialog dialog = new FeaturedOfferDialog(context);
			dialog.setTitle(title);
			dialog.setOffer(offer);
			dialog.setOfferDescription(offer.getFullConversionActionMessage());
			dialog.setOnProceedListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// nonReward only picks the server call; both calls get the same context, offer
					// and action type.
					if (nonReward) {
						ServerRequestManager.getInstance().nonRewardSaveOfferClick(context, offer, actionType);
					} else {
						ServerRequestManager.getInstance().saveOfferClick(context, offer, actionType);
					}
				}
			});
			// Close reporting is wired before show, so a dialog closed right after it appears
			// still reports completion.
			setCloseReporting(dialog, actionType);
			// Runs only after the dialog was built and wired; if any earlier step threw, the catch
			// reports failure instead.
			SDKResultManager.cancelCallback(actionType);
			dialog.show();
			return dialog;
		} catch (Exception e) {
			Log.e("DialogManager: Unexpected exception caught while showing the featured offer dialog", e);
			// A dialog that never appeared can never report completion, so the failure is reported
			// here under the same action type.
			SDKResultManager.actionFailed(actionType);
			return null;
		}
	}

	/**
	 * The close button and back both end the dialog as a completed action.
	 */
	private void setCloseReporting(FeaturedOfferDialog dialog, final Integer actionType) {
		dialog.setOnCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SDKResultManager.actionComplete(actionType);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				SDKResultManager.actionComplete(actionType);
			}
		});
	}

	/**
	 * "Earn 20 FREE Coins" from the offer's default currency (else its first), or a plain title when
	 * the offer names no currency.
	 */
	private String buildRewardTitle(OfferFull offer) {
		// Example: currencies Gems (amount 5) and Coins (default, amount 20) give Earn 20 FREE
		// Coins; with no default, the first, Gems, is used.
		List<VirtualCurrency> currencies = offer.getPublisherCurrencies();
		// A missing or empty currency list falls back to the plain Featured Offer title.
		if (currencies == null || currencies.isEmpty()) {
			return TEXT_FEATURED_TITLE;
		}
		VirtualCurrency currency = currencies.get(0);
		// The first currency marked default wins; any later defaults are ignored.
		for (VirtualCurrency c : currencies) {
			if (c.getIsDefault()) {
				currency = c;
				break;
			}
		}
		StringBuilder title = new StringBuilder("Earn ");
		// A missing amount drops the number, giving e.g. Earn FREE Coins.
		if (currency.getAmount() != null) {
			title.append(currency.getAmount()).append(' ');
		}
		// A missing display name becomes the word Currency.
		title.append("FREE ").append(currency.getDisplayName() != null ? currency.getDisplayName() : "Currency");
		return title.toString();
	}

	// ------------------------------------------------------------------
	// Messages and violations
	// ------------------------------------------------------------------

	public Dialog showMessagesDialog(Context context, List<Message> messages, List<Violation> violations) {
		// Passes a null action type, so the completion reports below receive null.
		return showMessagesDialog(context, messages, violations, null);
	}

	/**
	 * Shows the server's messages and violations, if there are any. With an action type, closing
	 * the dialog reports that action complete; when there is nothing to show, or the dialog cannot
	 * be shown, it is reported complete at once.
	 *
	 * @return the dialog, or null when none was shown
	 */
	public Dialog showMessagesDialog(Context context, List<Message> messages, List<Violation> violations, final Integer actionType) {
		// Null and empty lists are treated alike.
		boolean hasMessages = messages != null && !messages.isEmpty();
		boolean hasViolations = violations != null && !violations.isEmpty();
		if (!hasMessages && !hasViolations) {
			// Even with nothing to show, the action type still gets its completion report.
			SDKResultManager.actionComplete(actionType);
			return null;
		}

		try {
			StringBuilder text = new StringBuilder();
			String title;
			// A single named message with no violations gets its name as the title and only its
			// text as the body, e.g. name Welcome and text Hi give title Welcome and body Hi.
			if (hasMessages && messages.size() == 1 && !hasViolations && messages.get(0).getDisplayName() != null) {
				title = messages.get(0).getDisplayName();
				appendLine(text, messages.get(0).getDisplayText());
			} else {
				// Otherwise the title is Messages whenever any message exists, even if violations
				// follow, and Violations only when there are no messages.
				title = hasMessages ? "Messages" : "Violations";
				if (hasMessages) {
					for (Message message : messages) {
						// Each message becomes name: text when both are set, else whichever one is
						// present; a message with neither adds no line, because appendLine skips
						// null.
						if (message.getDisplayName() != null && message.getDisplayText() != null) {
							appendLine(text, message.getDisplayName() + ": " + message.getDisplayText());
						} else {
							appendLine(text, message.getDisplayText() != null ? message.getDisplayText() : message.getDisplayName());
						}
					}
				}
				if (hasViolations) {
					// The blank line and the Violations: header appear only when messages come
					// first, to separate the two groups.
					if (hasMessages) {
						appendLine(text, "");
						appendLine(text, "Violations:");
					}
					for (Violation violation : violations) {
						// A violation line is the type, (entity) and message in that order, each
						// only if set, trimmed of the trailing space; e.g. type Policy, no entity
						// and message Too many clicks give Policy Too many clicks.
						StringBuilder line = new StringBuilder();
						if (violation.getType() != null) {
							line.append(violation.getType()).append(' ');
						}
						if (violation.getEntity() != null) {
							line.append('(').append(violation.getEntity()).append(") ");
						}
						if (violation.getMessage() != null) {
							line.append(violation.getMessage());
						}
						appendLine(text, line.toString().trim());
					}
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(text.toString());
			builder.setPositiveButton(TEXT_OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			// Completion hangs on dismiss rather than on the OK button, so OK, back and touching
			// outside all report it once the dialog goes away.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SDKResultManager.actionComplete(actionType);
				}
			});
			dialog.show();
			return dialog;
		} catch (Exception e) {
			Log.e("DialogManager: Unexpected exception caught in showMessagesDialog()", e);
			// Failing to show is reported as completion, not failure, unlike the featured offer
			// dialogs.
			SDKResultManager.actionComplete(actionType);
			return null;
		}
	}

	private static void appendLine(StringBuilder text, String line) {
		// Null lines are dropped, but an empty string still adds a line break, which is how the
		// blank separator line is made.
		if (line == null) {
			return;
		}
		// A newline goes only between lines, so the text never starts with one.
		if (text.length() > 0) {
			text.append('\n');
		}
		text.append(line);
	}

	// ------------------------------------------------------------------
	// No network
	// ------------------------------------------------------------------

	/**
	 * Tells the user that the device has no network connection.
	 *
	 * @return the dialog, or null when it could not be shown
	 */
	public Dialog showNoNetrowkConnectivityDialog(Context context) {
		// No action type is involved, so this dialog reports nothing to SDKResultManager, whether
		// it shows or fails.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(TEXT_NO_NETWORK_TITLE);
			builder.setMessage(TEXT_NO_NETWORK_MESSAGE);
			builder.setPositiveButton(TEXT_OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			return dialog;
		} catch (Exception e) {
			Log.e("DialogManager: Unexpected exception caught in showNoNetrowkConnectivityDialog()", e);
			return null;
		}
	}
}
