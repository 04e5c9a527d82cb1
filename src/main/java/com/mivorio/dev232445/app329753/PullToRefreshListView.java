package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a header above it: pulling the list down from its top refreshes it, and the header says
 * so until onRefreshComplete.
 */
public class PullToRefreshListView extends LinearLayout {

	private final PullToRefreshInnerListView list;
	private final TextView header;
	private RefreshCallback callback;
	private boolean refreshing;
	/**
	 * Y of a down event that began at the list top, or -1 when the current gesture cannot start a
	 * refresh.
	 */
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setText(R.string.pull_to_refresh);
		header.setPadding(16, 16, 16, 16);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		list = new PullToRefreshInnerListView(this, context, null);
		list.setId(android.R.id.list);
		addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	ListView getListView() {
		return list;
	}

	void setOnRefreshListener(RefreshCallback callback) {
		this.callback = callback;
	}

	boolean isRefreshing() {
		return refreshing;
	}

	/** Shows the header as refreshing, without asking the callback. */
	void setRefreshing() {
		refreshing = true;
		header.setText(R.string.refreshing);
		header.setVisibility(VISIBLE);
	}

	void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	/** The empty view goes below the list, which shows it in its own place when it has no rows. */
	public void setEmptyView(View emptyView) {
		// An empty view already in a layout stays where it is; only one without a parent is added
		// below the list.
		if (emptyView.getParent() == null)
			addView(emptyView);
		list.setEmptyViewDirect(emptyView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// At top means the first row is shown and not scrolled up, or the list has no rows.
		boolean atTop = list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// The pull must exceed a fifth of this view's height: for 1000 px, more than 200 px
			// down. Resetting downY makes one gesture refresh only once.
			if (downY >= 0 && !refreshing && event.getY() - downY > getHeight() / 5) {
				downY = -1;
				setRefreshing();
				if (callback != null)
					callback.refresh();
			}
			break;
		default:
			downY = -1;
		}
		// Never intercepts, so the list still gets every event and keeps scrolling while the pull
		// is watched.
		return false;
	}
}
