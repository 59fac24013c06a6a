package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nativex.monetization.activities.ComplexVideoPlayerActivity;

/** The test app's video screens, opened on their own as a developer opens them. */
public class VideoScreensTest extends AppTestBase {

	private static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void videoUrlRowStartsTheVideoScreenForItsUrl() {
		app.start();
		app.step("open:com.test.VideoURLsTest");
		ListView list = (ListView) app.find("320p 500k AAC", null).getParent();
		list.performItemClick(list.getChildAt(5), 5, 5);
		app.settle();
		assertTrue("a separator row starts nothing", app.top() instanceof VideoURLsTest);
		app.step("320p 500k AAC");
		assertTrue(app.top() instanceof ComplexVideoPlayerActivity);
		assertEquals("http://dl5.media.example/prometheus-trl-320p_aac.mp4", app.top().getIntent().getStringExtra("VideoURL"));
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
