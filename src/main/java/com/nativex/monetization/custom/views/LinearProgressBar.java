/*
 * Callers push position, duration and buffer share into the view. The values are clamped and
 * stored in three fields, the two text views are refreshed and the inner Bar is invalidated. Bar
 * reads those same outer fields in onDraw, so the state lives in LinearProgressBar and Bar only
 * paints it. The empty, buffered and watched layers are drawn in that order, each starting from
 * the left, so later layers cover earlier ones.
 */
package com.nativex.monetization.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nativex.monetization.manager.DensityManager;
import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

/**
 * Playback progress of a video: the elapsed time, a bar and the duration, in one row. The bar
 * shows the theme's empty image, over it the buffered part and over that the watched part.
 */
public class LinearProgressBar extends LinearLayout {

	private static final int BAR_HEIGHT_DIP = 6;
	private static final int PADDING_DIP = 6;

	private TextView elapsed;
	private TextView duration;
	private Bar bar;

	private int durationMs = 0;
	private int positionMs = 0;
	private int bufferPercentage = 0;

	public LinearProgressBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// One dip-converted value serves as the row's padding and as the bar's side margins.
		int padding = DensityManager.getDIP(context, PADDING_DIP);
		setPadding(padding, padding, padding, padding);
		// Half transparent black keeps the white times readable over a video or any background.
		setBackgroundColor(Color.argb(153, 0, 0, 0));

		elapsed = new TextView(context);
		elapsed.setTextColor(ThemeManager.getColor(ThemeElementTypes.VIDEO_PLAYER_PROGRESS_ELAPSED_TEXT_COLOR));
		elapsed.setTextSize(12);

		duration = new TextView(context);
		duration.setTextColor(ThemeManager.getColor(ThemeElementTypes.VIDEO_PLAYER_PROGRESS_DURATION_TEXT_COLOR));
		duration.setTextSize(12);

		bar = new Bar(context);
		// Width 0 with weight 1: the bar takes whatever width the two time labels leave.
		LayoutParams barParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		barParams.setMargins(padding, 0, padding, 0);

		addView(elapsed, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(bar, barParams);
		addView(duration, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Shows "0:00" on both sides before any setProgress call.
		updateViews();
	}

	/**
	 * @param positionMs the played time
	 * @param durationMs the length of the video; 0 or less while unknown
	 */
	public void setProgress(int positionMs, int durationMs) {
		this.durationMs = Math.max(0, durationMs);
		// Position is kept within 0 to the duration; for example, setProgress(5000, -1) stores
		// duration 0 and position 0, so no watched layer is drawn.
		this.positionMs = Math.max(0, Math.min(positionMs, this.durationMs));
		updateViews();
	}

	/**
	 * @param percentage how much of the video is buffered, 0 to 100
	 */
	public void setBufferPercentage(int percentage) {
		// For example, 150 is stored as 100. Only the bar is redrawn because neither label shows
		// the buffer.
		bufferPercentage = Math.max(0, Math.min(100, percentage));
		bar.invalidate();
	}

	private void updateViews() {
		elapsed.setText(formatTime(positionMs));
		duration.setText(formatTime(durationMs));
		bar.invalidate();
	}

	/**
	 * e.g. 75000 ms gives "1:15"
	 */
	private static String formatTime(int ms) {
		// Integer division drops the milliseconds, and minutes never roll into hours: 3725000 ms
		// gives "62:05".
		int seconds = ms / 1000;
		int minutes = seconds / 60;
		seconds = seconds % 60;
		return minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
	}

	/**
	 * Draws the three layers as a track of BAR_HEIGHT_DIP, centered in its height.
	 */
	private class Bar extends View {
		private final Drawable empty;
		private final Drawable buffered;
		private final Drawable watched;
		private final int barHeight;

		Bar(Context context) {
			super(context);
			empty = ThemeManager.getDrawable(ThemeElementTypes.VIDEO_PLAYER_PROGRESS_BACKGROUND_EMPTY);
			buffered = ThemeManager.getDrawable(ThemeElementTypes.VIDEO_PLAYER_PROGRESS_BACKGROUND_BUFFERED);
			watched = ThemeManager.getDrawable(ThemeElementTypes.VIDEO_PLAYER_PROGRESS_BACKGROUND_WATCHED);
			barHeight = DensityManager.getDIP(context, BAR_HEIGHT_DIP);
			setMinimumHeight(barHeight);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int width = getWidth();
			// The track is centred vertically; in a view shorter than barHeight, top becomes 0 and
			// bottom is clipped to the view's height.
			int top = Math.max(0, (getHeight() - barHeight) / 2);
			int bottom = Math.min(getHeight(), top + barHeight);
			drawLayer(canvas, empty, width, top, bottom);
			// For example, width 300 px at 40% gives a buffered layer 120 px wide.
			drawLayer(canvas, buffered, width * bufferPercentage / 100, top, bottom);
			// The long cast avoids int overflow, for example with width 1000 px and position
			// 3000000 ms; the duration check avoids a division by zero.
			int watchedWidth = durationMs > 0 ? (int) ((long) width * positionMs / durationMs) : 0;
			drawLayer(canvas, watched, watchedWidth, top, bottom);
		}

		private void drawLayer(Canvas canvas, Drawable drawable, int right, int top, int bottom) {
			// A theme without this image, or a zero width, skips the layer.
			if (drawable != null && right > 0) {
				drawable.setBounds(0, top, right, bottom);
				drawable.draw(canvas);
			}
		}
	}
}
