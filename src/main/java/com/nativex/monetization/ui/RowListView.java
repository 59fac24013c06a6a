/*
 * An abstract list whose subclasses create, fill and release one row view per item. showRows
 * matches the row views to a new item list, handles the empty message and the load-more footer,
 * and flags a remeasure. The custom measure and layout stack the visible rows from the top at full
 * width, put the footer after them and centre the progress. The scroll range is then set from the
 * stacked height.
 */
package com.nativex.monetization.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nativex.monetization.manager.DensityManager;
import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull-to-load-more list of rows stacked from the top: one row per item, a message while there
 * are none, the load-more footer below the last row while the server holds more, and the progress
 * centred.
 *
 * @param <T> an item
 * @param <R> the row that shows one item
 */
public abstract class RowListView<T, R extends View> extends PullToLoadMoreView {

	/**
	 * Rows are kept in list order: after showRows, rows.get(i) shows item i.
	 */
	protected final List<R> rows = new ArrayList<R>();
	private final String emptyMessage;
	private final ThemeElementTypes emptyTextColor;
	private TextView emptyText;

	protected RowListView(Context context, String emptyMessage, ThemeElementTypes emptyTextColor) {
		super(context);
		this.emptyMessage = emptyMessage;
		this.emptyTextColor = emptyTextColor;
	}

	protected abstract R createRow(Context context);

	protected abstract void bindRow(R row, T item);

	protected abstract void releaseRow(R row);

	/**
	 * Shows the items, the empty message when showEmpty, and the footer, which runs onLoadMore,
	 * while hasMore.
	 */
	protected void showRows(List<T> items, boolean showEmpty, boolean hasMore, View.OnClickListener onLoadMore) {
		// A null list counts as empty and removes every row.
		int count = items == null ? 0 : items.size();
		// Rows are reused by position, so a page added at the end only builds the new rows.
		for (int i = 0; i < count; i++) {
			R row;
			if (i < rows.size()) {
				row = rows.get(i);
			} else {
				row = createRow(getContext());
				rows.add(row);
				addView(row);
			}
			bindRow(row, items.get(i));
			row.setVisibility(progressShown ? GONE : VISIBLE);
		}
		// Extra rows are trimmed from the end, each released before it is removed; with 5 rows and
		// 3 items, rows 4 and 5 go.
		while (rows.size() > count) {
			R row = rows.remove(rows.size() - 1);
			releaseRow(row);
			removeView(row);
		}

		showEmptyText(showEmpty);

		if (hasMore) {
			addLoadMore(onLoadMore);
			resetLoadMore();
		} else {
			removeLoadMore();
		}

		// Forces the next measure to measure the children again; onMeasure clears this flag.
		remeasureChildren = true;
		requestLayout();
		invalidate();
	}

	/**
	 * The message view is built once and reused while it is shown. It is discarded when hidden, so
	 * the next time it is rebuilt with the current theme colour.
	 */
	private void showEmptyText(boolean show) {
		if (show) {
			if (emptyText == null) {
				emptyText = new TextView(getContext());
				emptyText.setText(emptyMessage);
				emptyText.setGravity(Gravity.CENTER);
				emptyText.setTextColor(ThemeManager.getColor(emptyTextColor));
				int padding = DensityManager.getDIP(getContext(), 20);
				emptyText.setPadding(padding, padding, padding, padding);
				addView(emptyText);
			}
			emptyText.setVisibility(progressShown ? GONE : VISIBLE);
		} else if (emptyText != null) {
			removeView(emptyText);
			emptyText = null;
		}
	}

	@Override
	public void release() {
		// Each row is released before the list is cleared, and the superclass release runs before
		// the views are removed.
		for (R row : rows) {
			releaseRow(row);
		}
		rows.clear();
		emptyText = null;
		super.release();
		removeAllViews();
	}

	// ------------------------------------------------------------------
	// Layout: rows stacked from the top, the footer below them, the progress centred
	// ------------------------------------------------------------------

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Children get the full width exactly and an unspecified height, so each one reports its
		// natural height.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int contentHeight = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (child == progress) {
				int size = Math.min(progressMaxSize, width);
				int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
				child.measure(spec, spec);
				continue;
			}
			child.measure(childWidthSpec, childHeightSpec);
			// The footer is measured but left out of the content height, so wrap-content sizing
			// covers only the rows and the empty message.
			if (child != loadMore) {
				contentHeight += child.getMeasuredHeight();
			}
		}

		int height;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// For example, three rows of 100 px give 300: under AT_MOST 250 the view is 250 tall, when
		// unspecified it is 300, and when exact it takes the spec size.
		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(contentHeight, MeasureSpec.getSize(heightMeasureSpec));
		} else {
			height = contentHeight;
		}
		setMeasuredDimension(width, height);
		remeasureChildren = false;
		remeasureLoadMore = false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int top = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE || child == progress || child == loadMore) {
				continue;
			}
			child.layout(0, top, width, top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}

		int visibleFooter = 0;
		if (loadMore != null && loadMore.getVisibility() != GONE) {
			loadMore.layout(0, top, width, top + loadMore.getMeasuredHeight());
			// Only the label row of the footer rests on screen; the arrow below it shows while
			// pulling.
			visibleFooter = loadMore.visiblePart != null ? loadMore.visiblePart.getMeasuredHeight() : 0;
		}

		if (progress != null && progress.getVisibility() != GONE) {
			int pw = progress.getMeasuredWidth();
			int ph = progress.getMeasuredHeight();
			int left = (width - pw) / 2;
			// The progress never starts above the top edge, even when it is taller than the view.
			int ptop = Math.max(0, (height - ph) / 2);
			progress.layout(left, ptop, left + pw, ptop + ph);
		}

		scrollTop = 0;
		// The view can scroll until the footer's label row meets the bottom edge. Rows ending at
		// 1200 with an 80 px label in an 800 px view give 480; content shorter than the view gives
		// 0.
		scrollBottom = Math.max(0, top + visibleFooter - height);
		// When the content has shrunk, the scroll is pulled back to the new limit, but not while a
		// scroll is in progress.
		if (getScrollY() > scrollBottom && !scrolling) {
			scrollTo(0, scrollBottom);
		}
	}
}
