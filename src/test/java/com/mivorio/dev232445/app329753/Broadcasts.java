package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/** Records the app's broadcasts of the given actions, as a screen's receiver would get them. */
final class Broadcasts extends BroadcastReceiver {

	final List<Intent> received = new ArrayList<>();

	Broadcasts(Context context, String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions)
			filter.addAction("com.mivorio.dev232445.app329753." + action);
		// A filter must list every category an intent carries, so broadcasts sent with the default
		// category match only with this.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		received.add(intent);
	}

	/** The string extra of each broadcast of that action, in order. */
	List<String> extras(String action, String extra) {
		List<String> values = new ArrayList<>();
		for (Intent intent : received)
			if (intent.getAction().endsWith(action))
				values.add(String.valueOf(intent.getExtras().get("com.mivorio.dev232445.app329753.extra." + extra)));
		return values;
	}
}
