/*
 * A ViewPager that asks an ExtendedWebView whether its content can still scroll sideways, so a
 * horizontal swipe scrolls the page content before the pager turns the page.
 */
package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WebViewPager extends ViewPager {
    public WebViewPager(final Context context, final AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    protected final boolean canScroll(final View v, final boolean checkV,
	    final int dx, final int x, final int y) {
	if (v instanceof ExtendedWebView) {
	    final ExtendedWebView webView = (ExtendedWebView) v;
	    // dx is negated as ViewPager's own check does: a finger moving right (positive dx) asks
	    // whether the content can scroll left.
	    return webView.canScrollContent(-dx);
	}
	return super.canScroll(v, checkV, dx, x, y);
    }
}
