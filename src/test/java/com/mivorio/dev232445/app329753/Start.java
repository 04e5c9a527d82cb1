package com.mivorio.dev232445.app329753;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: {@code mvn -q test -Dtest=Start -Dactivity=Podcast7628}. Starts the named
 * launcher activity through the host and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		String name = System.getProperty("activity", "");
		Activity activity = new Host().launch(name);
		if (activity == null)
			System.out.println(name + " is not in the build yet: the manifest has no launcher activity of that name.");
		else
			System.out.print(Host.describe(activity));
	}
}
