/*
 * Maps popup rows onto the chooser model. Unless showDefaultActivity is set, the model's first
 * activity is skipped, so row position p reads model index p+1 instead of p. setMaxActivityCount
 * caps the activity rows and decides whether a footer row follows them. getView labels each row
 * with the app's name, or with the "see all" text for the footer.
 */
package com.mivorio.dev232445.app329753;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The rows of the share chooser's popup: the apps, then a row to see them all. */
final class ActivityChooserViewAdapter extends BaseAdapter {

	static final int ITEM_VIEW_TYPE_ACTIVITY = 0;
	static final int ITEM_VIEW_TYPE_FOOTER = 1;

	private final ChooserModel dataModel;
	private int maxActivityCount = 4;
	private boolean showDefaultActivity;
	private boolean showFooterView;

	ActivityChooserViewAdapter(ChooserModel dataModel) {
		this.dataModel = dataModel;
	}

	ChooserModel getDataModel() {
		return dataModel;
	}

	ResolveInfo getDefaultActivity() {
		return dataModel.getDefaultActivity();
	}

	boolean getShowDefaultActivity() {
		return showDefaultActivity;
	}

	/** Shows up to that many apps, and the "see all" row when more are left out. */
	void setMaxActivityCount(int maxActivityCount, boolean showDefaultActivity) {
		this.maxActivityCount = maxActivityCount;
		this.showDefaultActivity = showDefaultActivity;
		// Example: 6 activities, default hidden, max 4 gives 5 candidates and min(5,4)=4 rows; 4 <
		// 5, so the footer is shown and getCount is 5.
		showFooterView = activityRows() < dataModel.getActivityCount() - (showDefaultActivity ? 0 : 1);
		notifyDataSetChanged();
	}

	private int activityRows() {
		// With an empty model and the default hidden this is -1, which getCount clamps to 0.
		return Math.min(dataModel.getActivityCount() - (showDefaultActivity ? 0 : 1), maxActivityCount);
	}

	@Override
	public int getCount() {
		return Math.max(activityRows(), 0) + (showFooterView ? 1 : 0);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer, when present, is always the last position.
		return showFooterView && position == getCount() - 1 ? ITEM_VIEW_TYPE_FOOTER : ITEM_VIEW_TYPE_ACTIVITY;
	}

	@Override
	public ResolveInfo getItem(int position) {
		// The footer yields null, which getView turns into the "see all" label.
		return getItemViewType(position) == ITEM_VIEW_TYPE_FOOTER ? null : dataModel.getActivity(showDefaultActivity ? position : position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// Both row types use the same layout, so any recycled row can be reused as it is.
		if (row == null)
			row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		ResolveInfo info = getItem(position);
		PackageManager manager = parent.getContext().getPackageManager();
		((TextView) row).setText(info == null ? parent.getContext().getString(R.string.share_see_all) : info.loadLabel(manager));
		return row;
	}
}
