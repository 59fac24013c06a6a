package com.test;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.shadows.ShadowActivity;

/** Gestures and reads shared by the offer wall and history tests. */
abstract class OfferScreensBase extends AppTestBase {

	/** A person waits a second between offer taps (the wall ignores faster ones). */
	@After
	public void waitOutTapBlock() {
		pause(1);
	}

	protected static void pause(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Drags the list with the given id far up and lets go: pull-to-load-more. */
	protected void pullUp(int listId) {
		View list = app.top().findViewById(listId);
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		int[][] moves = {{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 150},
				{MotionEvent.ACTION_MOVE, -20000}, {MotionEvent.ACTION_UP, -20000}};
		for (int i = 0; i < moves.length; i++) {
			MotionEvent event = MotionEvent.obtain(t, t + 100 * i, moves[i][0], x, moves[i][1], 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
		app.settle();
	}

	/** The texts of the shown text views under the view with the given id, in order. */
	protected List<String> texts(int id) {
		List<String> texts = new ArrayList<>();
		collect(app.top().findViewById(id), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) return;
		if (view instanceof TextView) texts.add(String.valueOf(((TextView) view).getText()));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** Every activity intent started in this test so far, oldest first (the launcher reads another list). */
	protected List<Intent> started() {
		List<Intent> intents = new ArrayList<>();
		for (ShadowActivity.IntentForResult i; (i = shadowOf(app.top()).getNextStartedActivityForResult()) != null; ) {
			intents.add(0, i.intent); // handed back newest first
		}
		return intents;
	}

	protected Intent lastStarted() {
		List<Intent> intents = started();
		return intents.isEmpty() ? null : intents.get(intents.size() - 1);
	}

	/** The number of received requests whose path contains the part. */
	protected static long count(String pathPart) {
		return paths().stream().filter(p -> p.contains(pathPart)).count();
	}
}
