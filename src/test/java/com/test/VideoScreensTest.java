package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nativex.monetization.activities.ComplexVideoPlayerActivity;

/** The test app's video screens, opened on their own as a developer opens them. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

	private static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Taps the list row at the position; returns the activity it started, or null. */
	private static Intent tapRow(Activity activity, ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void videoUrlRowStartsTheVideoScreenForItsUrl() {
		Activity activity = Robolectric.buildActivity(VideoURLsTest.class).setup().get();
		ListView list = (ListView) ((ViewGroup) content(activity)).getChildAt(0);
		assertEquals("320p 500k AAC", ((TextView) list.getChildAt(0)).getText().toString());
		Intent video = tapRow(activity, list, 0);
		assertEquals(ComplexVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://dl5.media.example/prometheus-trl-320p_aac.mp4", video.getStringExtra("VideoURL"));
		assertNull("a separator row starts nothing", tapRow(activity, list, 5));
	}

	@Test
	public void videoViewAndProgressBarScreensOpenWithTheirView() {
		VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
		assertSame(video.videoView, content(video));
		assertTrue(video.videoView.isShown());
		assertTrue(video.videoView.getChildAt(0) instanceof VideoView);

		LinearProgressBarActivity bar = Robolectric.buildActivity(LinearProgressBarActivity.class).setup().get();
		assertSame(bar.progress, content(bar));
		assertEquals("0:00", ((TextView) bar.progress.getChildAt(0)).getText().toString());
		assertEquals("0:00", ((TextView) bar.progress.getChildAt(2)).getText().toString());
	}
}
