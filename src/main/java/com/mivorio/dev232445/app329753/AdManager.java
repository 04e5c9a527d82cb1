package com.mivorio.dev232445.app329753;

import android.app.Activity;
import android.view.ViewGroup;

/** Puts the ad panel that FallbackAdManager chooses into a list screen's contentLayout. */
final class AdManager {

	static void init(Activity activity) {
		FallbackAdManager.prepareNetworks();
		SlidingPanel2 network = new FallbackAdManager().chooseAdNetwork();
		// When no network is chosen, the screen gets no ad panel.
		if(network != null)
			network.slideIn(activity, (ViewGroup) activity.findViewById(R.id.contentLayout), DisplayMode.NONE);
	}
}
