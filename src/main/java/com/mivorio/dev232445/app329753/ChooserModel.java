package com.mivorio.dev232445.app329753;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The apps that can take a share intent, ordered by the history of choices, which is kept in a file
 * of the app's private files, one "component time weight" line a choice.
 */
final class ChooserModel extends DataSetObservable {

	/**
	 * Weight of a choice made by picking an app; setDefaultActivity records larger ones.
	 */
	private static final float DEFAULT_WEIGHT = 1.0F;

	private final Context context;
	private final String historyFileName;
	private final List<ScoredApp> activities = new ArrayList<ScoredApp>();
	private final List<ComponentTimeWeight> history = new ArrayList<ComponentTimeWeight>();
	private final ListUpdateListener sorter = new PackageUsageRanker(this, (byte) 0);
	private Intent intent;

	ChooserModel(Context context, String historyFileName) {
		this.context = context;
		this.historyFileName = historyFileName;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(context.openFileInput(historyFileName), "UTF-8"));
			try {
				// Each line is "component time weight"; a bad line ends reading, and the records
				// before it are kept.
				for (String line; (line = in.readLine()) != null;) {
					String[] fields = line.split(" ");
					history.add(new ComponentTimeWeight(fields[0], Long.parseLong(fields[1]), Float.parseFloat(fields[2])));
				}
			} finally {
				in.close();
			}
		} catch (IOException | RuntimeException e) {
			// no history yet, or an unreadable one: start afresh
		}
	}

	void setIntent(Intent intent) {
		this.intent = intent;
		activities.clear();
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0))
			activities.add(new ScoredApp(info));
		sort();
	}

	int getActivityCount() {
		return activities.size();
	}

	ResolveInfo getActivity(int index) {
		return activities.get(index).resolveInfo;
	}

	ResolveInfo getDefaultActivity() {
		return activities.isEmpty() ? null : activities.get(0).resolveInfo;
	}

	int getActivityIndex(ResolveInfo info) {
		// Compared by identity, so only ResolveInfo objects taken from this model match.
		for (int i = 0; i < activities.size(); i++)
			if (activities.get(i).resolveInfo == info)
				return i;
		return -1;
	}

	/** The intent for the app at that index, which is recorded as chosen; null when there is no intent. */
	Intent chooseActivity(int index) {
		if (intent == null || index < 0 || index >= activities.size())
			return null;
		ResolveInfo info = activities.get(index).resolveInfo;
		ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		addHistory(new ComponentTimeWeight(component, System.currentTimeMillis(), DEFAULT_WEIGHT));
		// A copy, so the stored intent keeps no component for the next choice.
		return new Intent(intent).setComponent(component);
	}

	/** Makes the app at that index the first, by recording it as chosen with the weight that puts it there. */
	void setDefaultActivity(int index) {
		ScoredApp app = activities.get(index);
		// Example: the first app weighs 3.0 and this one 1.0, so the record carries 3.0 - 1.0 + 5
		// = 7.0.
		float weight = activities.get(0).weight - app.weight + 5;
		addHistory(new ComponentTimeWeight(new ComponentName(app.resolveInfo.activityInfo.packageName, app.resolveInfo.activityInfo.name),
				System.currentTimeMillis(), weight));
	}

	private void addHistory(ComponentTimeWeight choice) {
		history.add(choice);
		try {
			// Rewrites the whole file from the list in memory, which already holds the new choice.
			Writer out = new OutputStreamWriter(context.openFileOutput(historyFileName, Context.MODE_PRIVATE), "UTF-8");
			try {
				for (ComponentTimeWeight record : history)
					out.write(record.component.flattenToString() + " " + record.timeMillis + " " + record.weight + "\n");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// the choice still counts for now
		}
		sort();
	}

	private void sort() {
		sorter.updateLists(activities, history);
		// Observers are told after every reorder, including one that follows a failed save.
		notifyChanged();
	}
}
