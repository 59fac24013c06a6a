package com.test.launcher;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.test.TestActivity;

/**
 * The start command's launcher. Robolectric stands in for the device: this class starts the
 * ad-server stand-in, launches TestActivity, takes the steps given in the STEPS environment
 * variable (one a line: a view id name or button text to tap, name=text to type, menu:id, back)
 * and prints each toast, dialog and started activity, with the visible views of a started screen.
 * The tests drive the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private int toastsSeen;
	private int dialogsSeen;
	private Dialog lastDialog;

	@Test
	public void run() {
		start();
		String steps = System.getenv("STEPS");
		if (steps != null) {
			for (String step : steps.split("\n")) {
				if (!step.isBlank()) step(step.trim());
			}
		}
	}

	/** Starts the stand-in and TestActivity, and prints what shows. */
	public Activity start() {
		stub.AdServerStub.start();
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
		Dialog dialog = topDialog();
		if (step.equals("back")) {
			if (dialog != null) dialog.onBackPressed();
			else back();
		} else if (step.startsWith("menu:")) {
			shadowOf(top()).clickMenuItem(id(step.substring(5)));
		} else {
			int eq = step.indexOf('=');
			View view = find(eq < 0 ? step : step.substring(0, eq), dialog);
			if (view == null) throw new IllegalArgumentException("No view " + step);
			while (eq < 0 && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
			if (eq < 0) view.performClick();
			else ((TextView) view).setText(step.substring(eq + 1));
		}
		settle();
	}

	private void back() {
		ActivityController<? extends Activity> controller = screens.peek();
		controller.get().onBackPressed();
		if (controller.get().isFinishing()) {
			controller.pause().stop().destroy();
			System.out.println("finished " + controller.get().getClass().getName());
			if (screens.size() > 1) {
				screens.pop();
				screens.peek().restart().resume();
			}
		}
	}

	/** The dialog on top: the newest one still showing. */
	public Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) return shown.get(i);
		}
		return null;
	}

	private int id(String name) {
		int id = top().getResources().getIdentifier(name, "id", "com.test");
		return id != 0 ? id : top().getResources().getIdentifier(name, "id", "android");
	}

	/** A view by id name, or else by its text, in the top dialog first and then the top screen. */
	public View find(String name, Dialog dialog) {
		int id = id(name);
		for (View root : new View[] {dialog == null ? null : dialog.getWindow().getDecorView(),
				top().getWindow().getDecorView()}) {
			if (root == null) continue;
			View view = id != 0 ? root.findViewById(id) : null;
			if (view == null) view = byText(root, name);
			if (view != null && view.isShown()) return view;
		}
		return null;
	}

	private static View byText(View view, String text) {
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = byText(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Runs the main looper and waits for the background requests until all is quiet, then prints
	 * the new toasts, dialogs and started activities.
	 */
	public void settle() {
		int quiet = 0;
		for (int round = 0; round < 400 && quiet < 6; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle()
					|| ((java.util.concurrent.ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
					|| stub.AdServerStub.inFlight() > 0;
			quiet = busy ? 0 : quiet + 1;
		}
		report();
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
		Intent intent = shadowOf(top()).getNextStartedActivity();
		if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent != null) started(intent);
	}

	public static String toastText(Toast toast) {
		ShadowToast shadow = Shadow.extract(toast);
		return ReflectionHelpers.getField(shadow, "text");
	}

	private void printDialog(Dialog dialog) {
		StringBuilder out = new StringBuilder("dialog: ");
		if (dialog instanceof AlertDialog) {
			out.append("title=").append(shadowOf((AlertDialog) dialog).getTitle())
					.append(" message=").append(shadowOf((AlertDialog) dialog).getMessage());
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
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			screens.peek().pause().stop();
			screens.push(Robolectric.buildActivity(type, intent).setup());
			printViews(top().getWindow().getDecorView(), "  ");
			settle();
		} catch (Exception e) {
			System.out.println("  (not opened here: " + e + ")");
		}
	}

	/** Prints each visible view that has text or an id. */
	public static void printViews(View view, String indent) {
		if (!view.isShown()) return;
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (view.getId() > 0 || !text.isEmpty()) {
			String name = view.getId() > 0 ? safeName(view) : "";
			System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printViews(group.getChildAt(i), indent);
		}
	}

	private static String safeName(View view) {
		// Ids set in code have no resource entry: only packaged ids (0xPP......) are looked up.
		return (view.getId() >>> 24) != 0 ? view.getResources().getResourceEntryName(view.getId()) : "#" + view.getId();
	}
}
