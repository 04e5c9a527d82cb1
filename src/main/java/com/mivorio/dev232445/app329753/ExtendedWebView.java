package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A web view that tells a pager whether its page can still scroll sideways. */
public class ExtendedWebView extends WebView {

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** As View.canScrollHorizontally: negative for toward the left edge, positive for the right. */
	boolean canScrollContent(int direction) {
		int offset = computeHorizontalScrollOffset();
		int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
		// Content that fits the view cannot scroll either way.
		if (range <= 0)
			return false;
		// The last pixel counts as the edge: with range 500 and offset 499, the right side gives
		// false.
		return direction < 0 ? offset > 0 : offset < range - 1;
	}
}
