/*
 * All behaviour is set once in the constructor: the marquee needs a single line, horizontal
 * scrolling and MARQUEE ellipsizing together, and a repeat limit of -1 repeats it without end.
 */
package com.nativex.monetization.custom.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Single line text view that scrolls text too long for its width sideways, over and over
 * (marquee), without needing the focus.
 */
public class ScrollingTextView extends TextView {

	public ScrollingTextView(Context context) {
		super(context);
		setSingleLine(true);
		setHorizontallyScrolling(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
		// A selected view runs its marquee even while another view has the focus.
		setSelected(true);
	}
}
