/*
 * Holds the reads that the offer wall and history tests share, on top of AppTestBase. texts walks
 * the view tree depth first and collects the text of every visible TextView. started drains the
 * starts recorded by the top activity, and count filters the recorded request paths. The after
 * hook advances the main looper by a second so no tap block carries into the next test.
 */
package com.test;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.shadows.ShadowActivity;

/** Reads shared by the offer wall and history tests. */
abstract class OfferScreensBase extends AppTestBase {

	/** A person waits a second between offer taps (the wall ignores faster ones). */
	@After
	public void waitOutTapBlock() {
		// idleFor moves the paused main looper's clock forward and runs every task that falls due
		// within that second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The texts of the shown text views under the view with the given id, in order. */
	protected List<String> texts(int id) {
		List<String> texts = new ArrayList<>();
		collect(app.top().findViewById(id), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not shown is skipped along with all its children, and isShown is false
		// whenever any ancestor is hidden.
		if (!view.isShown()) return;
		// Buttons and other TextView subclasses count too, and a view's own text is added before
		// its children's texts.
		if (view instanceof TextView) texts.add(String.valueOf(((TextView) view).getText()));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** Every activity intent started in this test so far, oldest first (the launcher reads another list). */
	protected List<Intent> started() {
		List<Intent> intents = new ArrayList<>();
		// Each call pops one recorded start, so the list is used up and a second call returns only
		// starts made since the first; tests call started() just to clear it before an action.
		for (ShadowActivity.IntentForResult i; (i = shadowOf(app.top()).getNextStartedActivityForResult()) != null; ) {
			intents.add(0, i.intent); // handed back newest first
		}
		return intents;
	}

	protected Intent lastStarted() {
		List<Intent> intents = started();
		// Null when nothing has started since the last drain.
		return intents.isEmpty() ? null : intents.get(intents.size() - 1);
	}

	/** The number of received requests whose path contains the part. */
	protected static long count(String pathPart) {
		// Repeated requests count once each, so two clicks on the same path give 2.
		return paths().stream().filter(p -> p.contains(pathPart)).count();
	}
}
