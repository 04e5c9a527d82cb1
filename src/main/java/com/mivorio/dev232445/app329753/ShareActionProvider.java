package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;

/** The share action of the menus: it shares the intent with an app the user picks, the last one first. */
public class ShareActionProvider extends ActionProvider {

	/**
	 * Kept so every model made later gets the same context the views are built with.
	 */
	private final Context context;
	private String historyFileName = "share_history.xml";
	private ChooserModel dataModel;
	private Intent shareIntent;

	public ShareActionProvider(Context context) {
		super(context);
		this.context = context;
	}

	/** The private file that keeps which apps were shared with. */
	public void setShareHistoryFileName(String historyFileName) {
		this.historyFileName = historyFileName;
		// Dropping the model makes the next onCreateActionView build one that reads the new file.
		dataModel = null;
	}

	public void setShareIntent(Intent shareIntent) {
		this.shareIntent = shareIntent;
		// Before an action view exists there is no model; onCreateActionView passes it the saved
		// intent then.
		if (dataModel != null)
			dataModel.setIntent(shareIntent);
	}

	@Override
	public View onCreateActionView() {
		// A new model on each call, so the history file set last is the one read.
		dataModel = new ChooserModel(context, historyFileName);
		if (shareIntent != null)
			dataModel.setIntent(shareIntent);
		ActivityChooserView view = new ActivityChooserView(context, dataModel);
		view.provider = this;
		return view;
	}
}
