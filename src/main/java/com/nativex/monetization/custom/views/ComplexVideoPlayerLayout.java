/*
 * Builds the four child views once in the constructor, sized from the screen-size bucket, and
 * wires the VideoView's prepared, completion and error callbacks to them. A caller first sets a
 * source, which shows the spinner and zeroes the bar. It then calls start, which begins playback
 * and a main-thread polling loop. Every half second that loop copies position, duration and buffer
 * share into the bar, until playback stops. Completion and error both end the polling and report
 * once through the single OnVideoCompleted listener. release cancels the polling, drops both
 * listeners and stops the VideoView.
 */
package com.nativex.monetization.custom.views;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.nativex.common.Log;
import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;
import com.nativex.monetization.ui.DeviceScreenSize;
import com.nativex.monetization.ui.ScreenDependendSize;

/**
 * Full screen video player: the video in the middle on black, a spinner while the video loads,
 * the playback progress along the bottom and a close button in the top right corner.
 */
public class ComplexVideoPlayerLayout extends RelativeLayout {

	/**
	 * Told when the video stops playing, on the main thread.
	 */
	public interface OnVideoCompleted {
		/**
		 * @param mp the player of the video
		 * @param error true if playback stopped on an error, false if the video played to its end
		 */
		public void videoCompleted(MediaPlayer mp, boolean error);
	}

	private static final int ID_VIDEO = 5100;
	private static final int ID_PROGRESS = 5101;
	private static final int ID_CLOSE = 5102;
	private static final int ID_SPINNER = 5103;

	/**
	 * How often the progress bar follows the playback, in ms.
	 */
	private static final long PROGRESS_UPDATE_INTERVAL = 500;

	private VideoView videoView;
	private LinearProgressBar progress;
	private ImageView closeButton;
	private CustomProgressBar spinner;

	private OnVideoCompleted onVideoCompleted = null;
	/**
	 * Bound to the main looper, so progressUpdater always runs on the UI thread whichever thread
	 * calls start.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	// sizes in dip per screen size bucket (small, normal, large, extra large)
	private final ScreenDependendSize closeButtonSize = new ScreenDependendSize(30, 40, 50, 60);
	private final ScreenDependendSize progressHeight = new ScreenDependendSize(26, 30, 36, 44);
	private final ScreenDependendSize spinnerSize = new ScreenDependendSize(40, 50, 64, 76);
	private final ScreenDependendSize closeButtonMargin = new ScreenDependendSize(6, 8, 10, 12);

	public ComplexVideoPlayerLayout(Context context, DeviceScreenSize screenSize) {
		super(context);
		// Runs before createViews, which reads the size field of each of these four objects for
		// the child views' dimensions.
		ScreenDependendSize.setScreensizes(screenSize, closeButtonSize, progressHeight, spinnerSize, closeButtonMargin);
		setBackgroundColor(Color.BLACK);
		createViews(context);
	}

	private void createViews(Context context) {
		videoView = new VideoView(context);
		videoView.setId(ID_VIDEO);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The video fills the layout; the black background shows wherever the video's aspect ratio
		// leaves space.
		params.addRule(CENTER_IN_PARENT);
		addView(videoView, params);

		spinner = new CustomProgressBar(context);
		spinner.setId(ID_SPINNER);
		params = new LayoutParams(spinnerSize.size, spinnerSize.size);
		params.addRule(CENTER_IN_PARENT);
		addView(spinner, params);
		// Hidden until setVideoSource shows it; onPrepared and onError hide it again.
		spinner.setVisibility(GONE);

		progress = new LinearProgressBar(context);
		progress.setId(ID_PROGRESS);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, progressHeight.size);
		// Drawn over the bottom of the video, not below it, since the video view is MATCH_PARENT
		// too.
		params.addRule(ALIGN_PARENT_BOTTOM);
		addView(progress, params);

		closeButton = new ImageView(context);
		closeButton.setId(ID_CLOSE);
		closeButton.setImageDrawable(ThemeManager.getDrawable(ThemeElementTypes.VIDEO_PLAYER_CLOSE_BUTTON_BACKGROUND));
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		params = new LayoutParams(closeButtonSize.size, closeButtonSize.size);
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(ALIGN_PARENT_RIGHT);
		// Margins on the top and right only, keeping the button off the corner edges.
		params.setMargins(0, closeButtonMargin.size, closeButtonMargin.size, 0);
		addView(closeButton, params);

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				spinner.setVisibility(GONE);
				// One update so the real duration appears as soon as it is known; the repeating
				// loop itself starts only in start.
				updateProgress();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopProgressUpdates();
				// The bar is filled to the end explicitly because polling is already cancelled and
				// would otherwise keep its last half-second sample.
				int duration = videoView.getDuration();
				progress.setProgress(duration, duration);
				notifyCompleted(mp, false);
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e("ComplexVideoPlayerLayout: playback error " + what + ", " + extra);
				stopProgressUpdates();
				// An error before the video is prepared would otherwise leave the spinner turning.
				spinner.setVisibility(GONE);
				notifyCompleted(mp, true);
				// handled: no system error dialog
				return true;
			}
		});
	}

	private void notifyCompleted(MediaPlayer mp, boolean error) {
		// After release the listener is null, so late callbacks from the player report nothing.
		if (onVideoCompleted != null) {
			onVideoCompleted.videoCompleted(mp, error);
		}
	}

	/**
	 * Opens the video at url; the spinner shows until it is ready to play.
	 */
	public void setVideoSource(String url) {
		spinner.setVisibility(VISIBLE);
		// Shows "0:00" on both sides until the prepared callback or polling supplies real values.
		progress.setProgress(0, 0);
		videoView.setVideoURI(Uri.parse(url));
	}

	/**
	 * Starts or resumes the playback.
	 */
	public void start() {
		videoView.start();
		// Posts the updater at once, with no delay, so the bar follows the player from this point.
		startProgressUpdates();
	}

	/**
	 * Plays the video again from its start.
	 */
	public void replay() {
		// Seeking back and calling start restarts the polling that the completion callback
		// cancelled.
		videoView.seekTo(0);
		start();
	}

	public void setOnCompletionListener(OnVideoCompleted listener) {
		// Only one listener is held; setting another replaces it, and null silences notifications.
		onVideoCompleted = listener;
	}

	public void setOnCloseListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}

	/**
	 * Stops the playback and drops the listeners; the layout is not used afterwards.
	 */
	public void release() {
		// Polling is stopped first so no pending run touches the VideoView after stopPlayback.
		stopProgressUpdates();
		onVideoCompleted = null;
		closeButton.setOnClickListener(null);
		spinner.setVisibility(GONE);
		videoView.stopPlayback();
	}

	private void startProgressUpdates() {
		// Removing before posting keeps at most one updater queued, so repeated start calls do not
		// double the update rate.
		handler.removeCallbacks(progressUpdater);
		handler.post(progressUpdater);
	}

	private void stopProgressUpdates() {
		handler.removeCallbacks(progressUpdater);
	}

	private void updateProgress() {
		// LinearProgressBar clamps both values, so a duration still unknown (0 or negative) is
		// shown as 0.
		progress.setProgress(videoView.getCurrentPosition(), videoView.getDuration());
		progress.setBufferPercentage(videoView.getBufferPercentage());
	}

	/**
	 * Follows the playback while the video plays.
	 */
	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			// The loop reschedules only while the player reports playing; a pause, the end or an
			// error ends it. For example, a 10 second video gets about 20 updates.
			if (videoView.isPlaying()) {
				handler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
			}
		}
	};
}
