package com.mivorio.dev232445.app329753;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

/** Dialog 0 of every screen: the About dialog. */
final class DialogFactory {

	static Dialog createAboutDialog(Activity activity) {
		// The empty message at creation gives the dialog a message area that prepareAboutDialog
		// fills each time.
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.about_title)
				.setMessage("")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	/** Fills in the app's name and version each time the dialog is shown. */
	static void prepareAboutDialog(Dialog dialog) {
		Context context = dialog.getContext();
		// Shown empty if the package lookup fails.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch(PackageManager.NameNotFoundException e) {
			// our own package is always there
		}
		((AlertDialog) dialog).setMessage(context.getString(R.string.about_text, context.getString(R.string.app_name), version));
	}
}
