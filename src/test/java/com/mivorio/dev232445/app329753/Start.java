package com.mivorio.dev232445.app329753;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: {@code mvn -q test -Dtest=Start -Dactivity=Podcast7628} starts the named
 * launcher activity through the host, {@code -Durl=<feed URL>} opens a feed in the RSS reader; then it
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// When both are given, url wins over activity.
		String url = System.getProperty("url");
		// The "" default matches no launcher, so the not-a-launcher message is printed.
		String name = System.getProperty("activity", "");
		Activity activity = url != null ? new Host().view(url) : new Host().launch(name);
		if (activity == null)
			System.out.println((url != null ? "No activity views " + url : name + " is not a launcher activity of the app")
					+ ": it is not in the manifest, or not in the build yet.");
		else
			System.out.print(Host.describe(activity));
	}
}
