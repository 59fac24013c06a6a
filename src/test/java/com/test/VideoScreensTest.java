/*
 * Opens the test app's video screens on their own. A row of the URL list starts the video player
 * with its URL, and a separator row starts nothing. A local HttpServer answers with redirects to
 * check which URL the player ends up playing and that playback starts again after a pause and
 * resume. The last test builds the plain video-view and progress-bar activities and checks their
 * content views.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import com.sun.net.httpserver.HttpServer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nativex.monetization.activities.ComplexVideoPlayerActivity;
import com.nativex.monetization.manager.ActivityManager;

/** The test app's video screens, opened on their own as a developer opens them. */
public class VideoScreensTest extends AppTestBase {

	private static View content(Activity activity) {
		// The first child of the content frame is the view the activity set as its content.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void videoUrlRowStartsTheVideoScreenForItsUrl() {
		app.start();
		app.step("open:com.test.VideoURLsTest");
		ListView list = (ListView) app.find("320p 500k AAC", null).getParent();
		// Position 5 is a separator row, so clicking it must leave VideoURLsTest on top.
		list.performItemClick(list.getChildAt(5), 5, 5);
		app.settle();
		assertTrue("a separator row starts nothing", app.top() instanceof VideoURLsTest);
		app.step("320p 500k AAC");
		assertTrue(app.top() instanceof ComplexVideoPlayerActivity);
		assertEquals("http://dl5.media.example/prometheus-trl-320p_aac.mp4", app.top().getIntent().getStringExtra("VideoURL"));
	}

	/** The video plays where its URL's redirects end (a relative one, a cycle), and again after the screen comes back. */
	@Test
	public void videoScreenPlaysWhereTheRedirectsEnd() throws Exception {
		// Port 0 lets the system choose a free loopback port, and base is then built from the
		// address the server actually bound.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
		// /offer redirects to a relative Location that resolves to base/media/v.mp4, while /loop1
		// and /loop2 redirect to each other.
		Map<String, String> redirects = Map.of("/offer", "media/v.mp4", "/loop1", base + "/loop2", "/loop2", "/loop1");
		server.createContext("/", exchange -> {
			String to = redirects.get(exchange.getRequestURI().getPath());
			if (to != null) exchange.getResponseHeaders().set("Location", to);
			// A length of -1 sends no body, and paths that are not listed answer 200 without a
			// Location.
			exchange.sendResponseHeaders(to == null ? 200 : 302, -1);
			exchange.close();
		});
		server.start();
		try {
			app.start();
			VideoView video = play(base + "/offer");
			assertEquals(base + "/media/v.mp4", shadowOf(video).getVideoURIString());
			// The screen comes back after a pause and resume, and it must start the video again,
			// so the state returns to START.
			video.stopPlayback(); // the device releases the player while the screen is away
			app.controller().pause().resume();
			app.settle();
			assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
			app.step("#5102");

			// For the cycle the player ends on base/loop2.
			assertEquals(base + "/loop2", shadowOf(play(base + "/loop1")).getVideoURIString());
		} finally {
			// Stops the server with no delay, in finally so a failed assert does not leave it
			// running.
			server.stop(0);
		}
	}

	private VideoView play(String url) {
		new ActivityManager().startComplexVideoOfferActivity(app.top(), url, null, "434", 1000L, 0);
		app.settle();
		assertTrue(app.top() instanceof ComplexVideoPlayerActivity);
		// The VideoView is the first child of the activity's content view.
		return (VideoView) ((ViewGroup) content(app.top())).getChildAt(0);
	}

	@Test
	public void videoViewAndProgressBarScreensOpenWithTheirView() {
		// setup runs the activity through create, start and resume so its views are attached and
		// shown.
		VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
		assertSame(video.videoView, content(video));
		assertTrue(video.videoView.isShown());
		assertTrue(video.videoView.getChildAt(0) instanceof VideoView);

		LinearProgressBarActivity bar = Robolectric.buildActivity(LinearProgressBarActivity.class).setup().get();
		assertSame(bar.progress, content(bar));
		// Children 0 and 2 of the progress bar both show 0:00 before any playback.
		assertEquals("0:00", ((TextView) bar.progress.getChildAt(0)).getText().toString());
		assertEquals("0:00", ((TextView) bar.progress.getChildAt(2)).getText().toString());
	}
}
