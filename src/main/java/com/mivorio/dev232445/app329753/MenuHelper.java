package com.mivorio.dev232445.app329753;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app's screens form one list, its launcher entries in the manifest ordered by class name; a
 * screen's index in it gives its action bar title. Also the action bar and the menu items every
 * screen shares.
 */
final class MenuHelper {

	/**
	 * The list is queried and sorted again on every call, so the index and title lookups each see
	 * the current manifest.
	 */
	private static List<ResolveInfo> screens(Context context) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		List<ResolveInfo> screens = context.getPackageManager().queryIntentActivities(main, 0);
		// Sorting by class name keeps each screen's index stable whatever order the package
		// manager returns. Reordering or renaming screen classes changes the indexes and so the
		// titles.
		Collections.sort(screens, new Comparator<ResolveInfo>() {
			@Override
			public int compare(ResolveInfo a, ResolveInfo b) {
				return a.activityInfo.name.compareTo(b.activityInfo.name);
			}
		});
		return screens;
	}

	/** The index of the screen of that class, or -1 when it is not one of the app's screens. */
	static int getActivityIndex(Context context, String className) {
		List<ResolveInfo> screens = screens(context);
		for(int i = 0; i < screens.size(); i++)
			if(screens.get(i).activityInfo.name.equals(className))
				return i;
		return -1;
	}

	static int getActivityIndex(Context context) {
		return getActivityIndex(context, context.getClass().getName());
	}

	/** The title of the screen at that index, or null when there is none. */
	static String getActivityTitle(Context context, int index) {
		List<ResolveInfo> screens = screens(context);
		if(index < 0 || index >= screens.size())
			return null;
		PackageManager manager = context.getPackageManager();
		return screens.get(index).activityInfo.loadLabel(manager).toString();
	}

	static void setupHomeButton(ActionBar bar, boolean homeAsUp, int iconResId) {
		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(homeAsUp);
		// Zero means no icon is given, and the bar keeps the icon it has.
		if(iconResId != 0)
			bar.setIcon(iconResId);
	}

	static void setActionBarTitle(ActionBar bar, int index) {
		String title = getActivityTitle(bar.getThemedContext(), index);
		// An index outside the list leaves the bar's current title in place.
		if(title != null)
			bar.setTitle(title);
	}

	static void updateActionBar(ActionBar bar, int index) {
		setActionBarTitle(bar, index);
	}

	static void setTitle(ActionBar bar, String title) {
		bar.setTitle(title);
	}

	static void addCommonItems(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.common_options_menu, menu);
	}

	/**
	 * Handles the items every screen shares: About shows dialog 0, and home leaves a screen that is
	 * not one of the list screens for the list it came from. False for any other item.
	 */
	@SuppressWarnings("deprecation")
	static boolean handleCommonItem(Activity activity, MenuItem item) {
		switch(item.getItemId()) {
		case R.id.about:
			activity.showDialog(0);
			return true;
		case android.R.id.home:
			// Only a screen outside the list finishes. A list screen stays open, yet the home
			// press still counts as handled.
			if(getActivityIndex(activity) < 0)
				activity.finish();
			return true;
		default:
			return false;
		}
	}
}
