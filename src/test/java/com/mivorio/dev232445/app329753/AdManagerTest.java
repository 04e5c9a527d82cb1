/*
 * Launches list screens through Host and counts the children of contentLayout. The ads-removed
 * setting is changed through a static method of FallbackAdManager, so it is set back after every
 * test.
 */
package com.mivorio.dev232445.app329753;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad panel that a list screen puts in its contentLayout. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	@After
	public void adsBack() {
		// Without this reset, later tests in the same run would launch their screens with ads
		// removed.
		FallbackAdManager.setAdsRemoved(false);
	}

	@Test
	public void aListScreenShowsTheAdPanelUnlessAdsAreRemoved() {
		Activity screen = new Host().launch("Podcast7629");
		LinearLayout content = (LinearLayout) screen.findViewById(R.id.contentLayout);
		assertEquals(1, content.getChildCount());
		assertEquals(screen.getString(R.string.ad_admob), ((android.widget.TextView) content.getChildAt(0)).getText().toString());

		FallbackAdManager.setAdsRemoved(true);
		// A second screen is launched after the change, because the first one has already laid out
		// its ad panel.
		Activity another = new Host().launch("Podcast8641");
		assertEquals(0, ((LinearLayout) another.findViewById(R.id.contentLayout)).getChildCount());
		assertFalse(Host.describe(another).contains("Advertisement"));
	}
}
