/*
 * Shows the share chooser as two image buttons that share one click listener. The chooser model is
 * wrapped in an adapter, with observers registered on both the model and the adapter.
 * updateAppearance keeps the default button in step with the model's default activity. showPopup
 * sets the adapter's row limit, then shows a modal ListPopupWindow anchored on this view over that
 * same adapter. The popup is created on the first call and reused afterwards, and the
 * ActionProvider, when set, is told each time the popup appears.
 */
package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The share action's view: a button for the app shared with most, and a button that lists the others
 * in a popup.
 */
final class ActivityChooserView extends LinearLayout {

	final Context context;
	final ImageButton defaultActivityButton;
	final ImageButton expandActivitiesButton;
	final ActivityChooserViewAdapter adapter;
	final int initialActivityCount = 4;
	/**
	 * Passed to the adapter as showDefaultActivity, so while it is true the popup also lists the
	 * default app instead of skipping it.
	 */
	boolean isSelectingDefaultActivity;
	PopupWindow.OnDismissListener onDismissListener;
	ActionProvider provider;
	private ListPopupWindow popup;

	ActivityChooserView(Context context, ChooserModel dataModel) {
		super(context);
		this.context = context;
		// One listener handles clicks on both buttons and long-clicks on the default button; the
		// popup gets its own instance.
		ActivityChooserClickListener callbacks = new ActivityChooserClickListener(this, (byte) 0);
		defaultActivityButton = new ImageButton(context);
		defaultActivityButton.setOnClickListener(callbacks);
		defaultActivityButton.setOnLongClickListener(callbacks);
		addView(defaultActivityButton);
		expandActivitiesButton = new ImageButton(context);
		expandActivitiesButton.setImageResource(android.R.drawable.ic_menu_share);
		expandActivitiesButton.setContentDescription(context.getString(R.string.menu_share));
		expandActivitiesButton.setOnClickListener(callbacks);
		addView(expandActivitiesButton);
		adapter = new ActivityChooserViewAdapter(dataModel);
		dataModel.registerObserver(new ChooserDataObserver(this));
		adapter.registerDataSetObserver(new ChooserObserver(this));
		// Run once after setup so the default button starts hidden or with the icon of the current
		// default app.
		updateAppearance();
	}

	/** Shows the app shared with most on the default button, which is hidden while there is none. */
	void updateAppearance() {
		ResolveInfo activity = adapter.getDefaultActivity();
		defaultActivityButton.setVisibility(activity == null ? GONE : VISIBLE);
		if (activity != null)
			defaultActivityButton.setImageDrawable(activity.loadIcon(context.getPackageManager()));
	}

	static void showPopup(ActivityChooserView view, int maxActivityCount) {
		// Runs before the popup is shown on every call, so the row count and the footer are
		// recomputed; the adapter calls notifyDataSetChanged itself.
		view.adapter.setMaxActivityCount(maxActivityCount, view.isSelectingDefaultActivity);
		// The popup is built lazily and kept in the field, so its adapter and listeners are wired
		// only once.
		if (view.popup == null) {
			ActivityChooserClickListener callbacks = new ActivityChooserClickListener(view, (byte) 0);
			view.popup = new ListPopupWindow(view.context);
			view.popup.setAdapter(view.adapter);
			view.popup.setAnchorView(view);
			view.popup.setModal(true);
			view.popup.setOnItemClickListener(callbacks);
			view.popup.setOnDismissListener(callbacks);
		}
		// A call while the popup is already showing does nothing more, so the provider hears about
		// the sub-UI only when it actually appears.
		if (!view.popup.isShowing()) {
			view.popup.show();
			if (view.provider != null)
				view.provider.subUiVisibilityChanged(true);
		}
	}

	boolean dismissPopup() {
		if (popup != null && popup.isShowing())
			popup.dismiss();
		// Returns true whether or not a popup was open to dismiss.
		return true;
	}
}
