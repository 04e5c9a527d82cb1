package com.mivorio.dev232445.app329753;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the app's analytics service, which can't be had: it sends nothing and writes each call
 * to the log instead.
 */
final class Analytics {

	private static final String TAG = "Analytics";

	static void init(Context context) {
		Log.d(TAG, "init " + context.getPackageName());
	}

	static void startSession(Activity activity, String screen) {
		Log.d(TAG, "start session " + screen + " in " + activity.getClass().getSimpleName());
	}

	static void endSession(Activity activity) {
		Log.d(TAG, "end session in " + activity.getClass().getSimpleName());
	}

	static void trackEvent(String category, String action, String label) {
		Log.d(TAG, "event " + category + " / " + action + " / " + label);
	}

	/** The second event sink the screens send to right after the first. */
	static void logEvent(String category, String action, String label) {
		Log.d(TAG, "logged event " + category + " / " + action + " / " + label);
	}
}
