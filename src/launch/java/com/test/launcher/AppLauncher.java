/*
 * Runs the app under Robolectric as a scripted session. run() starts it and feeds each STEPS line
 * to step(), which acts on the top dialog or top screen and then calls settle(). settle() drives
 * the main looper until the app is quiet; report() then prints what appeared, and
 * takeDownFinished() pops screens that finished. Screens live on a stack of controllers whose head
 * is the top one: started() pushes a screen, and takeDownFinished() pops one and resumes the
 * screen below. toastsSeen and lastDialog make each toast and dialog print only once.
 */
package com.test.launcher;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.test.TestActivity;

/**
 * The start command's launcher. Robolectric stands in for the device: this class starts the
 * ad-server stand-in, launches TestActivity, takes the steps given in the STEPS environment
 * variable (one a line: a view's id name, #N, text or hint to tap, NAME=TEXT to type or pick, menu:ID,
 * back, wait:S, show, pull:NAME, video:end, open:CLASS, referrer:TEXT) and prints each toast, dialog,
 * started and finished activity, with the visible views of a started screen. A screen that finishes
 * itself is taken down and the one below resumes.
 * The tests drive the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	/**
	 * The head is the top screen. The stack is never empty after start(), because takeDownFinished
	 * keeps the bottom screen even when it finishes.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	/**
	 * Number of shown toasts already printed; report() prints only the entries from this index on.
	 */
	private int toastsSeen;
	private int dialogsSeen;
	/**
	 * The top dialog at the last report, so a dialog prints when it first reaches the top and not
	 * again on every step.
	 */
	private Dialog lastDialog;

	@Test
	public void run() {
		start();
		String steps = System.getenv("STEPS");
		if (steps != null) {
			// Each line is trimmed and blank lines are skipped; with STEPS unset, only the start
			// is printed.
			for (String step : steps.split("\n")) {
				if (!step.isBlank()) step(step.trim());
			}
		}
	}

	/** Starts the stand-in and TestActivity, and prints what shows. */
	public Activity start() {
		stub.AdServerStub.start();
		// setup() runs create, start and resume, so the screen is live before settle() runs its
		// queued work.
		screens.push(Robolectric.buildActivity(TestActivity.class).setup());
		System.out.println("started " + TestActivity.class.getName());
		settle();
		return top();
	}

	public Activity top() {
		return screens.peek().get();
	}

	/** The top screen's controller, to take it through its lifecycle as the system does. */
	public ActivityController<? extends Activity> controller() {
		return screens.peek();
	}

	/** Takes one step as a person would, lets the app settle and prints what shows. */
	public void step(String step) {
		System.out.println("> " + step);
		// The dialog is read before the action, so back, pull and view lookup aim at the dialog
		// that was on top when the step began.
		Dialog dialog = topDialog();
		if (step.equals("back")) {
			// Back goes to the top dialog when there is one; the screen underneath gets it only
			// once no dialog shows.
			if (dialog != null) dialog.onBackPressed();
			else top().onBackPressed();
		} else if (step.startsWith("menu:")) {
			shadowOf(top()).clickMenuItem(id(step.substring(5)));
		} else if (step.startsWith("wait:")) {
			// Advances the main looper's clock by S seconds and runs what comes due. For example,
			// wait:3 runs a post delayed by 2 seconds but not one delayed by 5.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(step.substring(5))));
		} else if (step.equals("show")) {
			if (dialog != null) {
				printDialog(dialog);
			} else {
				System.out.println("screen: " + top().getClass().getName());
				printViews(top().getWindow().getDecorView(), "  ");
			}
		} else if (step.startsWith("pull:")) {
			pullUp(view(step.substring(5), dialog));
		} else if (step.equals("video:end")) {
			// Robolectric plays no video: the video screen's own completion listener runs.
			VideoView video = (VideoView) first(top().getWindow().getDecorView(), v -> v instanceof VideoView);
			shadowOf(video).getOnCompletionListener().onCompletion(null);
		} else if (step.startsWith("open:")) {
			// An explicit intent by class name, opened at once through started() rather than by
			// the app.
			started(new Intent().setClassName(top(), step.substring(5)));
		} else if (step.startsWith("referrer:")) {
			// Sent only to this package, with the text after "referrer:" as the extra:
			// referrer:utm_source=a sends utm_source=a. This prefix is matched before the '='
			// split, so its '=' is kept.
			top().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(top().getPackageName())
					.putExtra("referrer", step.substring(9)));
		} else {
			// Any other step names a view. With '=' the text is typed into it, or picked for an
			// AdapterView; without '=' the view is tapped. So text to tap cannot hold '=', and
			// email=a@b types a@b into the view named email, which must be a TextView.
			int eq = step.indexOf('=');
			View view = view(eq < 0 ? step : step.substring(0, eq), dialog);
			if (eq >= 0 && view instanceof AdapterView) pick((AdapterView<?>) view, step.substring(eq + 1));
			else if (eq >= 0) ((TextView) view).setText(step.substring(eq + 1));
			else tap(view);
		}
		// Settling after every step prints what the step caused before the next step reads the
		// screen.
		settle();
	}

	/** A tap reaches the nearest clickable view; a row or cell of a list or grid gets an item click. */
	private static void tap(View view) {
		// Climbs to the first clickable ancestor, stopping early at a direct child of an
		// AdapterView (a row) or at the root.
		while (!view.isClickable() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		if (view.isClickable() || !(view.getParent() instanceof AdapterView)) {
			view.performClick();
			return;
		}
		AdapterView<?> list = (AdapterView<?>) view.getParent();
		// A row that is not itself clickable becomes an item click at its position in the list.
		pick(list, list.getPositionForView(view));
	}

	/** Picks the item that shows the text, else the item of that number (from 0). */
	private static void pick(AdapterView<?> list, String item) {
		for (int i = 0; i < list.getCount(); i++) {
			// Each item's view is built fresh from the adapter, so items off screen match too, and
			// the first match wins. With no match the text must be a number, or parseInt throws.
			if (byText(list.getAdapter().getView(i, null, list), item) != null) {
				pick(list, i);
				return;
			}
		}
		pick(list, Integer.parseInt(item));
	}

	private static void pick(AdapterView<?> list, int position) {
		// A spinner takes a selection. Other lists get performItemClick with the on-screen child,
		// whose index is the position less the first visible one: position 12 with 10 first
		// visible is child 2.
		if (list instanceof AbsSpinner) list.setSelection(position);
		else list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}

	/** Drags the view far up and lets go, as a finger does: a list's pull-to-load-more. */
	private static void pullUp(View list) {
		long t = SystemClock.uptimeMillis();
		// Halfway across the view, so the touch lands inside it.
		float x = list.getWidth() / 2f;
		int[][] moves = {{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 150},
				{MotionEvent.ACTION_MOVE, -20000}, {MotionEvent.ACTION_UP, -20000}};
		for (int i = 0; i < moves.length; i++) {
			// Events are 100 ms apart from now: down at y 200, a move to 150, then a move and the
			// lift at -20000, far above the view's top.
			MotionEvent event = MotionEvent.obtain(t, t + 100 * i, moves[i][0], x, moves[i][1], 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * Takes down each screen that finished itself (pause, stop, destroy) and resumes the one below
	 * a finished top screen; the first screen stays, as the app's last. Returns whether one went.
	 */
	private boolean takeDownFinished() {
		ActivityController<? extends Activity> top = screens.peek();
		boolean gone = false;
		// Iterates over a copy because finished screens are removed from screens inside the loop.
		for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
			Activity activity = screen.get();
			// Skips live screens and those already destroyed, so each screen is taken down once.
			if (!activity.isFinishing() || activity.isDestroyed()) continue;
			// Only the top screen is still resumed; the ones below were paused and stopped by
			// started() when they were covered.
			if (screen == top) screen.pause().stop();
			screen.destroy();
			System.out.println("finished " + activity.getClass().getName());
			// The bottom screen is destroyed but kept on the stack, so top() always has an
			// activity.
			if (screens.size() > 1) screens.remove(screen);
			gone = true;
		}
		// If the head changed, the new top had been stopped, so it is restarted and resumed as on
		// return from another screen.
		if (screens.peek() != top) screens.peek().restart().resume();
		return gone;
	}

	/** The dialog on top: the newest one still showing. */
	public Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searched from the end so the newest dialog that still shows wins; dismissed dialogs
		// remain in the list.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) return shown.get(i);
		}
		return null;
	}

	private int id(String name) {
		// Looks in the app's package com.test first, then in android for framework ids; 0 means
		// neither has the name, which find() treats as no id.
		int id = top().getResources().getIdentifier(name, "id", "com.test");
		return id != 0 ? id : top().getResources().getIdentifier(name, "id", "android");
	}

	private View view(String name, Dialog dialog) {
		View view = find(name, dialog);
		if (view == null) throw new IllegalArgumentException("No view " + name);
		return view;
	}

	/** A view by id name or #N, or else by its text or hint, in the top dialog first and then the top screen. */
	public View find(String name, Dialog dialog) {
		// #N is the raw id number, so #5 finds a view whose id was set to 5 in code.
		int id = name.startsWith("#") ? Integer.parseInt(name.substring(1)) : id(name);
		// The dialog is searched first, so its view wins over a view of the same name on the
		// screen underneath.
		for (View root : new View[] {dialog == null ? null : dialog.getWindow().getDecorView(),
				top().getWindow().getDecorView()}) {
			if (root == null) continue;
			View view = id != 0 ? root.findViewById(id) : null;
			if (view == null) view = byText(root, name);
			// An id match, even a hidden one, stops the text search in that root; a hidden result
			// moves on to the next root.
			if (view != null && view.isShown()) return view;
		}
		return null;
	}

	/** A text view that shows the text, or that shows none and has it as its hint. */
	private static View byText(View root, String text) {
		// The hint counts only while the text is empty, so a filled field is found by its text and
		// not by its hint.
		return first(root, view -> view instanceof TextView && (text.equals(String.valueOf(((TextView) view).getText()))
				|| ((TextView) view).length() == 0 && text.equals(String.valueOf(((TextView) view).getHint()))));
	}

	private static View first(View view, Predicate<View> test) {
		// Depth-first with the parent before its children, so the first match in layout order
		// wins.
		if (test.test(view)) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = first(group.getChildAt(i), test);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Runs the main looper and waits for the background requests until all is quiet, then prints
	 * the new toasts, dialogs and started activities, and takes down the screens that finished.
	 */
	public void settle() {
		int quiet = 0;
		// Up to 400 rounds of 50 ms, about 20 s in all. The loop stops after 6 quiet rounds in a
		// row, about 300 ms with the looper idle, no AsyncTask running and AdServerStub.inFlight()
		// at 0.
		for (int round = 0; round < 400 && quiet < 6; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The sleep gives background threads time to post back to the main looper before
				// the next check.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle()
					|| ((java.util.concurrent.ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
					|| stub.AdServerStub.inFlight() > 0;
			// Any busy sign resets the count, so one late reply restarts the 6-round wait.
			quiet = busy ? 0 : quiet + 1;
		}
		report();
		// Settles again after a take-down, so the resumed screen's work is run and reported too.
		if (takeDownFinished()) settle();
	}

	private void report() {
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			System.out.println("toast: " + toastText(toasts.get(toastsSeen)));
		}
		Dialog dialog = topDialog();
		if (dialog != null && dialog != lastDialog) {
			printDialog(dialog);
		}
		lastDialog = dialog;
		// One intent is taken per report, from the activity's queue first. When that intent opens
		// a screen, started() settles, and that report takes the next intent.
		Intent intent = shadowOf(top()).getNextStartedActivity();
		if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent != null) started(intent);
	}

	public static String toastText(Toast toast) {
		ShadowToast shadow = Shadow.extract(toast);
		// Reads ShadowToast's private text field by reflection.
		return ReflectionHelpers.getField(shadow, "text");
	}

	private void printDialog(Dialog dialog) {
		StringBuilder out = new StringBuilder("dialog: ");
		if (dialog instanceof AlertDialog) {
			out.append("title=").append(shadowOf((AlertDialog) dialog).getTitle())
					.append(" message=").append(shadowOf((AlertDialog) dialog).getMessage());
			// Buttons print in positive, neutral, negative order, and only those shown, as in [OK]
			// [Cancel].
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
				View button = ((AlertDialog) dialog).getButton(which);
				if (button != null && button.isShown()) out.append(" [").append(((TextView) button).getText()).append(']');
			}
		} else {
			out.append("title=").append(shadowOf(dialog).getTitle());
		}
		System.out.println(out);
		printViews(dialog.getWindow().getDecorView(), "  ");
	}

	@SuppressWarnings("unchecked")
	private void started(Intent intent) {
		System.out.println("activity started: " + intent);
		if (intent.getComponent() == null) return; // another app's screen (market, browser)
		try {
			// Class.forName throws for a class not in this process; the catch below prints that,
			// and nothing is paused.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// The covered screen is paused and stopped first; takeDownFinished relies on this when
			// it restarts the screen later.
			screens.peek().pause().stop();
			screens.push(Robolectric.buildActivity(type, intent).setup());
			printViews(top().getWindow().getDecorView(), "  ");
			// Settling here runs the new screen's queued work, and its report takes any further
			// started intent.
			settle();
		} catch (Exception e) {
			System.out.println("  (not opened here: " + e + ")");
		}
	}

	/** Prints each visible view that has text or an id. */
	public static void printViews(View view, String indent) {
		// A view that is not shown skips its whole subtree.
		if (!view.isShown()) return;
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Views with neither a positive id nor text are not printed, but their children are still
		// visited. Every line uses the same indent, so nesting does not show.
		if (view.getId() > 0 || !text.isEmpty()) {
			String name = view.getId() > 0 ? safeName(view) : "";
			System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printViews(group.getChildAt(i), indent);
		}
	}

	/**
	 * For example, an id of 7 set in code prints as #7, and a packaged id prints as its entry
	 * name.
	 */
	private static String safeName(View view) {
		// Ids set in code have no resource entry: only packaged ids (0xPP......) are looked up.
		return (view.getId() >>> 24) != 0 ? view.getResources().getResourceEntryName(view.getId()) : "#" + view.getId();
	}
}
