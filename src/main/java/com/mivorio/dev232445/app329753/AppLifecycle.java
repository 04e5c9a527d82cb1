package com.mivorio.dev232445.app329753;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Every screen's lifecycle hooks, handed on to the ad layer. The list screens' contentLayout is where
 * AdManager puts the ad panel.
 */
final class AppLifecycle {

	static void onCreate(Activity activity) {
		FallbackAdManager.onActivityCreated(activity);
	}

	/**
	 * The layout is not used here; AdManager looks up contentLayout by its id.
	 */
	static void onCreate(Activity activity, LinearLayout contentLayout) {
		onCreate(activity);
	}

	static void onStart(Activity activity) {
		FallbackAdManager.onActivityStarted(activity);
	}

	static void onResume(Activity activity) {
		FallbackAdManager.onActivityResumed(activity);
	}

	static void onDestroy(Activity activity) {
		// Any screen's destruction releases the networks. AdManager.init prepares them again for
		// the next list screen.
		FallbackAdManager.releaseNetworks();
	}

	// The ad networks have nothing to do on these hooks.

	static void onPause(Activity activity) {
	}

	static void onBackPressed(Activity activity) {
	}

	static void pause() {
	}

	static void restart() {
	}

	static void stop() {
	}
}
