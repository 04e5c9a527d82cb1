package com.mivorio.dev232445.app329753;

import android.app.Activity;

/** Stand-in for the StartApp ad network's handler, whose SDK can't be had: it shows no ads. */
class StartAppHandler {

	void onActivityCreated(Activity activity) {
	}

	void onActivityStarted(Activity activity) {
	}

	void onActivityResumed(Activity activity) {
	}
}
